/*
 * Robolectric tests of the first screen. A normal launch copies the phone's saved wifi networks
 * into the private-network table, starts mobile tracking, sets two alarms and opens Home.
 * Launching again must not store a network twice, and an exit extra must close the screen before
 * any of that happens.
 */
package bribedex.data.saver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import org.robolectric.RuntimeEnvironment;

import bribedex.data.saver.db.NertworkDB;
import bribedex.data.saver.service.MobileUsageUpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchStoresSavedNetworksSetsAlarmsStartsMonitorAndOpensHome() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration home = new WifiConfiguration();
        // The quoted SSID is stored without quotes, and WPA_PSK key management is stored as type
        // WPA.
        home.SSID = "\"HomeNet\"";
        home.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        wifi.addNetwork(home);

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("HomeNet", new NertworkDB(context).getPrivateNetworks().get(0).NAME);
        assertEquals("WPA", new NertworkDB(context).getPrivateNetworks().get(0).TYPE);
        assertEquals(MobileUsageUpdateService.class.getName(), shadowOf(welcome).getNextStartedService().getComponent().getClassName());
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The alarms are set asynchronously, so the test polls until both are scheduled.
        TestSupport.waitFor(() -> shadowOf(alarms).getScheduledAlarms().size() == 2);

        // A second launch in the same test reuses the database, and the saved network must not be
        // added again.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertEquals(1, new NertworkDB(context).getPrivateNetworks().size());
    }

    @Test
    public void exitExtraClosesTheApp() {
        // The extra's value is TAG_EXIT itself.
        Intent exit = new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class).putExtra(DataSaverApplication.TAG_EXIT, DataSaverApplication.TAG_EXIT);

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, exit).setup().get();

        assertTrue(welcome.isFinishing());
        // The screen finishes without starting Home.
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertTrue(new NertworkDB(welcome).getPrivateNetworks().isEmpty());
    }
}
