package bribedex.data.saver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;

import bribedex.data.saver.model.DataUsage;
import bribedex.data.saver.model.Network;
import bribedex.data.saver.utility.DateUtility;
import bribedex.data.saver.utility.JsonUtility;


import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/** What the tests share: waiting for other threads, the sharing server's answers, the settings menu. */
final class TestSupport {
    private TestSupport() {
    }

    /** Waits for work that the app hands to other threads (Volley, AsyncTask) to reach the main thread. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call())
                return;
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    /** A usage row for today with the given byte counts. */
    static DataUsage usageToday(long sent, long received) {
        DataUsage today = new DataUsage();
        today.DATA_SENT = sent;
        today.DATA_RECEIVED = received;
        today.DAY = DateUtility.getDay();
        today.MONTH = DateUtility.getMonth();
        today.YEAR = DateUtility.getYear();
        return today;
    }

    static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; )
                body.write(buffer, 0, n);
            return body.toString("UTF-8");
        }
    }

    /** The networks that the sharing server holds near the point, as Home reads them. */
    static ArrayList<Network> pull(double lat, double lng) throws Exception {
        return JsonUtility.getNetworks(get(DataSaverApplication.getNetworksInMyAreaURL(lat, lng)));
    }

    static void push(String name, String type, String passphrase, double lat, double lng) throws Exception {
        get(DataSaverApplication.getshareNetworkURL(lat, lng, name, type, passphrase));
    }

    /** Opens the settings popup of the screen and picks the item at the position. */
    static void pickSettingsItem(Activity activity, int position) {
        activity.findViewById(R.id.setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow window = shadowOf(activity.getApplication()).getLatestPopupWindow();
        ListView list = findList(window.getContentView());
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView findList(android.view.View view) {
        if (view instanceof ListView)
            return (ListView) view;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (list != null)
                    return list;
            }
        return null;
    }
}
