/*
 * A manual run of the app under Robolectric that prints rather than asserts. System properties set
 * it up: server chooses the sharing server, while lat and lng give the simulated GPS fix. The
 * launcher named in the manifest is started, the activity it opens is built as HomeActivity, and
 * once Home has its list of networks every visible text and map marker is printed.
 */
package bribedex.data.saver;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sharing.SharingServer;

/**
 * Starts the app as the phone does (README): the manifest's launcher activity, with a location
 * fix given to the device and BASE_URL pointed at the sharing-server stand-in (-Dserver=URL, or
 * one of its own), then prints what Home shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // With -Dserver set, that URL is used and nothing is stopped at the end; without it a
        // SharingServer is started here and stopped after printing.
        String server = System.getProperty("server");
        SharingServer own = server == null ? new SharingServer(0) : null;
        DataSaverApplication.BASE_URL = server == null ? own.url() : server;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // The defaults apply when lat or lng is not given; parseDouble throws on text that is not
        // a number.
        fix.setLatitude(Double.parseDouble(System.getProperty("lat", "51.5007")));
        fix.setLongitude(Double.parseDouble(System.getProperty("lng", "-0.1246")));
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the launch intent, so this follows whatever the manifest marks as
        // launcher; setup() runs it through create, start and resume.
        Activity launcher = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Home is built from the intent the launcher started, so that intent's extras reach Home
        // as they would on a phone.
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        // Home fills networks only after its data arrives, which can come from another thread, so
        // the run waits for it.
        TestSupport.waitFor(() -> home.networks != null);

        System.out.println("== Home (" + DataSaverApplication.BASE_URL + ")");
        print(home.getWindow().getDecorView());
        for (MarkerOptions marker : ((MapView) home.findViewById(R.id.map)).getMap().getMarkers())
            System.out.println("map marker: " + marker.getTitle() + " at " + marker.getPosition().latitude + ", " + marker.getPosition().longitude);
        if (own != null)
            own.stop();
    }

    /**
     * Walks the view tree depth-first. An invisible view is skipped along with all its children,
     * and any TextView with text is printed, which includes buttons and the stub's Ad label.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("text: " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
