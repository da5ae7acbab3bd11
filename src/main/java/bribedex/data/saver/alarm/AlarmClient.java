/*
 * Schedules a one-shot alarm that starts NotificationService at a given calendar time and passes
 * it the alarm id. setAlarm hands the context, time and id to a background task, and that task
 * builds the pending intent and registers it with the system alarm service.
 */
package bribedex.data.saver.alarm;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import bribedex.data.saver.service.NotificationService;

import java.util.Calendar;

public class AlarmClient {

	public static void setAlarm(Context ctx, Calendar cal, long aid) {
		new setOneTimeAlarmInBackGround(ctx, cal, aid).execute();
	}

	@SuppressLint("NewApi")
	public static class setOneTimeAlarmInBackGround extends AsyncTask<String, Integer, String> {
		Context context;
		Calendar calendar;
		long ALARM_ID;

		public setOneTimeAlarmInBackGround(Context ctx, Calendar cal, long aid) {
			calendar = cal;
			context = ctx;
			ALARM_ID = aid;
		}

		@Override
		protected void onPreExecute() {}

		@Override
		protected String doInBackground(String... params) {
			Intent myIntent = new Intent(context, NotificationService.class);
			myIntent.putExtra("ALARM_ID", ALARM_ID);
			// The alarm id, cast to int, is the request code, so each id gets its own
			// PendingIntent. Scheduling the same id again replaces that id's earlier alarm.
			PendingIntent pendingIntent = PendingIntent.getService(context, (int) ALARM_ID, myIntent, 0);
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// From KitKat on, set may be delayed by the system, so setExact is used there to fire
			// at the stated time.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				am.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
			}
			else {
				am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

			}
			return null;
		}

		@Override
		protected void onPostExecute(String paramString) {
			super.onPostExecute(paramString);
		}
	}
}
