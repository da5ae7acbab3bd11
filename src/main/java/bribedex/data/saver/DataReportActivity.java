/*
 * Shows this billing month's mobile data use against the monthly plan allowance, along with the
 * days left and the weekly and monthly alert toggles. onCreate opens NertworkDB, reads the plan
 * settings once, opens AlarmDB, then builds the screen with setUpGui and adds a banner ad.
 * onResume runs setUpGui again, so the usage figures, the day bar and the checkboxes are
 * recomputed whenever the activity returns to the front. The checkboxes write through
 * updateAlertStatus to alarm rows matched by their localized description. A popup menu on the
 * settings icon starts the app's other screens.
 */
package bribedex.data.saver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import bribedex.data.saver.db.AlarmDB;
import bribedex.data.saver.db.NertworkDB;
import bribedex.data.saver.model.Alarm;
import bribedex.data.saver.model.NetworkSettings;
import bribedex.data.saver.utility.DateUtility;
import bribedex.data.saver.utility.GeneralUtility;
import bribedex.data.saver.utility.NavigationUtility;
import bribedex.data.saver.utility.NetworkUtility;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class DataReportActivity extends AppCompatActivity {
	
	private InterstitialAd interstitial;

	private AdView adView = null;
	
	/**
	 * settings is assigned only in onCreate, so later setUpGui calls from onResume reuse the same
	 * object; plan edits made elsewhere appear here only after this activity is recreated.
	 */
	NertworkDB nertwork_db = null;
	NetworkSettings settings = null;
	AlarmDB alarm_db = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_data_report);
		
		nertwork_db = new NertworkDB(this);
		settings = nertwork_db.getNetworkSettings();
		alarm_db = new AlarmDB(this);
		// The databases and settings must be ready before this call, because setUpGui reads
		// settings and alarm_db straight away.
		setUpGui(); 
		createAdMobAd();
	}

	public void setUpGui(){
		

		((TextView)findViewById(R.id.used_mb)).setTypeface(DataSaverApplication.ARVO_REGULAR);
		((TextView)findViewById(R.id.used_data_size)).setTypeface(DataSaverApplication.ARVO_REGULAR);
		((TextView)findViewById(R.id.used_this_cycle)).setTypeface(DataSaverApplication.ARVO_REGULAR); 
		((TextView)findViewById(R.id.missing_days)).setTypeface(DataSaverApplication.ARVO_REGULAR); 
		((TextView)findViewById(R.id.remaining_mb)).setTypeface(DataSaverApplication.ARVO_REGULAR); 
		((TextView)findViewById(R.id.remaining_data_size)).setTypeface(DataSaverApplication.ARVO_REGULAR); 
		((TextView)findViewById(R.id.remaining_data_size)).setTypeface(DataSaverApplication.ARVO_REGULAR); 
		((CheckBox)findViewById(R.id.weekly_alerts)).setTypeface(DataSaverApplication.ARVO_REGULAR);
		((CheckBox)findViewById(R.id.monthly_alerts)).setTypeface(DataSaverApplication.ARVO_REGULAR);
		// This runs before the change listeners are attached, so restoring the stored state on
		// first setup writes nothing back to the database. It only ever checks boxes, never
		// unchecks them.
		this.setAlertStatus();
		((CheckBox)findViewById(R.id.weekly_alerts)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The checked state is stored as 1 and the unchecked state as 0, keyed by the
				// alert's string resource in the current locale.
				if(isChecked)
					updateAlertStatus(getString(R.string.weekly_alerts),1);
				else
					updateAlertStatus(getString(R.string.weekly_alerts),0);
			}
		});
		((CheckBox)findViewById(R.id.monthly_alerts)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
					updateAlertStatus(getString(R.string.monthly_alerts),1);
				else
					updateAlertStatus(getString(R.string.monthly_alerts),0);
			}
		});
		
		int DATA_AMOUNT_PER_MONTH = settings.DATA_AMOUNT_PER_MONTH;
		int DATA_COST = settings.DATA_COST;
		int DAY = DateUtility.getDay();
		int MONTH = DateUtility.getMonth();
		int YEAR = DateUtility.getYear();
		int DAYS_IN_CURRENT_MONTH = DateUtility.getNumberOfDaysInMonth(MONTH, YEAR);
		// For example, on day 10 of a 30-day month this gives 20. The same value becomes the text
		// of the seek bar thumb, while DAY is the bar's progress out of a maximum of
		// DAYS_IN_CURRENT_MONTH.
		int REMAINING_DAYS = DAYS_IN_CURRENT_MONTH - DAY;
		long MOBILE_DATA_USED_THIS_CYCLE = NetworkUtility.getMobileDataUsedThisCycle(this);
		@SuppressWarnings("unused")
		long WIFI_DATA_USED_THIS_CYCLE = NetworkUtility.getWifiDataUsedThisCycle(this);
		// The long literal forces 64-bit multiplication, so a plan of 3 or more no longer
		// overflows int. Each plan unit counts as 10^9 of the usage figure's units: a plan of 5
		// with 1,200,000,000 used leaves 3,800,000,000.
		long DATA_REMAINING = (DATA_AMOUNT_PER_MONTH * 1000000000L) - MOBILE_DATA_USED_THIS_CYCLE;

		((TextView)findViewById(R.id.missing_days)).setText(getString(R.string.missing)+" "+REMAINING_DAYS+" "+getString(R.string.days));
		
		((TextView)findViewById(R.id.used_mb)).setText(GeneralUtility.getDataNumberInfo(MOBILE_DATA_USED_THIS_CYCLE));
		((TextView)findViewById(R.id.used_data_size)).setText(GeneralUtility.getDataSizeInfo(MOBILE_DATA_USED_THIS_CYCLE));
		
		// Usage at or above the allowance makes this value zero or negative, and the screen then
		// shows zero instead of a negative amount.
		if(DATA_REMAINING <=0)
		{
			((TextView)findViewById(R.id.remaining_mb)).setText(GeneralUtility.getDataNumberInfo(0.0));
			((TextView)findViewById(R.id.remaining_data_size)).setText(GeneralUtility.getDataSizeInfo(0.0));
		}
		else
		{
			((TextView)findViewById(R.id.remaining_mb)).setText(GeneralUtility.getDataNumberInfo(DATA_REMAINING));
			((TextView)findViewById(R.id.remaining_data_size)).setText(GeneralUtility.getDataSizeInfo(DATA_REMAINING));
		}
		
		((SeekBar)findViewById(R.id.seek)).setMax(DAYS_IN_CURRENT_MONTH);
		((SeekBar)findViewById(R.id.seek)).setProgress(DAY);
		((SeekBar)findViewById(R.id.seek)).setThumb(getProgressThumb(REMAINING_DAYS+getString(R.string.days_left)));
		// The seek bar only displays progress through the month; swallow touches so it can't be moved
		((SeekBar)findViewById(R.id.seek)).setOnTouchListener(new View.OnTouchListener() {
	        @SuppressLint("ClickableViewAccessibility")
			@Override
	        public boolean onTouch(View view, MotionEvent motionEvent) {
	            return true;
	        }
	    });
		
		((ImageView)findViewById(R.id.setting)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The popup is inflated through a wrapper carrying PopupStyle, so the menu takes
				// that theme instead of the activity's own.
				Context wrapper = new ContextThemeWrapper(DataReportActivity.this, R.style.PopupStyle);
				final PopupMenu popup = new PopupMenu(wrapper, ((ImageView)findViewById(R.id.setting)));
				popup.getMenuInflater().inflate(R.menu.main_menu, popup.getMenu());
				
				Menu m = popup.getMenu();
				// The menu font is set on every top-level item and on every item of any non-empty
				// submenu before the popup is shown.
				for (int i = 0; i < m.size(); i++) {
				    MenuItem mi = m.getItem(i);
				    SubMenu subMenu = mi.getSubMenu();
				    if (subMenu != null && subMenu.size() > 0) {
				        for (int j = 0; j < subMenu.size(); j++) {
				            MenuItem subMenuItem = subMenu.getItem(j);
				            NavigationUtility.applyFontToMenuItem(subMenuItem);
				        }
				    }
				    NavigationUtility.applyFontToMenuItem(mi);
				}
				
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {

						// validateMenu runs on every click, before the chosen item is dispatched.
						RemoveAdsActivity.validateMenu(DataReportActivity.this, popup);	
						switch(item.getItemId()) {
						
				        case R.id.menu_home:
				        	NavigationUtility.loadHome(DataReportActivity.this);
							break;
				        case R.id.menu_my_networks:
				        	startActivity(new Intent(getApplicationContext(),MyNetworksActivity.class));
							break;
				        case R.id.menu_data_reports:
				        	// This starts a new instance of this same screen on top of the current
				        	// one.
				        	startActivity(new Intent(getApplicationContext(),DataReportActivity.class));
							break;
				        case R.id.menu_language:
				        	startActivity(new Intent(getApplicationContext(),ChooseLanguageActivity.class));
							break;
				        case R.id.menu_data_plan:
				        	startActivity(new Intent(getApplicationContext(),DataPlanActivity.class));
							break;
				        case R.id.menu_remove_ads:
				        	startActivity(new Intent(getApplicationContext(),RemoveAdsActivity.class));
							break;
				        case R.id.menu_rate_us:
							NavigationUtility.rateUs(DataReportActivity.this);
							break;
				        case R.id.menu_share:
				        	NavigationUtility.shareApp(DataReportActivity.this);
				        	break;
				        case R.id.menu_exit:
				        	NavigationUtility.exit(DataReportActivity.this);
				        	break; 
				        	
				        default:
							break;
						}
						
						// Every item, unknown ids included, is reported as handled.
						return true;
					}
				});
				
				popup.show();
			}
		});	
	}
	/**
	 * Adds the banner only when RemoveAdsActivity.showAd allows it. The AdView is kept in a field
	 * so onDestroy can release it, and it stays null when ads are off.
	 */
	public void createAdMobAd(){
		boolean showAds = RemoveAdsActivity.showAd(DataReportActivity.this);	
		if (showAds){
		adView = new AdView(this);
	    adView.setAdSize(AdSize.SMART_BANNER);
	    adView.setAdUnitId(getString(R.string.banner_ad_id));
	    LinearLayout layout = (LinearLayout) findViewById(R.id.ad_layout);
	    layout.addView(adView);
	    AdRequest adRequest = new AdRequest.Builder()
	        .setGender(AdRequest.GENDER_FEMALE)
	        .setGender(AdRequest.GENDER_MALE)
	        .build();
	    adView.loadAd(adRequest);
	    
		}	    
	}
	
	/**
	 * Loads an interstitial into the field when ads are allowed. It only loads the ad; showing it
	 * is left to displayInterstitial.
	 */
	public void createIntertisialAds(){
		boolean showAds = RemoveAdsActivity.showAd(DataReportActivity.this);	
		if (showAds){
			interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId(getString(R.string.interstitial_ad_id));
	
	    AdRequest adRequest = new AdRequest.Builder()
	        .build();
	    interstitial.loadAd(adRequest);
		}   
	}

	public void displayInterstitial(){
		boolean showAds = RemoveAdsActivity.showAd(DataReportActivity.this);	
		if (showAds){
			// The null check covers both an interstitial that was never created and ads being
			// turned off; an ad still loading is skipped, not waited for.
			if(this.interstitial!=null)
				if (interstitial.isLoaded()) {
					interstitial.show();
			}
		}
	}
	/**
	 * Reads every stored alarm and ticks a checkbox when its description matches that alert's
	 * localized string, ignoring case, and IS_ON is 1.
	 */
	public void setAlertStatus(){
		
		ArrayList<Alarm> alarms = alarm_db.getAlarms();
	
		for(int i=0;i<alarms.size();i++){
			Alarm alarm = alarms.get(i);
			if(alarm.ALARM_DESCRIPTION.equalsIgnoreCase(getString(R.string.weekly_alerts)) && alarm.IS_ON == 1)
				((CheckBox)findViewById(R.id.weekly_alerts)).setChecked(true);
			if(alarm.ALARM_DESCRIPTION.equalsIgnoreCase(getString(R.string.monthly_alerts)) && alarm.IS_ON == 1)
				((CheckBox)findViewById(R.id.monthly_alerts)).setChecked(true);
		}
	}	
	/**
	 * Updates and saves every alarm whose description equals TYPE, ignoring case. If no row
	 * matches, nothing is written.
	 */
	public void updateAlertStatus(String TYPE,int STATUS){

		ArrayList<Alarm> alarms = alarm_db.getAlarms();
	
		for(int i=0;i<alarms.size();i++){
			Alarm alarm = alarms.get(i);
			
			if(alarm.ALARM_DESCRIPTION.equalsIgnoreCase(TYPE)){
				alarm.IS_ON = STATUS;
				alarm_db.updatealarm(alarm);
			}
		}
	}
	
	/**
	 * Draws TEXT into an offscreen view and returns it as a bitmap for use as the seek bar thumb.
	 */
	@SuppressLint("NewApi")
	public Drawable getProgressThumb(String TEXT){
			
	    FrameLayout f = new FrameLayout(this);

	    TextView t = new TextView(this);
	    t.setText(TEXT);
	    
	    Drawable drop;
	    // API 21 and later pass the theme so theme attributes in the drawable resolve; older
	    // versions use the one-argument call.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	        drop = getResources().getDrawable(R.drawable.drop,getTheme());
	    } else {
	    	drop = getResources().getDrawable(R.drawable.drop);
	    }
	    t.setBackground (drop);
	    t.setTextColor(Color.BLACK);
	    t.setGravity(Gravity.CENTER); 
	    t.setTextSize(12);  
	    t.setTypeface(DataSaverApplication.ARVO_REGULAR);
	    // These paddings and the top margin below are raw pixels, so the thumb's size differs with
	    // screen density.
	    t.setPadding(40, 70, 40, 30); 
	    
	    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
	    params.topMargin = 230;
	    f.addView(t,params);  
	    f.setDrawingCacheEnabled(true);

	    // Measuring with UNSPECIFIED lets the frame take the natural size of the text, padding and
	    // margin, since it is never attached to a window.
	    f.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

	    f.layout(0, 0, f.getMeasuredWidth(), f.getMeasuredHeight());
	    f.buildDrawingCache(true);

	    // The cache is copied into a new bitmap before caching is turned off, because disabling
	    // the cache releases the cached bitmap.
	    Bitmap bitmap = Bitmap.createBitmap(f.getDrawingCache());

	    f.setDrawingCacheEnabled(false); // clear drawing cache
	    
	    Drawable thumb = new BitmapDrawable(getResources(), bitmap);
	    
	    return thumb;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true with nothing inflated leaves the options menu empty; navigation goes
		// through the popup instead.
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// adView is null when ads were off at creation.
		if(adView != null)
			adView.destroy();
	}
	
	@Override
	public void onStop(){
		super.onStop();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// This re-reads usage and alarm state on every return. It then lets RemoveAdsActivity
		// adjust the ad layout, for example after ads were removed on another screen.
		setUpGui(); 
		RemoveAdsActivity.validateAds(this,(LinearLayout) findViewById(R.id.ad_layout));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
}
