/*
 * Robolectric tests for the home screen. Each test starts a local SharingServer on a free port,
 * points DataSaverApplication.BASE_URL at it and grants fine location. It then adds networks
 * through TestSupport.push, feeds a simulated GPS fix and builds HomeActivity. The tests cover the
 * coordinates and markers from the first fix, the download when no map is available, the import of
 * nearby networks into the Wi-Fi settings and the public table (including cancel, nothing nearby
 * and Wi-Fi off), and where each settings menu item leads.
 */
package bribedex.data.saver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import bribedex.data.saver.db.NertworkDB;
import bribedex.data.saver.model.Network;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import sharing.SharingServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private SharingServer server;
    private Application app;

    @Before
    public void startServerAndGrantLocation() throws Exception {
        // Port 0 lets the server take any free port. BASE_URL is a static field, so it must be set
        // before any activity is built, and every test gets its own fresh server.
        server = new SharingServer(0);
        DataSaverApplication.BASE_URL = server.url();
        app = RuntimeEnvironment.getApplication();
        // The permission is granted before any activity exists, so the screen's location code runs
        // with it already in place.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void stopServer() {
        // Stopped after every test so that no server, or its stored networks, carries over into
        // the next one.
        server.stop();
    }

    /**
     * The fix is stamped with the current time and sent as a GPS fix. simulateLocation also
     * records it as the last known location, which is why giveFix can run before the activity is
     * built.
     */
    private void giveFix(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** Home after the first fix at the point, once the server's answer is on the map. */
    private HomeActivity homeAt(double lat, double lng) throws Exception {
        giveFix(lat, lng);
        // setup() drives create, start, resume and visible in a single call.
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Neither the network list nor the markers are ready right after setup, so both conditions
        // are awaited before the test reads them.
        TestSupport.waitFor(() -> home.networks != null && !map(home).getMarkers().isEmpty());
        return home;
    }

    private static GoogleMap map(HomeActivity home) {
        return ((MapView) home.findViewById(R.id.map)).getMap();
    }

    /**
     * Titles are collected in the map's marker order, so tests can compare the exact sequence.
     */
    private static List<String> titles(HomeActivity home) {
        List<String> titles = new ArrayList<>();
        for (MarkerOptions marker : map(home).getMarkers())
            titles.add(marker.getTitle());
        return titles;
    }

    @Test
    public void firstFixShowsCoordinatesAndPinsTheNetworksNearTheUser() throws Exception {
        // Cafe lies about 11 m from the fix at 51.5007, -0.1246, and Library about 60 m away.
        // FarAway, at 48.8566, 2.3522, is hundreds of kilometres off, so only the first two should
        // be pinned.
        TestSupport.push("Cafe", "OPEN", "", 51.5008, -0.1246);
        TestSupport.push("Library", "WPA", "books", 51.5012, -0.1250);
        TestSupport.push("FarAway", "OPEN", "", 48.8566, 2.3522);

        HomeActivity home = homeAt(51.5007, -0.1246);

        // Each label is the string resource, a space, then the coordinate as Java prints the
        // double, for example 51.5007.
        assertEquals(home.getString(R.string.latitude) + " 51.5007", ((TextView) home.findViewById(R.id.latitude)).getText().toString());
        assertEquals(home.getString(R.string.longitude) + " -0.1246", ((TextView) home.findViewById(R.id.longitude)).getText().toString());
        // Order matters: the downloaded networks come first, in the order they were pushed, and
        // the user's own marker comes last.
        assertEquals(java.util.Arrays.asList("Cafe", "Library", home.getString(R.string.you)), titles(home));
        for (MarkerOptions marker : map(home).getMarkers())
            assertEquals(32, marker.getIcon().bitmap.getWidth());
        // The camera centres on the fix; the 1e-9 tolerance allows only floating-point round-off.
        assertEquals(51.5007, map(home).getCameraPosition().target.latitude, 1e-9);
        // The ad product is not owned here, so the ad container holds an AdView as its first
        // child.
        assertTrue(((LinearLayout) home.findViewById(R.id.ad_layout)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void firstFixWithoutMapServicesStillDownloadsTheNetworks() throws Exception {
        TestSupport.push("Cafe", "OPEN", "", 30.0, 3.0);
        giveFix(30.0, 3.0);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).create();
        // Setting the private googleMap field to null after create and before start makes the rest
        // of the lifecycle run with no map, yet networks must still be filled.
        Field map = HomeActivity.class.getDeclaredField("googleMap");
        map.setAccessible(true);
        map.set(controller.get(), null);
        final HomeActivity home = controller.start().resume().visible().get();

        TestSupport.waitFor(() -> home.networks != null);
        assertEquals("Cafe", home.networks.get(0).NAME);
    }

    @Test
    public void importAddsTheDownloadedNetworksToTheWifiSettingsAndThePublicTable() throws Exception {
        TestSupport.push("Cafe", "OPEN", "", 40.0, 3.0);
        // Library sits 0.001 degrees of latitude north, about 111 m, so both networks are near
        // enough to import.
        TestSupport.push("Library", "WPA", "books", 40.001, 3.0);
        final HomeActivity home = homeAt(40.0, 3.0);

        // The click starts the import; idling the main looper for 60 ms lets its progress dialog
        // appear.
        home.findViewById(R.id.prompt_import_networks).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // The success toast marks the end of the import, so the test waits for it before reading
        // the Wi-Fi settings.
        TestSupport.waitFor(() -> home.getString(R.string.prompt_network_imported).equals(ShadowToast.getTextOfLatestToast()));

        List<String> ssids = new ArrayList<>();
        for (WifiConfiguration wc : ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConfiguredNetworks())
            ssids.add(wc.SSID);
        // WifiManager keeps each SSID wrapped in double quotes, which is why WelcomeActivity
        // strips the first and last character when it reads them back.
        assertTrue(ssids.contains("\"Cafe\"") && ssids.contains("\"Library\""));
        // Imported networks are also stored in the public table in download order, so index 1 is
        // Library with its passphrase "books".
        assertEquals(2, new NertworkDB(app).getPublicNetworks().size());
        assertEquals("books", new NertworkDB(app).getPublicNetworks().get(1).PASSPHASE);
    }

    @Test
    public void cancellingTheImportStopsBeforeTheNextNetworkAndToastsNothing() throws Exception {
        TestSupport.push("A", "OPEN", "", 20.0, 3.0);
        TestSupport.push("B", "OPEN", "", 20.0001, 3.0);
        TestSupport.push("C", "OPEN", "", 20.0002, 3.0);
        final HomeActivity home = homeAt(20.0, 3.0);
        final CountDownLatch atSecond = new CountDownLatch(1);
        final CountDownLatch cancelled = new CountDownLatch(1);
        // The list is replaced by a subclass whose get(1) signals atSecond and then blocks until
        // the test releases cancelled. This pauses the import exactly between the first and second
        // network.
        home.networks = new ArrayList<Network>(home.networks) {
            @Override
            public Network get(int index) {
                if (index == 1) {
                    atSecond.countDown();
                    // The loop keeps waiting through interrupts, so get(1) returns only after the
                    // test counts down cancelled, whatever cancel(true) did.
                    while (cancelled.getCount() > 0)
                        try {
                            cancelled.await();
                        } catch (InterruptedException e) {
                            // cancel(true) interrupts the import; it goes on to its next check
                        }
                }
                return super.get(index);
            }
        };

        home.findViewById(R.id.prompt_import_networks).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        // The dialog's positive button is pressed only after the import is parked on the second
        // network; the test expects that button to cancel the task.
        assertTrue(atSecond.await(5, TimeUnit.SECONDS));
        ((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the click's work before the blocked import is released.
        shadowOf(Looper.getMainLooper()).idle();
        // Releasing the latch lets get(1) return, and the import then reaches its cancellation
        // check before the third network.
        cancelled.countDown();
        CountDownLatch finished = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs one task at a time. The no-op therefore runs only after the import
        // task queued ahead of it has ended, and the test relies on the import sharing this
        // executor.
        AsyncTask.SERIAL_EXECUTOR.execute(finished::countDown);
        assertTrue(finished.await(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();

        // B's get had already returned before the next cancellation check, so A and B are stored
        // and C is not.
        assertEquals(2, new NertworkDB(app).getPublicNetworks().size());
        // A cancelled import ends without the success toast.
        assertNotEquals(home.getString(R.string.prompt_network_imported), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void importWithNothingNearToastsAndWithWifiOffAsksToTurnItOn() throws Exception {
        // No networks were pushed near 10.0, 10.0, so the download gives an empty list and import
        // has nothing to add.
        HomeActivity home = homeAt(10.0, 10.0);
        assertEquals(0, home.networks.size());

        home.findViewById(R.id.prompt_import_networks).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        assertEquals(home.getString(R.string.prompt_no_network_imported), ShadowToast.getTextOfLatestToast());

        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        // With Wi-Fi disabled, the same click shows an alert asking to turn it on instead of
        // importing anything.
        home.findViewById(R.id.prompt_import_networks).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(home.getString(R.string.prompt_wifi_off_import), ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void settingsMenuOpensEachScreenOrIntent() throws Exception {
        HomeActivity home = homeAt(10.0, 10.0);
        // Menu positions 1 to 5 open these screens in this order; position 6 opens the store page,
        // 7 a share chooser and 8 exits.
        Object[][] expected = {
                {1, MyNetworksActivity.class.getName()},
                {2, DataReportActivity.class.getName()},
                {3, ChooseLanguageActivity.class.getName()},
                {4, DataPlanActivity.class.getName()},
                {5, RemoveAdsActivity.class.getName()},
        };
        for (Object[] item : expected) {
            TestSupport.pickSettingsItem(home, (Integer) item[0]);
            // getNextStartedActivity consumes each recorded intent, so every check sees only the
            // one started by its own click.
            assertEquals(item[1], shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        TestSupport.pickSettingsItem(home, 6);
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate intent's data ends with the app's package name.
        assertTrue(rate.getDataString().endsWith("bribedex.data.saver"));
        TestSupport.pickSettingsItem(home, 7);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).getNextStartedActivity().getAction());
        TestSupport.pickSettingsItem(home, 8);
        Intent exit = shadowOf(home).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), exit.getComponent().getClassName());
        // Exit starts WelcomeActivity again with TAG_EXIT, which makes it finish at once.
        assertNotNull(exit.getStringExtra(DataSaverApplication.TAG_EXIT));

        DataReportActivity report = Robolectric.buildActivity(DataReportActivity.class).setup().get();
        // Position 0 on another screen goes back to Home with only FLAG_ACTIVITY_CLEAR_TOP set,
        // clearing whatever sits above the existing Home.
        TestSupport.pickSettingsItem(report, 0);
        Intent back = shadowOf(report).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());
    }
}
