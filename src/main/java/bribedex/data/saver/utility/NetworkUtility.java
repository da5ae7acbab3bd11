/*
 * Static helpers that read connectivity state, add and connect Wi-Fi networks, read device byte
 * counters, and total stored daily usage. Connectivity checks go through ConnectivityManager and
 * WifiManager. addNetwork reads the Network's TYPE string and hands off to the open, WPA or WEP
 * setup method. Each of those turns Wi-Fi on, adds a quoted configuration, saves it and asks the
 * system to connect, then returns the new network id. Wi-Fi byte counts come from TrafficStats as
 * total minus mobile. The cycle totals add sent and received bytes from the usage databases for
 * day 1 through today of the current month. turnOnNetworkMonitor starts the mobile or Wi-Fi usage
 * service, based on the active network's type.
 */
package bribedex.data.saver.utility;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import bribedex.data.saver.DataSaverApplication;
import bribedex.data.saver.R;
import bribedex.data.saver.db.MobileUsageDB;
import bribedex.data.saver.db.WifiUsageDB;
import bribedex.data.saver.model.DataUsage;
import bribedex.data.saver.model.Network;
import bribedex.data.saver.service.MobileUsageUpdateService;
import bribedex.data.saver.service.WifiUsageUpdateService;

import java.util.ArrayList;
import java.util.Locale;

public class NetworkUtility {
    /**
     * True only when an active network exists and reports connected. A null active network, such
     * as when nothing is up, gives false.
     */
    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Reflects whether the radio is enabled, not whether a network is connected; isWifiOn checks
     * the active connection instead.
     */
    public static boolean isWifiEnabled(final Context CONTEXT) {
        WifiManager wifi = (WifiManager) CONTEXT.getSystemService(Context.WIFI_SERVICE);

        // Returns whether Wi-Fi is enabled or disabled.
        return (wifi.isWifiEnabled());
    }

    public static void enableWifi(final Context CONTEXT) {

        WifiManager wifi = (WifiManager) CONTEXT.getSystemService(Context.WIFI_SERVICE);

        // Sets whether Wi-Fi is enabled or disabled.
        wifi.setWifiEnabled(true);
    }

    /**
     * The dialog cannot be dismissed by back or outside taps, so the user must choose. Yes opens
     * the system Wi-Fi settings; No closes the dialog and exits through NavigationUtility. An
     * Activity is needed both to host the dialog and to start the settings screen.
     */
    public static void showTurnOnWifiAlert(final Activity CONTEXT, String message) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
        builder.setMessage(message).setCancelable(false).setPositiveButton(CONTEXT.getString(R.string.prompt_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                CONTEXT.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        }).setNegativeButton(CONTEXT.getString(R.string.prompt_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                NavigationUtility.exit(CONTEXT);
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Same effect as enableWifi.
     */
    public static void turnOnWifi(final Context CONTEXT) {
        WifiManager wifi = (WifiManager) CONTEXT.getSystemService(Context.WIFI_SERVICE);

        // Sets whether Wi-Fi is enabled or disabled.
        wifi.setWifiEnabled(true);
    }

    /**
     * Classifies a saved configuration by its key management bits. WPA_PSK, WPA_EAP and IEEE8021X
     * all map to TAG_WPA. Otherwise a non-null first WEP key means WEP, else open. Example: only
     * KeyMgmt.NONE set and wepKeys[0] null gives TAG_OPEN.
     */
    public static String getNetworkType(WifiConfiguration wc) {
        String type;

        if (wc.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK))
            type = DataSaverApplication.TAG_WPA;
        else if (wc.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP) || wc.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X))
            type = DataSaverApplication.TAG_WPA;
        else
            type = wc.wepKeys[0] != null ? DataSaverApplication.TAG_WEP : DataSaverApplication.TAG_OPEN;

