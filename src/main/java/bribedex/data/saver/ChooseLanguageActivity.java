/*
 * Lets the user pick one of seven app languages from check boxes, shows the setting popup for
 * moving to the app's other screens, and shows a banner ad when ads are on. On its first start the
 * screen applies the stored language and restarts once, and every language pick restarts it again.
 * Each restart carries the refresh extra, so the new copy skips that first step and only ticks the
 * stored language. Before the box listeners are attached, setUpGui ticks the stored language's
 * box. The banner is built after the layout exists and is destroyed when the screen ends.
 */
package bribedex.data.saver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bribedex.data.saver.utility.LanguageUtility;
import bribedex.data.saver.utility.NavigationUtility;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class ChooseLanguageActivity extends AppCompatActivity {
	
	/**
	 * Stays null unless createAdMobAd built a banner, which is why onDestroy checks it before
	 * destroying.
	 */
	private AdView adView = null;
	/**
	 * Set only by createIntertisialAds; until then displayInterstitial finds it null and shows
	 * nothing.
	 */
	private InterstitialAd interstitial;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        // The layout must be set before setUpGui and createAdMobAd, since both look up its views
        // by id.
        setContentView(R.layout.activity_choose_language);
        setUpGui();
        createAdMobAd();
	}
	
	
	public void setUpGui()
	{
        // A start without the refresh extra applies the stored language and restarts once. The
        // code below still runs here, because finish only schedules the close.
        if(!getIntent().hasExtra(DataSaverApplication.TAG_REFRESH))
        {        	
        	LanguageUtility.setPreferredLanguage(this);
        	refreshActivity();
        }


        // This ticks a box before any listener is attached, so it does not call setLocale or
        // restart the screen again.
        checkPreferredLanguage(LanguageUtility.getPreferredLanguage(this));
        
		((TextView) findViewById(R.id.english)).setTypeface(DataSaverApplication.ARVO_BOLD);
		((TextView) findViewById(R.id.spanish)).setTypeface(DataSaverApplication.ARVO_BOLD);
		((TextView) findViewById(R.id.german)).setTypeface(DataSaverApplication.ARVO_BOLD);
		((TextView) findViewById(R.id.italian)).setTypeface(DataSaverApplication.ARVO_BOLD);
		((TextView) findViewById(R.id.portuguese)).setTypeface(DataSaverApplication.ARVO_BOLD);
		((TextView) findViewById(R.id.polish)).setTypeface(DataSaverApplication.ARVO_BOLD);
		((TextView) findViewById(R.id.india)).setTypeface(DataSaverApplication.ARVO_BOLD);
		
		((CheckBox) findViewById(R.id.english)).setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton v, boolean isChecked) {
				if(isChecked)
				{
					// uncheckAllLanguages also unticks v itself, so the next line ticks it again.
					uncheckAllLanguages();
					v.setChecked(true);
					LanguageUtility.setLocale(ChooseLanguageActivity.this, DataSaverApplication.TAG_ENGLISH);
					refreshActivity();
				}
				else
				{
					// Tapping the ticked box again is undone at once, so a language stays chosen.
					v.setChecked(true);
				}
			}
		});
		
		
		((CheckBox) findViewById(R.id.spanish)).setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton v, boolean isChecked) {
				if(isChecked)
				{
					uncheckAllLanguages();
					v.setChecked(true);
					LanguageUtility.setLocale(ChooseLanguageActivity.this, DataSaverApplication.TAG_SPANISH);
					refreshActivity();
				}
				else
				{
					v.setChecked(true);
				}
			}
		});
		
		
		((CheckBox) findViewById(R.id.german)).setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton v, boolean isChecked) {
				if(isChecked)
				{
					uncheckAllLanguages();
					v.setChecked(true);
					LanguageUtility.setLocale(ChooseLanguageActivity.this, DataSaverApplication.TAG_GERMAN);
					refreshActivity();
				}
				else
				{
					v.setChecked(true);
				}
			}
		});
		
		
		((CheckBox) findViewById(R.id.italian)).setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton v, boolean isChecked) {
				if(isChecked)
				{
					uncheckAllLanguages();
					v.setChecked(true);
					LanguageUtility.setLocale(ChooseLanguageActivity.this, DataSaverApplication.TAG_ITALIAN);
					refreshActivity();
				}
				else
				{
					v.setChecked(true);
				}
			}
		});
		
		
		((CheckBox) findViewById(R.id.portuguese)).setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton v, boolean isChecked) {
				if(isChecked)
				{
					uncheckAllLanguages();
					v.setChecked(true);
					LanguageUtility.setLocale(ChooseLanguageActivity.this, DataSaverApplication.TAG_PORTUGUESE);
					refreshActivity();
				}
				else
				{
					v.setChecked(true);
				}
			}
		});
		
		
		((CheckBox) findViewById(R.id.polish)).setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton v, boolean isChecked) {
				if(isChecked)
				{
					uncheckAllLanguages();
					v.setChecked(true);
					LanguageUtility.setLocale(ChooseLanguageActivity.this, DataSaverApplication.TAG_POLISH);
					refreshActivity();
				}
				else
				{
					v.setChecked(true);
				}
			}
		});
		
		
		((CheckBox) findViewById(R.id.india)).setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton v, boolean isChecked) {
				if(isChecked)
				{
					uncheckAllLanguages();
					v.setChecked(true);
					// Same steps as the other six boxes; only the tag passed to setLocale differs.
					LanguageUtility.setLocale(ChooseLanguageActivity.this, DataSaverApplication.TAG_INDIA);
					refreshActivity();
				}
				else
				{
					v.setChecked(true);
				}
			}
		});


		findViewById(R.id.setting).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//creating a popup menu
				Context wrapper = new ContextThemeWrapper(ChooseLanguageActivity.this, R.style.PopupStyle);
				// The wrapper gives the popup PopupStyle, and the popup is anchored to the setting
				// icon.
				final PopupMenu popup = new PopupMenu(wrapper, (ImageView) findViewById(R.id.setting));
				//inflating menu from xml resource
				popup.getMenuInflater().inflate(R.menu.main_menu, popup.getMenu());
				Menu m = popup.getMenu();
				// The menu font is set on each top-level item and, where an item has a submenu, on
				// each of its items too.
				for(int i = 0; i < m.size(); i++)
				{
					MenuItem mi = m.getItem(i);
					SubMenu subMenu = mi.getSubMenu();
					if(subMenu != null && subMenu.size() > 0)
					{
						for(int j = 0; j < subMenu.size(); j++)
						{
							MenuItem subMenuItem = subMenu.getItem(j);
							NavigationUtility.applyFontToMenuItem(subMenuItem);
						}
					}

					NavigationUtility.applyFontToMenuItem(mi);
				}

				//adding click listener
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {

						// validateMenu runs on every click, before the chosen item is handled.
						RemoveAdsActivity.validateMenu(ChooseLanguageActivity.this, popup);

						switch (item.getItemId()) {
							case R.id.menu_home:
								NavigationUtility.loadHome(ChooseLanguageActivity.this);
								break;
							case R.id.menu_my_networks:
								startActivity(new Intent(getApplicationContext(),
										MyNetworksActivity.class));
								break;
							case R.id.menu_data_reports:
								startActivity(new Intent(getApplicationContext(),
										DataReportActivity.class));
								break;
							case R.id.menu_language:
								// The new copy has no refresh extra, so it applies the stored
								// language and restarts once more.
								startActivity(new Intent(getApplicationContext(),
										ChooseLanguageActivity.class));
								break;
							case R.id.menu_data_plan:
								startActivity(new Intent(getApplicationContext(),
										DataPlanActivity.class));
								break;
							case R.id.menu_remove_ads:
								startActivity(new Intent(getApplicationContext(),
										RemoveAdsActivity.class));
								break;
							case R.id.menu_rate_us:
								NavigationUtility.rateUs(ChooseLanguageActivity.this);
								break;
							case R.id.menu_share:
								NavigationUtility.shareApp(ChooseLanguageActivity.this);
								break;
							case R.id.menu_exit:
								NavigationUtility.exit(ChooseLanguageActivity.this);
								break;
						}
						// Every click counts as handled, including an id that no case matches.
						return true;
					}
				});

				//displaying the popup
				popup.show();
			}
		});
	}
	
	public void createAdMobAd()
	{
		// With ads off, adView stays null and ad_layout gets no banner.
		boolean showAds = RemoveAdsActivity.showAd(this);
		if(showAds)
		{
			adView = new AdView(this);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId(getString(R.string.banner_ad_id));
			LinearLayout layout = (LinearLayout) findViewById(R.id.ad_layout);
			layout.addView(adView);
			AdRequest adRequest = new AdRequest.Builder()
							.setGender(AdRequest.GENDER_FEMALE)
							.setGender(AdRequest.GENDER_MALE)
							.build();
			// The banner starts loading once it is in the layout.
			adView.loadAd(adRequest);
		}
	}
	
	public void createIntertisialAds()
	{
		boolean showAds = RemoveAdsActivity.showAd(this);
		if(showAds)
		{
			// This is the only place the interstitial is created and its load started.
			interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId(getString(R.string.interstitial_ad_id));
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitial.loadAd(adRequest);
		}
	}
	
	public void displayInterstitial()
	{
		boolean showAds = RemoveAdsActivity.showAd(this);
		if(showAds)
		{
			// If the interstitial was never created or has not finished loading, nothing is shown.
			if (interstitial != null && interstitial.isLoaded()) {
				interstitial.show();
			}
		}
	}
	
	/**
	 * The refresh extra marks the new copy so setUpGui does not reapply the preferred language.
	 * This instance finishes, so no screen in the old language stays behind it.
	 */
	private void refreshActivity()
	{
        Intent refresh = new Intent(this, ChooseLanguageActivity.class);
        refresh.putExtra(DataSaverApplication.TAG_REFRESH, DataSaverApplication.TAG_REFRESH);
        refresh.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(refresh);
        // The old copy closes right after the new one starts.
        finish();
	}
	
	public void uncheckAllLanguages()
	{
		((CheckBox) findViewById(R.id.english)).setChecked(false);
		((CheckBox) findViewById(R.id.spanish)).setChecked(false);
		((CheckBox) findViewById(R.id.german)).setChecked(false);
		((CheckBox) findViewById(R.id.italian)).setChecked(false);
		((CheckBox) findViewById(R.id.portuguese)).setChecked(false);
		((CheckBox) findViewById(R.id.polish)).setChecked(false);
		((CheckBox) findViewById(R.id.india)).setChecked(false);
	}
	
	public void checkPreferredLanguage(String language)
	{
		// The switch on a String throws NullPointerException for null, and a tag that no case
		// matches leaves every box unticked.
		switch(language)
		{
		case DataSaverApplication.TAG_ENGLISH:
			((CheckBox) findViewById(R.id.english)).setChecked(true);
			break;
		case DataSaverApplication.TAG_SPANISH:
			((CheckBox) findViewById(R.id.spanish)).setChecked(true);
			break;
		case DataSaverApplication.TAG_GERMAN:
			((CheckBox) findViewById(R.id.german)).setChecked(true);
			break;
		case DataSaverApplication.TAG_ITALIAN:
			((CheckBox) findViewById(R.id.italian)).setChecked(true);
			break;
		case DataSaverApplication.TAG_PORTUGUESE:
			((CheckBox) findViewById(R.id.portuguese)).setChecked(true);
			break;
		case DataSaverApplication.TAG_POLISH:
			((CheckBox) findViewById(R.id.polish)).setChecked(true);
			break;
		case DataSaverApplication.TAG_INDIA:
			((CheckBox) findViewById(R.id.india)).setChecked(true);
			break;
		}
	}
	

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu stays empty and the setting
        // popup does the navigation.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when ads were off in onCreate.
        if(adView != null)
        	adView.destroy();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so the ad state and ad_layout are checked again whenever this
        // screen comes back to the front.
        RemoveAdsActivity.validateAds(this, (LinearLayout) findViewById(R.id.ad_layout));
    }

    @Override
    protected void onPause() {
    		// The fade is set before super.onPause so that it applies to the transition away from
    		// this screen.
    		overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
        super.onPause();
    }

}
