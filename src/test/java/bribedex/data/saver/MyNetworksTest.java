/*
 * Robolectric tests for the My networks screen, which shows the private, public and new network
 * tables from NertworkDB. Each test gets a fresh local SharingServer as BASE_URL and seeds the
 * database directly, then opens the screen and waits for its rows. The tests cover the listing and
 * sharing by ticking a row's box: open networks are shared at once, encrypted ones after a
 * passphrase dialog. They also check the SHARE flag that ticking stores, and restoring the user's
 * own Wi-Fi setup after removing the downloaded networks.
 */
package bribedex.data.saver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import bribedex.data.saver.db.NertworkDB;
import bribedex.data.saver.model.Network;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import sharing.SharingServer;

@RunWith(RobolectricTestRunner.class)
public class MyNetworksTest {
    private SharingServer server;
    private Application app;
    private NertworkDB db;

    @Before
    public void startServer() throws Exception {
        server = new SharingServer(0);
        DataSaverApplication.BASE_URL = server.url();
        app = RuntimeEnvironment.getApplication();
        db = new NertworkDB(app);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Builds a network with an empty passphrase at the given latitude and a fixed longitude of
     * 2.0. Tests use each latitude as a distinct spot to pull shared networks back from the
     * server.
     */
    private static Network network(String name, String type, double lat) {
        Network n = new Network();
        n.NAME = name;
        n.TYPE = type;
        n.PASSPHASE = "";
        n.LATITUDE = lat;
        n.LONGITUDE = 2.0;
        return n;
    }

    /** My networks once the three tables hold their rows (each below its header row). */
    private MyNetworksActivity open() throws Exception {
        // The row count is read from the database before the screen opens. The extra 3 is the
        // header row each table keeps at index 0, so one private and one public network mean
        // waiting for 2 + 3 = 5 children.
        final int rows = db.getPrivateNetworks().size() + db.getPublicNetworks().size() + db.getNewNetworks().size();
        final MyNetworksActivity screen = Robolectric.buildActivity(MyNetworksActivity.class).setup().get();
        TestSupport.waitFor(() -> table(screen, R.id.private_networks).getChildCount() + table(screen, R.id.public_networks).getChildCount()
                + table(screen, R.id.new_networks).getChildCount() == rows + 3);
        return screen;
    }

    private static TableLayout table(MyNetworksActivity screen, int id) {
        return (TableLayout) screen.findViewById(id);
    }

    private static String ssid(MyNetworksActivity screen, int table, int row) {
        // Row 0 of every table is its header, so data rows start at index 1.
        return ((TextView) table(screen, table).getChildAt(row).findViewById(R.id.ssid)).getText().toString();
    }

    private static CheckBox shareBox(MyNetworksActivity screen, int table, int row) {
        return (CheckBox) table(screen, table).getChildAt(row).findViewById(R.id.share_network);
    }

    private static List<String> names(List<Network> networks) {
        List<String> names = new ArrayList<>();
        for (Network n : networks)
            names.add(n.NAME);
        return names;
    }

    @Test
    public void listsPrivatePublicAndNewNetworks() throws Exception {
        // Each table gets one row, which then appears at index 1 of its own table.
        db.insertPrivateNetwork(network("Mine", "WPA", 1.0));
        db.insertPublicNetwork(network("Downloaded", "OPEN", 1.0));
        db.insertNewNetwork(network("Detected", "WEP", 1.0));

        MyNetworksActivity screen = open();

        assertEquals("Mine", ssid(screen, R.id.private_networks, 1));
        assertEquals("Downloaded", ssid(screen, R.id.public_networks, 1));
        assertEquals("Detected", ssid(screen, R.id.new_networks, 1));
        assertTrue(table(screen, R.id.private_networks).getChildAt(1) instanceof TableRow);
    }

    @Test
    public void tickingAnOpenNetworkSharesItAtOnceAndUntickingStoresZero() throws Exception {
        db.insertPrivateNetwork(network("Cafe", "OPEN", 5.0));
        MyNetworksActivity screen = open();

        // Ticking an OPEN network shares it without any dialog; the toast reads the SSID, a space,
        // then the share prompt.
        shareBox(screen, R.id.private_networks, 1).setChecked(true);
        TestSupport.waitFor(() -> ("Cafe " + app.getString(R.string.prompt_share_network)).equals(ShadowToast.getTextOfLatestToast()));
        // Pulling at 5.0, 2.0, the spot the network was stored with, returns just Cafe from the
        // server.
        assertEquals(names(TestSupport.pull(5.0, 2.0)), java.util.Collections.singletonList("Cafe"));
        assertEquals(1, db.getPrivateNetworks().get(0).SHARE);

        shareBox(screen, R.id.private_networks, 1).setChecked(false);
        // Unticking writes 0 back to the private row straight away, with no wait.
        assertEquals(0, db.getPrivateNetworks().get(0).SHARE);
    }

    @Test
    public void tickingAnEncryptedNetworkAsksItsPassphraseFirstAndCancelUnticks() throws Exception {
        db.insertPrivateNetwork(network("Office", "WPA", 6.0));
        MyNetworksActivity screen = open();
        CheckBox box = shareBox(screen, R.id.private_networks, 1);

        // A WPA network opens the passphrase dialog instead of sharing at once. Cancel unticks the
        // box, and nothing reaches the server.
        box.setChecked(true);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(box.isChecked());
        assertTrue(TestSupport.pull(6.0, 2.0).isEmpty());

        box.setChecked(true);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.passphase)).setText(" secret ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> !TestSupport.pull(6.0, 2.0).isEmpty());
        assertEquals("secret", TestSupport.pull(6.0, 2.0).get(0).PASSPHASE);
        assertEquals(1, db.getPrivateNetworks().get(0).SHARE);
    }

