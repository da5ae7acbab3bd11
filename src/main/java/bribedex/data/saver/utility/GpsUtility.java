/*
 * Checks whether the GPS location provider is switched on. When asked to, it shows a dialog that
 * either sends the user to the system location settings or, on refusal, leaves the app through
 * NavigationUtility.exit.
 */
package bribedex.data.saver.utility;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v7.app.AlertDialog;

import bribedex.data.saver.R;

//=============================================================================
//The GPS Utility Class
//=============================================================================
public class GpsUtility {


    //=========================================================================
    // * Determine if GPS is enabled
    //=========================================================================
    public static boolean isGpsEnabled(final Activity context,boolean showAlert) {
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE );
        // This reads the setting at the moment of the call; it does not watch for later changes.
        boolean status=manager.isProviderEnabled( LocationManager.GPS_PROVIDER );
        if (!status&&showAlert){
            showTurnOnGpsAlert(context);
        }
        // The dialog does not block, so the caller gets false at once even if the user then turns
        // GPS on.
        return status;
    }

    //=========================================================================
    // * Show the Turn on GPS Alert
    //=========================================================================
    public static void showTurnOnGpsAlert(final Activity context){
        // The dialog is built not cancelable, so back or an outside tap cannot dismiss it, and one
        // of the two buttons must be chosen.
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getString(R.string.prompt_gps_off))
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.prompt_yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                // Only the settings screen is opened; GPS is not checked again
                                // here.
                                context.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }
                        });
        builder.setNegativeButton(context.getString(R.string.prompt_no),
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                        // Refusing GPS closes the dialog first and then leaves the app.
                        NavigationUtility.exit(context);
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

}
