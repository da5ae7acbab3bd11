/*
 * Robolectric tests of the app's background work: the receiver that switches tracking services
 * with the wifi state, the usage services that turn TrafficStats readings into one database row
 * per day, the detector that stores and shares the saved network the phone is connected to, and
 * the alarm service with its weekly notification. Time moves only when the tests idle the main
 * looper. Traffic counters are set through the static ShadowTrafficStats before a service is
 * created, so its first reading is the baseline. Results are read back through the same database
 * classes the app writes with, and the sharing test points DataSaverApplication.BASE_URL at a
 * local SharingServer.
 */
package bribedex.data.saver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;

import bribedex.data.saver.db.AlarmDB;
import bribedex.data.saver.db.MobileUsageDB;
import bribedex.data.saver.db.NertworkDB;
import bribedex.data.saver.db.WifiUsageDB;
import bribedex.data.saver.model.Alarm;
import bribedex.data.saver.model.DataUsage;
import bribedex.data.saver.model.Network;
import bribedex.data.saver.model.NetworkSettings;
import bribedex.data.saver.service.MobileUsageUpdateService;
import bribedex.data.saver.service.NewNetworkDetectorService;
import bribedex.data.saver.service.NotificationService;
import bribedex.data.saver.service.WifiUsageUpdateService;
import bribedex.data.saver.utility.AlarmUtility;
import bribedex.data.saver.utility.DateUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowTrafficStats;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import sharing.SharingServer;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /**
     * The Robolectric application of the running test; every database, system service and shadow
     * below is reached through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static void poll() {
        // Moves the main looper's clock forward five seconds, running each task posted to fire
        // within that time, so a service's delayed polls get their turn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    private static DataUsage today(List<DataUsage> rows) {
        // Fails unless the query found exactly one row, so usage split over two rows or never
        // written is caught.
        assertEquals(1, rows.size());
        return rows.get(0);
    }

    @Test
    public void wifiStateReceiverSwitchesTheTrackingServices() {
        ShadowTrafficStats.setTotalRxBytes(1000);
        ShadowTrafficStats.setTotalTxBytes(1000);

        // The broadcast reaches the app's wifi receiver only when the main looper is idled next;
        // WIFI_STATE_ENABLED starts the detector and wifi tracking and stops mobile tracking.
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedService and getNextStoppedService take intents off queues in the order
        // they were issued, so these lines also pin the order of the calls.
        assertEquals(NewNetworkDetectorService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(WifiUsageUpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(MobileUsageUpdateService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // DISABLING already counts as off: mobile tracking starts again and both wifi services
        // stop.
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLING));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MobileUsageUpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(WifiUsageUpdateService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(NewNetworkDetectorService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Nothing else is left in the queue, so the disabling broadcast started the mobile service
        // alone.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void mobileUsageServiceAddsTheTrafficOfEachPollToTodaysRow() {
        ShadowTrafficStats.setMobileTxBytes(1000);
        ShadowTrafficStats.setMobileRxBytes(5000);
        // create() alone, with no start command, is enough here for the service to take its
        // baseline of 1000 sent and 5000 received and begin polling.
        Robolectric.buildService(MobileUsageUpdateService.class).create();

        ShadowTrafficStats.setMobileTxBytes(1300);
        ShadowTrafficStats.setMobileRxBytes(5800);
        poll();
        ShadowTrafficStats.setMobileTxBytes(1400);
        ShadowTrafficStats.setMobileRxBytes(6000);
        poll();

        // Deltas add up: sent grows by 300 then 100, giving 400, and received by 800 then 200,
        // giving 1000, all in the row for DateUtility's day, month and year.
        DataUsage row = today(new MobileUsageDB(app).getDataUsage(DateUtility.getDay(), DateUtility.getMonth(), DateUtility.getYear()));
        assertEquals(400, row.DATA_SENT);
        assertEquals(1000, row.DATA_RECEIVED);
    }

    @Test
    public void wifiUsageServiceAddsTheTrafficOfEachPollToTodaysRowKeepingSentAndReceivedApart() {
        ShadowTrafficStats.setTotalTxBytes(2000);
        ShadowTrafficStats.setTotalRxBytes(9000);
        // Baseline of 2000 sent and 9000 received.
        Robolectric.buildService(WifiUsageUpdateService.class).create();

        ShadowTrafficStats.setTotalTxBytes(2300);
        ShadowTrafficStats.setTotalRxBytes(10000);
        poll();
        ShadowTrafficStats.setTotalTxBytes(2400);
        ShadowTrafficStats.setTotalRxBytes(10500);
        poll();

        // Sent grows 300 + 100 = 400 and received 1000 + 500 = 1500; the totals differ, so any
        // swap of the two columns fails.
        DataUsage row = today(new WifiUsageDB(app).getDataUsage(DateUtility.getDay(), DateUtility.getMonth(), DateUtility.getYear()));
        assertEquals(400, row.DATA_SENT);
        assertEquals(1500, row.DATA_RECEIVED);
    }

    @Test
    public void wifiUsageRowsKeepByteCountsPastTwoGigabytes() {
        DataUsage big = new DataUsage();
        // Both counts exceed 2147483647, the largest int, so they come back intact only if the
        // row's fields and columns keep full long values.
        big.DATA_SENT = 3000000000L;
        big.DATA_RECEIVED = 5000000000L;
        big.DAY = 2;
        big.MONTH = 3;
        big.YEAR = 2026;
        WifiUsageDB db = new WifiUsageDB(app);
        db.insertDataUsage(big);

        // The date is given explicitly here; today() only checks that exactly one row came back.
        DataUsage row = today(db.getDataUsage(2, 3, 2026));
        assertEquals(3000000000L, row.DATA_SENT);
        assertEquals(5000000000L, row.DATA_RECEIVED);
    }

    /** The detector's pass over a phone whose current saved network is the given one. */
    private void detectWhileConnectedTo(String ssid) {
        WifiConfiguration current = new WifiConfiguration();
        // Android keeps SSIDs in double quotes; the detector stores the bare name, as the next
        // test expects Cafe.
        current.SSID = "\"" + ssid + "\"";
        // KeyMgmt.NONE with no WEP key makes the network OPEN.
        current.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        // CURRENT marks it as the network the phone is connected to.
        current.status = WifiConfiguration.Status.CURRENT;
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).addNetwork(current);
        // Granted before create(): once created, the detector holds a GPS location request, as the
        // destroy test shows.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Robolectric.buildService(NewNetworkDetectorService.class).create();
        poll();
    }

    @Test
    public void detectorStoresTheConnectedSavedNetworkOnceAsNewAndSharesItWhenOpen() throws Exception {
        SharingServer server = new SharingServer(0);
        // Points the app's sharing calls at the local server.
        DataSaverApplication.BASE_URL = server.url();
        try {
            detectWhileConnectedTo("Cafe");

            List<Network> found = new NertworkDB(app).getNewNetworks();
            assertEquals(1, found.size());
            assertEquals("Cafe", found.get(0).NAME);
            // Stored as upper-case OPEN, and with SHARE set to 1 for an open network.
            assertEquals("OPEN", found.get(0).TYPE);
            assertEquals(1, found.get(0).SHARE);
            // The upload finishes on another thread, so the test polls the server until it lists a
            // network near 0, 0.
            TestSupport.waitFor(() -> !TestSupport.pull(0, 0).isEmpty());
            assertEquals("Cafe", TestSupport.pull(0, 0).get(0).NAME);
        } finally {
            // Stops the server even when an assertion above fails.
            server.stop();
        }
    }

    @Test
    public void destroyedDetectorStopsPollingAndItsLocationUpdates() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ServiceController<NewNetworkDetectorService> detector = Robolectric.buildService(NewNetworkDetectorService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Once created and idled, the detector holds exactly one GPS location request.
        assertEquals(1, shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).size());

        detector.destroy();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wifi is switched off after destroy(); its staying off through the five-second poll is
        // what the test takes as proof that no detector pass ran after destroy.
        wifi.setWifiEnabled(false);
        poll();

        // destroy() must also have removed the location request.
        assertTrue(shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        assertFalse(wifi.isWifiEnabled());
    }

    @Test
    public void detectorSkipsANetworkKnownUnderTheSameNameAndType() {
        Network mine = new Network();
        // Lower-case name and type, unlike the detected Cafe and OPEN, so the match must ignore
        // case in both.
        mine.NAME = "cafe";
        mine.TYPE = "open";
        new NertworkDB(app).insertPrivateNetwork(mine);

        detectWhileConnectedTo("Cafe");

        assertTrue(new NertworkDB(app).getNewNetworks().isEmpty());
    }

    private Alarm weeklyAlarmOn(String day) {
        Alarm alarm = new Alarm();
        // The description is the weekly-alerts text, which the notification title must match in
        // the test below.
        alarm.ALARM_DESCRIPTION = app.getString(R.string.weekly_alerts);
        alarm.HOUR = 16;
        alarm.MINUTE = 0;
        alarm.DAYS = day;
        alarm.IS_ON = 1;
        // The id returned by insertalarm is kept so fire() can pass it as the ALARM_ID extra.
        alarm.ALARM_ID = new AlarmDB(app).insertalarm(alarm);
        return alarm;
    }

    /** Fires the alarm as the AlarmManager does; returns the notifications then shown. */
    private List<Notification> fire(Alarm alarm) throws Exception {
        Intent intent = new Intent(app, NotificationService.class).putExtra("ALARM_ID", alarm.ALARM_ID);
        // Runs onStartCommand with flags 0 and start id 1, as a start of the service by the
        // AlarmManager would.
        Robolectric.buildService(NotificationService.class, intent).create().startCommand(0, 1);
        final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The rescheduling may land after startCommand returns, so the test waits until exactly
        // one alarm is scheduled.
        TestSupport.waitFor(() -> alarms.getScheduledAlarms().size() == 1);
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(alarms.getScheduledAlarms().get(0).getTriggerAtMs());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // Whatever hour the test runs, firing must set the next alarm for tomorrow at 16:00, the
        // alarm's HOUR.
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), next.get(Calendar.DAY_OF_YEAR));
        assertEquals(16, next.get(Calendar.HOUR_OF_DAY));
        // Every notification posted so far; the tests expect one for the day named in DAYS and
        // none on any other day.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void alarmServiceSchedulesTheNextAlarmAndShowsTheWeeklyAlertOnItsDay() throws Exception {
        // An instance that is built but not created is enough to ask for today's day name, in the
        // form that DAYS holds.
        String today = Robolectric.buildService(NotificationService.class).get().getToday();
        NetworkSettings plan = new NetworkSettings();
        // A monthly plan of one unit, which the expected text below treats as 1 GB.
        plan.DATA_AMOUNT_PER_MONTH = 1;
        new NertworkDB(app).saveSettings(plan);
        // Mobile 0.2 + 1.0 = 1.2 GB and wifi 0.2 + 1.8 = 2.0 GB, in decimal units, make up the 3.2
        // GB of the comment below.
        new MobileUsageDB(app).insertDataUsage(TestSupport.usageToday(200000000L, 1000000000L));
        new WifiUsageDB(app).insertDataUsage(TestSupport.usageToday(200000000L, 1800000000L));

        List<Notification> shown = fire(weeklyAlarmOn(today));

        assertEquals(1, shown.size());
        assertEquals(app.getString(R.string.weekly_alerts), shadowOf(shown.get(0)).getContentTitle().toString());
        // 3.2 GB used this month, 1 GB of it within the plan: a quarter of the other 2.2 GB
        assertEquals("550 MB " + app.getString(R.string.saved_data_week), shadowOf(shown.get(0)).getContentText().toString());
    }

    @Test
    public void alarmServiceKeepsTheWeeklyAlertQuietOnOtherDays() throws Exception {
        String today = Robolectric.buildService(NotificationService.class).get().getToday();

        // Mon unless today is Mon, in which case Tue, so the alarm's day always differs from
        // today; fire() still checks the rescheduling.
        assertTrue(fire(weeklyAlarmOn("Mon".equals(today) ? "Tue" : "Mon")).isEmpty());
    }

    @Test
    public void resetAlarmSetsAPassedTimeForTomorrowAndALaterOneForToday() throws Exception {
        // HOUR and MINUTE are left at 0, so 00:00 has already passed today and this alarm must go
        // to tomorrow.
        Alarm passed = new Alarm();
        passed.ALARM_ID = 41;
        Alarm later = new Alarm();
        // 23:59 is still ahead for the rest of the day, so it stays today; the ids differ and both
        // alarms are expected.
        later.ALARM_ID = 42;
        later.HOUR = 23;
        later.MINUTE = 59;

        AlarmUtility.resetAlarm(app, passed);
        AlarmUtility.resetAlarm(app, later);

        final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        TestSupport.waitFor(() -> alarms.getScheduledAlarms().size() == 2);
        for (ShadowAlarmManager.ScheduledAlarm scheduled : alarms.getScheduledAlarms()) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(scheduled.getTriggerAtMs());
            Calendar day = Calendar.getInstance();
            // Tells the two apart by hour: 23 expects today (offset 0), any other hour tomorrow
            // (offset 1).
            day.add(Calendar.DATE, at.get(Calendar.HOUR_OF_DAY) == 23 ? 0 : 1);
            assertEquals(day.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        }
    }
}