    @Test
    public void sharingAnEncryptedNewNetworkMarksTheNewNetworkNotThePrivateOne() throws Exception {
        // Both networks sit at 7.0. Sharing the new one must set SHARE only in the new table and
        // leave the private row, including its name, untouched.
        db.insertPrivateNetwork(network("Mine", "WPA", 7.0));
        db.insertNewNetwork(network("Found", "WPA", 7.0));
        MyNetworksActivity screen = open();

        shareBox(screen, R.id.new_networks, 1).setChecked(true);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.passphase)).setText("found-key");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        TestSupport.waitFor(() -> !TestSupport.pull(7.0, 2.0).isEmpty());
        assertEquals(1, db.getNewNetworks().get(0).SHARE);
        assertEquals(0, db.getPrivateNetworks().get(0).SHARE);
        assertEquals("Mine", db.getPrivateNetworks().get(0).NAME);
    }

    @Test
    public void restoreRemovesThePublicNetworksAndReaddsTheUsersOwn() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        Network downloaded = network("Downloaded", "OPEN", 1.0);
        // The downloaded network is first added to the Wi-Fi settings, so its public row carries
        // the ID that configuration received.
        downloaded.ID = bribedex.data.saver.utility.NetworkUtility.addOpenNetwork(app, downloaded);
        db.insertPublicNetwork(downloaded);
        db.insertPrivateNetwork(network("Mine", "OPEN", 1.0));
        final MyNetworksActivity screen = open();

        // Restore starts on the click. Idling for 60 ms lets its dialog run, and the restored
        // toast marks the end.
        screen.findViewById(R.id.prompt_restore).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        TestSupport.waitFor(() -> screen.getString(R.string.prompt_user_network_restored).equals(ShadowToast.getTextOfLatestToast()));

        List<String> ssids = new ArrayList<>();
        for (WifiConfiguration wc : wifi.getConfiguredNetworks())
            ssids.add(wc.SSID);
        // Only the user's own network remains configured, in the quoted form WifiManager keeps.
        assertEquals(java.util.Collections.singletonList("\"Mine\""), ssids);
        assertTrue(db.getPublicNetworks().isEmpty());
        // The public table is rebuilt with just its header row, whose labels are checked in column
        // order.
        assertEquals(1, table(screen, R.id.public_networks).getChildCount());
        TableRow header = (TableRow) table(screen, R.id.public_networks).getChildAt(0);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < header.getChildCount(); i++)
            labels.add(((TextView) header.getChildAt(i)).getText().toString());
        assertEquals(java.util.Arrays.asList("SSID", "Encryption", "Passphrase", "Latitude:", "Longitude:"), labels);
    }

    @Test
    public void restoreWithWifiOffAsksToTurnItOn() throws Exception {
        // Wi-Fi is turned off after the screen opens, so only the restore click sees it off.
        MyNetworksActivity screen = open();
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);

        screen.findViewById(R.id.prompt_restore).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));

        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.prompt_wifi_off_restore), ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
    }
}
