/*
 * Keeps a running per-day tally of Wi-Fi bytes sent and received. updateWifiDataUsage runs every 5
 * seconds and reads the device-wide Wi-Fi counters. It adds their growth since the readings held
 * in the two TOTAL fields to today's row in WifiUsageDB, inserting a zeroed row when the day has
 * none, then saves the row and refreshes the readings. onCreate seeds the readings and starts the
 * loop, and onDestroy clears reload to end it.
 */
package bribedex.data.saver.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import bribedex.data.saver.db.WifiUsageDB;
import bribedex.data.saver.model.DataUsage;
import bribedex.data.saver.utility.DateUtility;
import bribedex.data.saver.utility.NetworkUtility;

import java.util.ArrayList;

public class WifiUsageUpdateService extends Service {
    private final long DATA_USAGE_UPDATE_INTERVAL = 5 * 1000;
    /**
     * These are the counter values at the previous pass; deltas are measured against them.
     */
    private long TOTAL_WIFI_DATA_SENT=0;
    private long TOTAL_WIFI_DATA_RECEIVED=0;
    boolean reload =true;
    WifiUsageDB db =null;

    public WifiUsageUpdateService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        db=new WifiUsageDB(this);
        // Traffic from before the service started is excluded because the baseline is taken here.
        TOTAL_WIFI_DATA_SENT = NetworkUtility.getTotalWifiSentData();
        TOTAL_WIFI_DATA_RECEIVED = NetworkUtility.getTotalWifiReceivedData();
        updateWifiDataUsage();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After a kill, the system recreates the service and onCreate takes a fresh baseline.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        reload=false;
    }
    public void updateWifiDataUsage(){
        // Example: with a received baseline of 40,000 and a counter now at 41,200, the pass adds
        // 1,200.
        long WIFI_DATA_SENT =NetworkUtility.getTotalWifiSentData()-TOTAL_WIFI_DATA_SENT;
        long WIFI_DATA_RECEIVED = NetworkUtility.getTotalWifiReceivedData()-TOTAL_WIFI_DATA_RECEIVED;

        int DAY = DateUtility.getDay();
        int MONTH = DateUtility.getMonth();
        int YEAR = DateUtility.getYear();

        ArrayList<DataUsage> du = db.getDataUsage(DAY,MONTH,YEAR);
        DataUsage d;

        if(du.size()>0){
            d = du.get(0);
        }else{
            // The first pass of a day creates its row at zero, and the delta measured against the
            // old baseline is added to this new row.
            d =new DataUsage();
            d.DATA_SENT = 0;
            d.DATA_RECEIVED = 0;
            d.DATE_MILLISECOND = DateUtility.getDateInMilliseconds();
            d.DAY = DAY;
            d.MONTH = MONTH;
            d.YEAR = YEAR;
            d.REPORT_ID = (int) db.insertDataUsage(d);
            TOTAL_WIFI_DATA_SENT = NetworkUtility.getTotalWifiSentData();
            TOTAL_WIFI_DATA_RECEIVED = NetworkUtility.getTotalWifiReceivedData();
        }

        d.DATA_SENT +=WIFI_DATA_SENT;
        d.DATA_RECEIVED +=WIFI_DATA_RECEIVED;

        //update database
        db.updateDataUsage(d);

        TOTAL_WIFI_DATA_SENT = NetworkUtility.getTotalWifiSentData();
        TOTAL_WIFI_DATA_RECEIVED = NetworkUtility.getTotalWifiReceivedData();

        // A pass already queued when onDestroy runs still executes once and saves, then stops the
        // chain.
        if(reload) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateWifiDataUsage();
                }
            }, DATA_USAGE_UPDATE_INTERVAL);
        }
    }
}
