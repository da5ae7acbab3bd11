/*
 * Sells the ad-removal product and tells other screens whether ads still apply. The button starts
 * a purchase through BillingService and toasts its outcome. showAd, validateAds and validateMenu
 * all rest on BillingService's ownership check for the same product id. Once it is owned, they
 * empty an ad container or hide the menu's remove-ads item.
 */
package bribedex.data.saver;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import billing.BillingService;

/**
 * Sells the removal of the ads through the store's billing service; every screen asks it whether
 * the ads still show.
 */
public class RemoveAdsActivity extends AppCompatActivity {

	/**
	 * One id serves both the purchase and the ownership check, so a change here moves both
	 * together.
	 */
	public static final String PRODUCT_REMOVE_ADS = "remove_ads";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remove_ads);
		((Button) findViewById(R.id.remove_ads)).setTypeface(DataSaverApplication.ARVO_REGULAR);
		((Button) findViewById(R.id.remove_ads)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The purchase outcome comes back as a boolean at once, and the toast picks the
				// done or not-done message from it.
				boolean paid = BillingService.purchase(RemoveAdsActivity.this, PRODUCT_REMOVE_ADS);
				Toast.makeText(RemoveAdsActivity.this, paid ? R.string.prompt_purchase_done : R.string.prompt_purchase_not_done, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * The answer depends only on BillingService's ownership flag for the product; the context
	 * argument is not read.
	 */
	public static boolean showAd(Context context) {
		return !BillingService.isOwned(PRODUCT_REMOVE_ADS);
	}

	/**
	 * Removes every child of the ad container once the product is owned; while ads are still due,
	 * the layout is left as the caller filled it.
	 */
	public static void validateAds(Activity activity, LinearLayout layout) {
		if (!showAd(activity))
			layout.removeAllViews();
	}

	/**
	 * findItem returns null if the popup's menu has no R.id.menu_remove_ads entry, so callers must
	 * pass a menu inflated with that item.
	 */
	public static void validateMenu(Activity activity, PopupMenu popup) {
		if (!showAd(activity))
			popup.getMenu().findItem(R.id.menu_remove_ads).setVisible(false);
	}
}
