/*
 * Thin wrappers that store and read string values by key in the app's default shared preferences.
 * Callers keep flags as strings through them, as the welcome screen does with its "true" marker
 * for the saved network list.
 */
package bribedex.data.saver.utility;

import android.content.Context;
import android.preference.PreferenceManager;

//=============================================================================
//The Preference Utility Class
//=============================================================================
public class PreferenceUtility {

    //=========================================================================
    //Save a string in the app's shared preferences
    //=========================================================================
    public static void saveStringPrefrence(Context context, String key, String value) {
        // apply() writes to disk in the background, but the new value is visible at once to a
        // following getStringPrefrence call.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    //=========================================================================
    //Get a string from the app's shared preferences
    //=========================================================================
    public static String getStringPrefrence(Context context, String key, String defaultValue) {
        // Returns defaultValue when the key was never saved; a non-string value under the key
        // makes getString throw a ClassCastException.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }
}
