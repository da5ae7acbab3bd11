/*
 * Handles one firing of a stored alarm. It loads the alarm by the ID in the intent and reschedules
 * it for the same time tomorrow. When the alarm is on and today matches its day, it posts a
 * notification that estimates data used beyond the plan. That estimate combines this cycle's
 * mobile and Wi-Fi usage with the plan amount and cost that were read from NertworkDB at creation.
 * The service stops itself after every start, so the next run comes only from the alarm it has
 * just set.
 */
package bribedex.data.saver.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateFormat;

import bribedex.data.saver.DataReportActivity;
import bribedex.data.saver.R;
import bribedex.data.saver.alarm.AlarmClient;
import bribedex.data.saver.db.AlarmDB;
import bribedex.data.saver.db.NertworkDB;
import bribedex.data.saver.model.Alarm;
import bribedex.data.saver.model.NetworkSettings;
import bribedex.data.saver.utility.DateUtility;
import bribedex.data.saver.utility.GeneralUtility;
import bribedex.data.saver.utility.NetworkUtility;

import java.util.Calendar;

public class NotificationService extends Service {
    NertworkDB nertwork_db=null;
    /**
     * Read once in onCreate and used by showNotification.
     */
    NetworkSettings settings=null;


    public NotificationService() {
    }

    @Override
    public void onCreate() {
        nertwork_db=new NertworkDB(this);
        settings=nertwork_db.getNetworkSettings();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // When the extra is missing, the ID defaults to 1.
        long ALARM_ID=intent.getLongExtra("ALARM_ID",1);

        AlarmDB db= new AlarmDB(this);
        Alarm alarm=db.getAlarm((int)ALARM_ID);

        // This takes today's date at the alarm's hour and minute and moves it one day on, for
        // example 07:30 today becomes 07:30 tomorrow. The reschedule happens before any check, so
        // the chain continues even when the alarm is off or today is not its day.
        Calendar alarmTime = Calendar.getInstance();
        alarmTime.set(Calendar.HOUR_OF_DAY, alarm.HOUR);
        alarmTime.set(Calendar.MINUTE, alarm.MINUTE);
        alarmTime.set(Calendar.SECOND,0);
        alarmTime.add(Calendar.DATE,1);
        AlarmClient.setAlarm(this, alarmTime, ALARM_ID);

        //show notification
        if(alarm.IS_ON!=0) {
            // The alarm's DAYS field is compared with today's weekday.
            if (alarm.ALARM_DESCRIPTION.equalsIgnoreCase(getString(R.string.weekly_alerts))) {
                if (alarm.DAYS.equalsIgnoreCase(getToday()))
                    showNotification(alarm); //weekly alert on the alarm's day
            } else if (DateUtility.getDay() <= 7) {
                // Each weekday occurs exactly once in days 1 to 7, so this fires once a month, on
                // the first occurrence of DAYS.
                if (alarm.DAYS.equalsIgnoreCase(getToday()))
                    showNotification(alarm); //monthly alert, on the alarm's day in the first week of the month
            }

        }
        stopSelf();
        // START_NOT_STICKY means a killed run is not restarted; the alarm set above drives the
        // next one.
        return START_NOT_STICKY;
    }

    /**
     * The "EE" pattern gives the short weekday name, such as Mon, so DAYS must hold that same
     * form; the comparison ignores case.
     */
    public String getToday(){
        Calendar c = Calendar.getInstance();
        return DateFormat.format("EE", c.getTime()).toString();
    }

