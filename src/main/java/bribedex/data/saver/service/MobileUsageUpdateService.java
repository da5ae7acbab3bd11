/*
 * Keeps a running per-day tally of mobile bytes sent and received. Every 5 seconds,
 * updateMobileDataUsage reads the device-wide mobile counters and takes the growth since the last
 * readings held in the two TOTAL fields. It adds that growth to today's row in MobileUsageDB and
 * saves the row, inserting a zeroed row first when the day has none. onCreate seeds the readings
 * and starts the loop. onDestroy clears reload so that no further pass is posted.
 */
package bribedex.data.saver.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import bribedex.data.saver.db.MobileUsageDB;
import bribedex.data.saver.model.DataUsage;
import bribedex.data.saver.utility.DateUtility;
import bribedex.data.saver.utility.NetworkUtility;

import java.util.ArrayList;

public class MobileUsageUpdateService extends Service {
    private final long DATA_USAGE_UPDATE_INTERVAL = 5 * 1000;
    /**
     * These hold the last counter readings. Each pass adds only what the counters grew since they
     * were taken, then refreshes them.
     */
    private long TOTAL_MOBILE_DATA_SENT=0;
    private long TOTAL_MOBILE_DATA_RECEIVED=0;
    boolean reload =true;
    MobileUsageDB db =null;

    public MobileUsageUpdateService() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        db=new MobileUsageDB(this);
        // Seeding before the first pass means bytes moved before the service started are never
        // counted, so the first pass adds almost nothing.
        TOTAL_MOBILE_DATA_SENT = NetworkUtility.getTotalMobileSentData();
        TOTAL_MOBILE_DATA_RECEIVED = NetworkUtility.getTotalMobileReceivedData();
        updateMobileDataUsage();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; onCreate then
        // reseeds the readings and restarts the loop.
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


    public void updateMobileDataUsage(){
        // Example: with a last reading of 10,000 and a sent counter now at 12,500, this pass adds
        // 2,500 to today's row.
        long MOBILE_DATA_SENT =NetworkUtility.getTotalMobileSentData()-TOTAL_MOBILE_DATA_SENT;
        long MOBILE_DATA_RECEIVED = NetworkUtility.getTotalMobileReceivedData()-TOTAL_MOBILE_DATA_RECEIVED;

        int DAY = DateUtility.getDay();
        int MONTH = DateUtility.getMonth();
        int YEAR = DateUtility.getYear();

        ArrayList<DataUsage> du = db.getDataUsage(DAY,MONTH,YEAR);
        DataUsage d;

        if(du.size()>0){
            d = du.get(0);
        }else{
            // The difference computed above goes into this fresh row as well, so bytes counted
            // since the previous pass land in the new day.
            d =new DataUsage();
            d.DATA_SENT = 0;
            d.DATA_RECEIVED = 0;
            d.DATE_MILLISECOND = DateUtility.getDateInMilliseconds();
            d.DAY = DAY;
            d.MONTH = MONTH;
            d.YEAR = YEAR;
            d.REPORT_ID = (int) db.insertDataUsage(d);
            TOTAL_MOBILE_DATA_SENT = NetworkUtility.getTotalMobileSentData();
            TOTAL_MOBILE_DATA_RECEIVED = NetworkUtility.getTotalMobileReceivedData();
        }

        d.DATA_SENT +=MOBILE_DATA_SENT;
        d.DATA_RECEIVED +=MOBILE_DATA_RECEIVED;

        //update database
        db.updateDataUsage(d);

        TOTAL_MOBILE_DATA_SENT = NetworkUtility.getTotalMobileSentData();
        TOTAL_MOBILE_DATA_RECEIVED = NetworkUtility.getTotalMobileReceivedData();

        // A pass posted before onDestroy still runs once afterwards and writes its delta, then
        // posts nothing more.
        if(reload) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateMobileDataUsage();
                }
            }, DATA_USAGE_UPDATE_INTERVAL);
        }
    }
}
