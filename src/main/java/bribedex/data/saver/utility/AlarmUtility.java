/*
 * Schedules NotificationService alarms and checks or cancels them through a PendingIntent whose
 * request code is the alarm id cast to int. setDefaultAlarm reads the alarms stored in AlarmDB and
 * reschedules each one whose PendingIntent no longer exists. When the store is empty, it inserts
 * two default alarms and schedules them. resetAlarm turns an alarm's hour and minute into the next
 * moment they occur and hands that moment to AlarmClient.setAlarm.
 */
package bribedex.data.saver.utility;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import bribedex.data.saver.DataSaverApplication;
import bribedex.data.saver.R;
import bribedex.data.saver.alarm.AlarmClient;
import bribedex.data.saver.db.AlarmDB;
import bribedex.data.saver.model.Alarm;
import bribedex.data.saver.service.NotificationService;

import java.util.ArrayList;
import java.util.Calendar;

//=============================================================================
//The Alarm Utility Class
//=============================================================================
public class AlarmUtility {

    //=========================================================================
    //is An Alarm Already Runing
    //=========================================================================
    public static boolean alarmIsRunning(Context activity, long ALARM_ID) {
        // FLAG_NO_CREATE returns null instead of creating a PendingIntent, so this is true only
        // while one exists for NotificationService with this request code; extras are not
        // compared, only the request code and the intent's target.
        return (PendingIntent.getService(activity, (int) ALARM_ID, new Intent(activity, NotificationService.class), PendingIntent.FLAG_NO_CREATE) != null);
    }

    //=========================================================================
    //Cancel An Alarm
    //=========================================================================
    public static void cancelAlarm(Context activity, long ALARM_ID) {
        // FLAG_UPDATE_CURRENT returns the matching PendingIntent or creates one, so there is
        // always one to cancel; once it is cancelled, alarmIsRunning returns false for this id.
        PendingIntent intent = PendingIntent.getService(activity, (int) ALARM_ID, new Intent(activity, NotificationService.class), PendingIntent.FLAG_UPDATE_CURRENT);
        intent.cancel();
    }

    //=========================================================================
    //Set A Default Alarm
    //=========================================================================
    public static void setDefaultAlarm(Context context) {
        AlarmDB db = new AlarmDB(context);
        //First restore the stored alarms that are not running
        ArrayList<Alarm> alarms = db.getAlarms();
        for (int i = 0; i < alarms.size(); i++) {
            Alarm alarm = alarms.get(i);
            if (!AlarmUtility.alarmIsRunning(context, alarm.ALARM_ID)) {
                resetAlarm(context, alarm);
            }
        }
        //If No Alarm Is Stored Yet Then Set The Default Alarms
        if (alarms.size() <= 0) {
            //Set The First Default Alarm For Weekly Alerts
            Alarm weekly_alarm = new Alarm();
            weekly_alarm.ALARM_DESCRIPTION = context.getString(R.string.weekly_alerts);
            // HOUR is on the 24-hour clock, so 4 + 12 gives 16, a 4:00 PM alarm, and AM_PM is set
            // to match.
            weekly_alarm.HOUR = 4 + 12;
            weekly_alarm.MINUTE = 0;
            weekly_alarm.AM_PM = "PM";
            weekly_alarm.DAYS = DataSaverApplication.TAG_ALERT_DAY_OF_MONTH;
            weekly_alarm.IS_ON = 1;
            // The id from insertalarm must be assigned before resetAlarm, because that id becomes
            // the request code of the scheduled alarm.
            weekly_alarm.ALARM_ID = db.insertalarm(weekly_alarm);
            resetAlarm(context, weekly_alarm);
            //Set The Second Default Alarm For Monthly Alerts
            Alarm monthly_alarm = new Alarm();
            monthly_alarm.ALARM_DESCRIPTION = context.getString(R.string.monthly_alerts);
            monthly_alarm.HOUR = 12;
            monthly_alarm.MINUTE = 1;
            monthly_alarm.AM_PM = "PM";
            monthly_alarm.DAYS = DataSaverApplication.TAG_ALERT_DAY_OF_MONTH;
            monthly_alarm.IS_ON = 1;
            monthly_alarm.ALARM_ID = db.insertalarm(monthly_alarm);
            resetAlarm(context, monthly_alarm);
        }
    }


    //=========================================================================
    //Reset The Alarm
    //=========================================================================
    public static void resetAlarm(Context activity, Alarm alarm) {
        //Move the alarm to the next day if its time has already passed today
        Calendar c = Calendar.getInstance();
        int CURRENT_HOUR_OF_DAY = c.get(Calendar.HOUR_OF_DAY);
        int CURRENT_MINUTE_OF_DAY = c.get(Calendar.MINUTE);
        // Setting only the hour and minute keeps today's date, and zeroing the seconds puts the
        // alarm on the whole minute.
        c.set(Calendar.HOUR_OF_DAY, alarm.HOUR);
        c.set(Calendar.MINUTE, alarm.MINUTE);
        c.set(Calendar.SECOND, 0);
        // An alarm moves to tomorrow only when its time is strictly earlier than now. At 17:30, an
        // alarm for 16:00 or 17:10 goes to the next day, while one for 17:30 stays today. Adding
        // to DAY_OF_MONTH rolls over month and year ends.
        if (alarm.HOUR < CURRENT_HOUR_OF_DAY) {
            c.add(Calendar.DAY_OF_MONTH, 1);
        } else if (alarm.HOUR == CURRENT_HOUR_OF_DAY && alarm.MINUTE < CURRENT_MINUTE_OF_DAY) {
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        //Now set up the new alarm
        AlarmClient.setAlarm(activity, c, alarm.ALARM_ID);
    }
}