    private void showNotification(Alarm alarm){

        int DATA_AMOUNT_PER_MONTH=settings.DATA_AMOUNT_PER_MONTH;
        int DATA_COST=settings.DATA_COST;

        int DAY=DateUtility.getDay();
        int MONTH=DateUtility.getMonth();
        int YEAR=DateUtility.getYear();

        int DAYS_IN_CURRENT_MONTH=DateUtility.getNumberOfDaysInMonth(MONTH,YEAR);
        int DAYS_LEFT_IN_MONTH=(DAYS_IN_CURRENT_MONTH)-DAY;

        long MOBILE_DATA_USED_THIS_CYCLE = NetworkUtility.getMobileDataUsedThisCycle(this);
        long WIFI_DATA_USED_THIS_CYCLE = NetworkUtility.getWifiDataUsedThisCycle(this);

        //actual data use
        long MOBILE_DATA_REMAINING = (1000000000L * DATA_AMOUNT_PER_MONTH);
        long MOBILE_DATA_LEFT = MOBILE_DATA_REMAINING - MOBILE_DATA_USED_THIS_CYCLE;

        long TOTAL_DATA_USED=0;
        long TOTAL_DATA_OVER_LIMIT=0;

        TOTAL_DATA_USED = WIFI_DATA_USED_THIS_CYCLE + MOBILE_DATA_USED_THIS_CYCLE;

        if (TOTAL_DATA_USED > DATA_AMOUNT_PER_MONTH){
            TOTAL_DATA_OVER_LIMIT =  TOTAL_DATA_USED-DATA_AMOUNT_PER_MONTH*10/(1000000000L);}

        // The bytes used beyond the plan's bytes. For example, 3,000,000,000 bytes used with a plan
        // of 2 gives 1,000,000,000.
        long DATA_SAVED = (MOBILE_DATA_USED_THIS_CYCLE+WIFI_DATA_USED_THIS_CYCLE) -MOBILE_DATA_REMAINING;
        long MONEY_SAVED=0;

        // MONEY_SAVED stays 0 unless usage exceeds the plan.
        if (DATA_SAVED>0){
            MONEY_SAVED= 10*DATA_SAVED + DATA_COST;}

        long MONTHLY_MONEY_SAVED=MONEY_SAVED;
        long MONTHLY_DATA_SAVED=DATA_SAVED;

        // The weekly figures are a quarter of the cycle figures; for example, 1,000,000,000 bytes
        // gives 250,000,000.
        long WEEKLY_MONEY_SAVED=MONEY_SAVED/4;
        long WEEKLY_DATA_SAVED=DATA_SAVED/4;

        Bitmap icon = BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher);
        Uri alarm_sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        String title=null;
        String body=null;

        // A negative value means usage is under the plan, and it is shown as 0.
        if( WEEKLY_DATA_SAVED < 0 )
            WEEKLY_DATA_SAVED = 0;

        if( MONTHLY_DATA_SAVED < 0 )
            MONTHLY_DATA_SAVED = 0;

        // Only the weekly description gets weekly figures; any other description gets the monthly
        // title and figure.
        if (alarm.ALARM_DESCRIPTION.equalsIgnoreCase(getString(R.string.weekly_alerts))){
            title = getString(R.string.weekly_alerts);
            body=GeneralUtility.getSizeInfo(WEEKLY_DATA_SAVED) + " " + getString(R.string.saved_data_week);
        }else{
            title = getString(R.string.monthly_alerts);
            body=GeneralUtility.getSizeInfo(MONTHLY_DATA_SAVED) + " " + getString(R.string.saved_data_month);
        }

        NotificationCompat.Builder builder =new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(icon)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(alarm_sound);

        // The expanded view repeats the same title and body so that the full text is visible.
        NotificationCompat.BigTextStyle bigText=new NotificationCompat.BigTextStyle();
        bigText.bigText(body);
        bigText.setBigContentTitle(title);
        bigText.setSummaryText(body);
        builder.setStyle(bigText);

        Intent intent=new Intent(this,DataReportActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every alert share one PendingIntent;
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service.
        PendingIntent contentIntent=PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);

        NotificationManager notificationManager=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // The alarm ID is the notification ID, so a new alert from the same alarm replaces its
        // earlier one.
        notificationManager.notify((int)alarm.ALARM_ID,builder.build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }


    private final IBinder mBinder =new  ServiceBinder();

    /**
     * Lets a client bound in the same process reach this instance through getService.
     */
    public class ServiceBinder extends Binder {
        NotificationService getService() {
            return NotificationService.this;
        }
    }
}