        return type;
    }

    /**
     * Each tag is a case-insensitive substring match on TYPE in the default locale. Checks run
     * open, then WPA, then WEP, and each match overwrites NET_ID. A TYPE containing two tags
     * therefore gets the id from the last matching setup. With no match the result is 0.
     */
    public static int addNetwork(Activity con, Network n) {
        int NET_ID = 0;
        //open
        if (n.TYPE.toLowerCase(Locale.getDefault()).contains(DataSaverApplication.TAG_OPEN.toLowerCase(Locale.getDefault())))
            NET_ID = NetworkUtility.addOpenNetwork(con, n);
        //wpa
        if (n.TYPE.toLowerCase(Locale.getDefault()).contains(DataSaverApplication.TAG_WPA.toLowerCase(Locale.getDefault())))
            NET_ID = NetworkUtility.addWpaNetwork(con, n);
        //wep
        if (n.TYPE.toLowerCase(Locale.getDefault()).contains(DataSaverApplication.TAG_WEP.toLowerCase(Locale.getDefault())))
            NET_ID = NetworkUtility.addWepNetwork(con, n);

        return NET_ID;
    }

    public static int addOpenNetwork(Context con, Network n) {

        WifiManager wm = (WifiManager) con.getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(true);

        WifiManager wifiManager = (WifiManager) con.getSystemService(Context.WIFI_SERVICE);
        //Adding wifi
        WifiConfiguration wifiConfiguration = new WifiConfiguration();
        // The quotes make WifiManager treat the SSID as a plain-text name rather than hex.
        wifiConfiguration.SSID = "\"" + n.NAME + "\"";
        // The highest priority, so this network is preferred over saved ones.
        wifiConfiguration.priority = Integer.MAX_VALUE;
        wifiConfiguration.status = WifiConfiguration.Status.ENABLED;
        // KeyMgmt.NONE with no WEP key is what marks the configuration as an open network.
        wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        wifiManager.setWifiEnabled(true);
        int netId = wm.addNetwork(wifiConfiguration);
        //connect to wifi
        wm.saveConfiguration();
        // Passing true disables the other configured networks, so the connection attempt goes to
        // this one.
        wm.enableNetwork(netId, true);

        //return net id (-1 not added)
        return netId;
    }

    public static int addWpaNetwork(Context con, Network n) {

        WifiManager wm = (WifiManager) con.getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(true);

        WifiManager wifiManager = (WifiManager) con.getSystemService(Context.WIFI_SERVICE);
        //Adding wifi
        WifiConfiguration wifiConfiguration = new WifiConfiguration();

        wifiConfiguration.SSID = "\"" + n.NAME + "\"";
        // A quoted value is read as a plain-text passphrase; an unquoted value would be taken as a
        // hex key.
        wifiConfiguration.preSharedKey = "\"" + n.PASSPHASE + "\"";//kept in double quotes
        wifiConfiguration.priority = Integer.MAX_VALUE;
        // Starts disabled; the enableNetwork call after saving is what turns it on.
        wifiConfiguration.status = WifiConfiguration.Status.DISABLED;
        wifiConfiguration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);

        // WPA and RSN are both allowed, so the same configuration matches WPA and WPA2 access
        // points.
        wifiConfiguration.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
        wifiConfiguration.allowedProtocols.set(WifiConfiguration.Protocol.RSN);

        // Both PSK and EAP key management are allowed alongside the passphrase.
        wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);

        // CCMP and TKIP are allowed for both pairwise and group ciphers, covering either cipher
        // the access point uses.
        wifiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        wifiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);

        wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);

        wifiManager.setWifiEnabled(true);
        int netId = wm.addNetwork(wifiConfiguration);
        //connect to wifi
        wm.saveConfiguration();
        wm.enableNetwork(netId, true);

        //return net id (-1 not added)
        return netId;
    }

    /**
     * Private, so it is reached only through addNetwork when TYPE contains the WEP tag.
     */
    private static int addWepNetwork(Context con, Network n) {
        WifiManager wm = (WifiManager) con.getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(true);

        WifiManager wifiManager = (WifiManager) con.getSystemService(Context.WIFI_SERVICE);
        //Adding wifi
        WifiConfiguration wifiConfiguration = new WifiConfiguration();

        wifiConfiguration.SSID = "\"" + n.NAME + "\"";
        // The quoted passphrase goes in key slot 0, and wepTxKeyIndex 0 sends with that slot.
        wifiConfiguration.wepKeys[0] = "\"" + n.PASSPHASE + "\""; //kept in double quotes
        wifiConfiguration.wepTxKeyIndex = 0;
        wifiConfiguration.priority = Integer.MAX_VALUE;
        wifiConfiguration.status = WifiConfiguration.Status.DISABLED;
        // Shared-key authentication with KeyMgmt.NONE is how WEP is expressed in
        // WifiConfiguration.
        wifiConfiguration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);

        wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        // Both 104-bit and 40-bit WEP group ciphers are allowed, so either key length is accepted.
        wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
        wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
        wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);

        wifiManager.setWifiEnabled(true);
        int netId = wm.addNetwork(wifiConfiguration);
        //connect to wifi
        wm.saveConfiguration();
        wm.enableNetwork(netId, true);

        return netId;
    }

    /**
     * TrafficStats returns UNSUPPORTED when the device has no counters, and both totals must be
     * readable for tracking to work.
     */
    public static boolean canTrackDataUsuage() {
        long mStartRX = TrafficStats.getTotalRxBytes();
        long mStartTX = TrafficStats.getTotalTxBytes();

        return mStartRX != TrafficStats.UNSUPPORTED && mStartTX != TrafficStats.UNSUPPORTED;
    }

    /**
     * Wi-Fi bytes are estimated as total minus mobile, so traffic on any other non-mobile
     * interface is also counted here. Counters run since boot; for example, total 5000 minus
     * mobile 2000 gives 3000.
     */
    public static long getTotalWifiSentData() {
        long mobileTx = TrafficStats.getMobileTxBytes();
        long wifiTx = TrafficStats.getTotalTxBytes() - mobileTx;
        return wifiTx;
    }

    /**
     * Same estimate as getTotalWifiSentData, for received bytes.
     */
    public static long getTotalWifiReceivedData() {
        long mobileRx = TrafficStats.getMobileRxBytes();
        long wifiRx = TrafficStats.getTotalRxBytes() - mobileRx;
        return wifiRx;
    }

    /**
     * Raw mobile counter since boot, which can be UNSUPPORTED on devices without counters.
     */
    public static long getTotalMobileSentData() {
        long mobileTx = TrafficStats.getMobileTxBytes();
        return mobileTx;
    }

    public static long getTotalMobileReceivedData() {
        long mobileRx = TrafficStats.getMobileRxBytes();
        return mobileRx;
    }

    /**
     * Walks days 1 to today of the current month and uses only the first row per day; days with no
     * row add nothing. Example on day 3: day 1 has 100 received and 50 sent, day 2 has no row, day
     * 3 has 20 and 30, giving 200.
     */
    public static long getWifiDataUsedThisCycle(Context context) {
        WifiUsageDB wifiUsage_db = new WifiUsageDB(context);
        int DAY = DateUtility.getDay();
        int MONTH = DateUtility.getMonth();
        int YEAR = DateUtility.getYear();
        long TOTAL_DATA_USED = 0;
        for (int i = 1; i <= DAY; i++) {
            ArrayList<DataUsage> du = wifiUsage_db.getDataUsage(i, MONTH, YEAR);
            if (du.size() > 0) {
                DataUsage d = du.get(0);
                TOTAL_DATA_USED = d.DATA_RECEIVED + TOTAL_DATA_USED + d.DATA_SENT;
            }
        }
        return TOTAL_DATA_USED;
    }

    /**
     * Same day-by-day sum as the Wi-Fi version, read from the mobile usage database.
     */
    public static long getMobileDataUsedThisCycle(Context context) {
        MobileUsageDB mobileUsage_db = new MobileUsageDB(context);
        int DAY = DateUtility.getDay();
        int MONTH = DateUtility.getMonth();
        int YEAR = DateUtility.getYear();
        long TOTAL_DATA_USED = 0;
        for (int i = 1; i <= DAY; i++) {
            ArrayList<DataUsage> du = mobileUsage_db.getDataUsage(i, MONTH, YEAR);
            if (du.size() > 0) {
                DataUsage d = du.get(0);
                TOTAL_DATA_USED = d.DATA_RECEIVED + TOTAL_DATA_USED + d.DATA_SENT;
            }
        }
        return TOTAL_DATA_USED;
    }

    /**
     * Both checks read the same single active network, so at most one service starts per call, and
     * neither starts when there is no active network.
     */
    public static void turnOnNetworkMonitor(Context context) {
        //-- check if the mobile data is on
        if (isMobileOn(context))
            //-- start MobileUsageUpdateService
            ServiceUtility.startService(MobileUsageUpdateService.class, context);

        //-- check if the wifi is connected
        if (isWifiOn(context))
            //-- start WifiUsageUpdateService
            ServiceUtility.startService(WifiUsageUpdateService.class, context);
    }

    /**
     * Means the current default network is cellular, not merely that mobile data is enabled; it is
     * false while Wi-Fi is the active network.
     */
    public static boolean isMobileOn(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = connectivity.getActiveNetworkInfo();

        return (mobile != null && mobile.getType() == ConnectivityManager.TYPE_MOBILE);
    }

    /**
     * True only when the active network is Wi-Fi. An enabled but unconnected radio gives false.
     */
    public static boolean isWifiOn(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connectivity.getActiveNetworkInfo();
        return (wifi != null && wifi.getType() == ConnectivityManager.TYPE_WIFI);
    }

}
