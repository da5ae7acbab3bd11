/*
 * Wraps starting and stopping app services by class through explicit Intents, and detects a
 * running service through ActivityManager.
 */
package bribedex.data.saver.utility;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

public class ServiceUtility {
    public static boolean isServiceRunning(Class<?> serviceClass, Context con) {
        ActivityManager manager = (ActivityManager) con.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for the whole list. Services are matched by fully qualified class
        // name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static void startService(Class<?> serviceClass, Context con){
        con.startService(new Intent(con, serviceClass));
    }

    public static void stopService(Class<?> serviceClass, Context con){
        con.stopService(new Intent(con, serviceClass));
    }
}
