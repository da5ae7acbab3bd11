/*
 * Robolectric tests of the app's helpers: parsing the shared-network JSON list, formatting byte
 * counts, writing date and duration text, deriving a network type from a WifiConfiguration, adding
 * networks from a type string, and the application's fonts and share URL. Each test calls the
 * helpers directly and compares exact strings or values.
 */
package bribedex.data.saver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import bribedex.data.saver.model.Network;
import bribedex.data.saver.utility.DateUtility;
import bribedex.data.saver.utility.GeneralUtility;
import bribedex.data.saver.utility.JsonUtility;
import bribedex.data.saver.utility.NetworkUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void jsonReadsNumbersAsTextAndABadEntryEndsParsing() {
        // Entry A gives lat as a number and lng as a string, and both parse. Entry B has no
        // password, lat or lng, so parsing stops there and C is never read, leaving one network.
        List<Network> networks = JsonUtility.getNetworks("{\"wifilist\":["
                + "{\"name\":\"A\",\"network\":\"OPEN\",\"password\":\"\",\"lat\":1.5,\"lng\":\"-2.25\"},"
                + "{\"name\":\"B\",\"network\":\"WPA\"},"
                + "{\"name\":\"C\",\"network\":\"WEP\",\"password\":\"k\",\"lat\":1,\"lng\":2}]}");
        assertEquals(1, networks.size());
        assertEquals("A", networks.get(0).NAME);
        assertEquals(1.5, networks.get(0).LATITUDE, 0);
        assertEquals(-2.25, networks.get(0).LONGITUDE, 0);
        // Text that is not JSON gives an empty list, not an exception.
        assertTrue(JsonUtility.getNetworks("not json").isEmpty());
    }

    @Test
    public void sizesStepAtAThousandAndTheNumberIsCutToTwoDecimals() {
        // 1536000 bytes is 1.536 MB: getSizeInfo shows 1.54, while getDataNumberInfo cuts it to
        // 1.53.
        assertEquals("1.54 MB", GeneralUtility.getSizeInfo(1536000));
        // GB is the top unit, so 5e12 bytes stays 5000 GB.
        assertEquals("5000 GB", GeneralUtility.getSizeInfo(5e12));
        assertEquals("1.53", GeneralUtility.getDataNumberInfo(1536000));
        assertEquals("1.01", GeneralUtility.getDataNumberInfo(1010000));
        assertEquals("MB", GeneralUtility.getDataSizeInfo(1010000));
        // Units step by 1000, not 1024: 999 stays Bytes and 1000 is KB.
        assertEquals("KB", GeneralUtility.getDataSizeInfo(1000));
        assertEquals("Bytes", GeneralUtility.getDataSizeInfo(999));
        assertEquals("GB", GeneralUtility.getDataSizeInfo(2e9));
    }

    @Test
    public void datesTakeTheirOrdinalSuffixAndMonthsTheirLength() {
        // 11, 12 and 13 take th, while 21, 22, 23 and 31 take st, nd, rd and st again.
        String[][] days = {{"1", "1st"}, {"2", "2nd"}, {"3", "3rd"}, {"4", "4th"}, {"11", "11th"}, {"12", "12th"},
                {"13", "13th"}, {"21", "21st"}, {"22", "22nd"}, {"23", "23rd"}, {"31", "31st"}};
        for (String[] day : days) {
            Calendar date = Calendar.getInstance();
            date.set(2026, Calendar.JANUARY, Integer.parseInt(day[0]), 16, 5, 0);
            // 16:05 prints in twelve-hour form as 04:05:00 PM.
            assertEquals("January " + day[1] + ", 2026 04:05:00 PM", DateUtility.getDate(date.getTimeInMillis()));
        }
        // Months are 1-based here: 2 is February, which has 29 days in the leap year 2024.
        assertEquals(29, DateUtility.getNumberOfDaysInMonth(2, 2024));
        assertEquals(28, DateUtility.getNumberOfDaysInMonth(2, 2026));
        assertEquals(31, DateUtility.getNumberOfDaysInMonth(12, 2026));
        TimeZone zone = TimeZone.getDefault();
        // Even under a zone whose offset includes half an hour, the result must be plain minutes,
        // seconds and milliseconds; the old zone is put back in finally for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            // 65123 ms is 1 minute, 5 seconds and 123 ms.
            assertEquals("01:05:123", DateUtility.getDuration(65123));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void networkTypeComesFromKeyManagementThenTheWepKey() {
        WifiConfiguration psk = new WifiConfiguration();
        psk.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        WifiConfiguration enterprise = new WifiConfiguration();
        enterprise.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
        WifiConfiguration wep = new WifiConfiguration();
        // A WEP key with no key management set gives WEP, and a configuration with nothing set
        // gives OPEN.
        wep.wepKeys[0] = "\"key\"";
        assertEquals("WPA", NetworkUtility.getNetworkType(psk));
        // Enterprise IEEE8021X also counts as WPA.
        assertEquals("WPA", NetworkUtility.getNetworkType(enterprise));
        assertEquals("WEP", NetworkUtility.getNetworkType(wep));
        assertEquals("OPEN", NetworkUtility.getNetworkType(new WifiConfiguration()));
    }

    private static Network network(String name, String type) {
        Network n = new Network();
        n.NAME = name;
        n.TYPE = type;
        n.PASSPHASE = "pass";
        return n;
    }

    @Test
    public void addNetworkMatchesTheTypeByTextIgnoringCase() {
        // An activity that is only built, not created, serves here just as a Context.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // An unknown type string adds nothing and returns 0.
        assertEquals(0, NetworkUtility.addNetwork(activity, network("Unknown", "NONE")));
        NetworkUtility.addNetwork(activity, network("Open", "open"));
        // WPA2-PSK comes out as WPA, so the text need not equal WPA exactly; open and wep match
        // ignoring case.
        NetworkUtility.addNetwork(activity, network("Wpa", "WPA2-PSK"));
        NetworkUtility.addNetwork(activity, network("Wep", "wep"));

        List<String> added = new ArrayList<>();
        for (WifiConfiguration wc : ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConfiguredNetworks())
            added.add(wc.SSID + " " + NetworkUtility.getNetworkType(wc));
        // The three networks appear in the order they were added, with SSIDs in quotes, each typed
        // as asked.
        assertEquals(java.util.Arrays.asList("\"Open\" OPEN", "\"Wpa\" WPA", "\"Wep\" WEP"), added);
    }

    @Test
    public void applicationLoadsTheFontsAndEscapesTheSharedNetwork() {
        // The fonts are loaded when the application starts, before any screen is shown.
        assertNotNull(DataSaverApplication.ARVO_REGULAR);
        assertNotNull(DataSaverApplication.ARVO_BOLD);
        String url = DataSaverApplication.getshareNetworkURL(1.5, 2.5, "My Net&Co", "WPA", null);
        // The space becomes +, & becomes %26, and a null passphrase is sent as the text null.
        assertTrue(url.endsWith("&lat=1.5&lng=2.5&callType=push&SSID=My+Net%26Co&Encryption=WPA&Passphrase=null"));
        assertTrue(GeneralUtility.getTerms(app).startsWith("Terms and Conditions"));
    }
}
