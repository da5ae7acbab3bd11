/*
 * Shows the stored data plan (limit, amount per month and cost) in three text fields and saves the
 * user's input back. onCreate opens NertworkDB, loads the current settings and prefills each field
 * whose stored value is not zero. Tapping continue hides the button for 50 ms, then shows it and
 * calls proceed. proceed parses the fields into a new NetworkSettings, saves it and closes the
 * screen. A banner ad appears when ads are on.
 */
package bribedex.data.saver;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import bribedex.data.saver.db.NertworkDB;
import bribedex.data.saver.model.NetworkSettings;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class DataPlanActivity extends AppCompatActivity {

	private AdView adView = null;
	private InterstitialAd interstitial;
	/**
	 * Opened in onCreate and used again in proceed to save.
	 */
	NertworkDB db = null;
	/**
	 * Loaded once in onCreate and used only to prefill the fields. proceed builds its own object.
	 */
	NetworkSettings settings = null;
	protected static final int PERMISSIONS_REQUEST_FINE_LOCATION = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_data_plan);
		db = new NertworkDB(this);
		settings = db.getNetworkSettings();
		setUpGui();
		createAdMobAd();
	}


	public void setUpGui()
	{
		((TextView) findViewById(R.id.prompt_data_saver_usage)).setTypeface(DataSaverApplication.ARVO_REGULAR);
		((TextView) findViewById(R.id.prompt_continue)).setTypeface(DataSaverApplication.ARVO_REGULAR);
		((TextView) findViewById(R.id.prompt_continue)).setTypeface(DataSaverApplication.ARVO_REGULAR);
		
		// A value of zero counts as unset, so the field keeps its layout text. A stored limit of
		// 500 shows as "500".
		if(settings.DATA_PLAN_LIMIT != 0)
			((TextView) findViewById(R.id.prompt_data_plan_limit)).setText(String.valueOf(settings.DATA_PLAN_LIMIT));

		if(settings.DATA_AMOUNT_PER_MONTH != 0)
			((TextView) findViewById(R.id.prompt_gb_per_month)).setText(String.valueOf(settings.DATA_AMOUNT_PER_MONTH));

		if(settings.DATA_COST != 0)
			((TextView) findViewById(R.id.prompt_cost_current_plan)).setText(String.valueOf(settings.DATA_COST));
		
		
		((LinearLayout) findViewById(R.id.layout_continue)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The button vanishes briefly so the tap can be seen, then comes back just before
				// proceed runs.
				v.setVisibility(View.INVISIBLE);
				
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						v.setVisibility(View.VISIBLE);
						proceed();
					}
				}, 50);
			}
		});
	}

	public void createAdMobAd()
	{
		boolean showAds = RemoveAdsActivity.showAd(this);
		if(showAds)
		{
			// Built only when showAd allows it; otherwise adView stays null and ad_layout stays
			// empty.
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

	public void createIntertisialAds()
	{
		boolean showAds = RemoveAdsActivity.showAd(this);
		if(showAds)
		{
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
			// Nothing is shown if createIntertisialAds has not run or the ad has not loaded.
			if (interstitial != null && interstitial.isLoaded()) {
				interstitial.show();
			}
		}
	}

	public void proceed()
	{
		String DATA_PLAN_LIMIT = ((TextView) findViewById(R.id.prompt_data_plan_limit)).getText().toString();
		String DATA_AMOUNT_PER_MONTH = ((TextView) findViewById(R.id.prompt_gb_per_month)).getText().toString();
		String DATA_COST = ((TextView) findViewById(R.id.prompt_cost_current_plan)).getText().toString();
		
		// A new object, so a field that is not parsed keeps the NetworkSettings default and not
		// the value loaded from the database.
		NetworkSettings settings = new NetworkSettings();
		
		// Blank input and input starting with "0" are not parsed. For example, "0" and "05" both
		// keep the default. Text that is not a number, or a number above Integer.MAX_VALUE such as
		// "3000000000", saves nothing and keeps the screen open.
		try {
			if(!DATA_PLAN_LIMIT.isEmpty() && !DATA_PLAN_LIMIT.startsWith("0"))
				settings.DATA_PLAN_LIMIT = Integer.parseInt(DATA_PLAN_LIMIT);
			
			if(!DATA_AMOUNT_PER_MONTH.isEmpty() && !DATA_AMOUNT_PER_MONTH.startsWith("0"))
				settings.DATA_AMOUNT_PER_MONTH = Integer.parseInt(DATA_AMOUNT_PER_MONTH);
			
			if(!DATA_COST.isEmpty() && !DATA_COST.startsWith("0"))
				settings.DATA_COST = Integer.parseInt(DATA_COST);
		} catch (NumberFormatException e) {
			// Values parsed before the failing field are dropped along with the local object,
			// since nothing is saved.
			return;
		}
		
		// Saving comes before finish, so the screen closes only after the settings are stored.
		db.saveSettings(settings);
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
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
		// This runs on every resume, so the ad state is checked again whenever this screen comes
		// back.
		RemoveAdsActivity.validateAds(this, (LinearLayout) findViewById(R.id.ad_layout));
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
