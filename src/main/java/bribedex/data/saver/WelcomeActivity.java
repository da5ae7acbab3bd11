package bribedex.data.saver;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import bribedex.data.saver.db.NertworkDB;
import bribedex.data.saver.model.Network;
import bribedex.data.saver.utility.AlarmUtility;
import bribedex.data.saver.utility.NetworkUtility;
import bribedex.data.saver.utility.PreferenceUtility;

import java.util.List;

/**
 * The launcher: sets the app up and opens Home, staying below it in the task. Started again with
 * the exit extra (NavigationUtility.exit clears the activities above it), it closes the app.
 */
public class WelcomeActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().hasExtra(DataSaverApplication.TAG_EXIT)) {
			finish();
			return;
		}

		// The phone's saved networks are stored as the user's own once, on the first run that can
		// read them.
		String saved = PreferenceUtility.getStringPrefrence(this, DataSaverApplication.TAG_USER_NETWORK_LIST_HAS_BEEN_SAVED, String.valueOf(DataSaverApplication.USER_NETWORK_LIST_HAS_BEEN_SAVED));
		if (!Boolean.parseBoolean(saved))
			saveUserNetworkList();

		AlarmUtility.setDefaultAlarm(this);
		NetworkUtility.turnOnNetworkMonitor(this);
		startActivity(new Intent(this, HomeActivity.class));
	}

	private void saveUserNetworkList() {
		WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		List<WifiConfiguration> configurations = wifi.getConfiguredNetworks();
		if (configurations == null)
			return;
		NertworkDB db = new NertworkDB(this);
		for (WifiConfiguration wc : configurations) {
			Network network = new Network();
			// The SSID is stored without the quotes around it.
			network.NAME = wc.SSID.substring(1, wc.SSID.length() - 1);
			network.TYPE = NetworkUtility.getNetworkType(wc);
			db.insertPrivateNetwork(network);
		}
		PreferenceUtility.saveStringPrefrence(this, DataSaverApplication.TAG_USER_NETWORK_LIST_HAS_BEEN_SAVED, "true");
	}
}
