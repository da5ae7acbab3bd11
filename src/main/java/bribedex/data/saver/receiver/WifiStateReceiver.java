/*
 * Switches data tracking between Wi-Fi and mobile when the Wi-Fi state changes, but only while
 * NetworkUtility allows tracking. When Wi-Fi becomes enabled, the network detector and Wi-Fi usage
 * services start and mobile tracking stops. When Wi-Fi starts disabling, the reverse happens.
 * Every other state is ignored, including DISABLED and ENABLING.
 */
package bribedex.data.saver.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import bribedex.data.saver.service.MobileUsageUpdateService;
import bribedex.data.saver.service.NewNetworkDetectorService;
import bribedex.data.saver.service.WifiUsageUpdateService;
import bribedex.data.saver.utility.NetworkUtility;
import bribedex.data.saver.utility.ServiceUtility;

public class WifiStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // When tracking is not allowed, the broadcast changes nothing, and any services already
        // running keep running.
        if(NetworkUtility.canTrackDataUsuage()) {
            // A broadcast without the extra reads as WIFI_STATE_UNKNOWN, which no case handles, so
            // it is ignored.
            int WIFI_STATE = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);

            switch (WIFI_STATE) {
                // Wi-Fi tracking replaces mobile tracking.
                case WifiManager.WIFI_STATE_ENABLED:
                    ServiceUtility.startService(NewNetworkDetectorService.class, context);
                    ServiceUtility.startService(WifiUsageUpdateService.class, context);
                    ServiceUtility.stopService(MobileUsageUpdateService.class, context);

                    break;

                // Mobile tracking starts before Wi-Fi tracking stops.
                case WifiManager.WIFI_STATE_DISABLING:
                    ServiceUtility.startService(MobileUsageUpdateService.class, context);
                    ServiceUtility.stopService(WifiUsageUpdateService.class, context);
                    // The detector turns Wi-Fi on at each pass, so it stops with Wi-Fi.
                    ServiceUtility.stopService(NewNetworkDetectorService.class, context);
                    break;
            }
        }
    }
}
