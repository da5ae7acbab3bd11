/*
 * Stores the chosen app language in shared preferences under TAG_PREFERRED_LANGUAGE, with English
 * as the default, and applies it through LanguageSwitcher. setPreferredLanguage reads the stored
 * language and passes it to setLocale. setLocale saves it again before switching, so every locale
 * change also updates the stored value.
 */
package bribedex.data.saver.utility;

import android.app.Activity;

import bribedex.data.saver.DataSaverApplication;

import com.ahmedjazzar.rosetta.LanguageSwitcher;

import java.util.HashSet;
import java.util.Locale;

//=============================================================================
//The Language Utility Class
//=============================================================================
public class LanguageUtility {

    //=========================================================================
    //Set the prefered language
    //=========================================================================
    public static void setPreferredLanguage(Activity context) {
        // Reads the stored language and writes it back through setLocale before applying it.
        setLocale(context,getPreferredLanguage(context));
    }

    //=========================================================================
    //Save the prefered language of the app
    //=========================================================================
    public static void savePreferredLanguage(Activity context, String language) {
        saveLanguage(context, language);
    }

    //=========================================================================
    //Save the preferred language in the shared preference
    //=========================================================================
    public static void saveLanguage(Activity context, String language) {
        PreferenceUtility.saveStringPrefrence(context, DataSaverApplication.TAG_PREFERRED_LANGUAGE, language);
    }

    //=========================================================================
    //Get the prefered language
    //=========================================================================
    public static String getPreferredLanguage(Activity context) {
        // Falls back to TAG_ENGLISH when no language has been saved.
        return PreferenceUtility.getStringPrefrence(context, DataSaverApplication.TAG_PREFERRED_LANGUAGE, DataSaverApplication.TAG_ENGLISH);
    }

    //=========================================================================
    //Set the locale language
    //=========================================================================
    public static void setLocale(Activity context, String language) {
        // Saving happens before the switch, so the preference holds the requested language
        // whatever the switcher then does.
        savePreferredLanguage(context, language);
        // The set of seven locales is rebuilt on every call, and each Locale is made from a
        // language tag alone, with no country.
        HashSet<Locale> supportedLocales= new HashSet<>();
        supportedLocales.add(new Locale(DataSaverApplication.TAG_ENGLISH));
        supportedLocales.add(new Locale(DataSaverApplication.TAG_SPANISH));
        supportedLocales.add(new Locale(DataSaverApplication.TAG_GERMAN));
        supportedLocales.add(new Locale(DataSaverApplication.TAG_ITALIAN));
        supportedLocales.add(new Locale(DataSaverApplication.TAG_PORTUGUESE));
        supportedLocales.add(new Locale(DataSaverApplication.TAG_POLISH));
        supportedLocales.add(new Locale(DataSaverApplication.TAG_INDIA));
        LanguageSwitcher ls=new LanguageSwitcher(context);
        ls.setSupportedLocales(supportedLocales);
        // The requested language is likewise turned into a Locale without a country before it is
        // handed to the switcher along with the activity.
        ls.setLocale(new Locale(language),context);
    }

}
