/*
 * Starts screen changes and outside actions from an Activity. It can leave through
 * WelcomeActivity, return to HomeActivity, open or share the app's store link, and restyle a menu
 * item title with the ARVO_REGULAR typeface span.
 */
package bribedex.data.saver.utility;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;

import bribedex.data.saver.DataSaverApplication;
import bribedex.data.saver.HomeActivity;
import bribedex.data.saver.R;
import bribedex.data.saver.WelcomeActivity;
import bribedex.data.saver.view.CustomTypefaceSpan;

//=============================================================================
//The Navigation Uitility
//=============================================================================
public class NavigationUtility {

    //=========================================================================
    //Exit the app
    //=========================================================================
    public static void exit(Activity activity) {
        Intent intent = new Intent(activity, WelcomeActivity.class);
        intent.putExtra(DataSaverApplication.TAG_EXIT, DataSaverApplication.TAG_EXIT);
        // CLEAR_TOP removes every activity above an existing WelcomeActivity in the task, and
        // NEW_TASK lets the launch start a task of its own. The extra carries TAG_EXIT as both key
        // and value.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    //=========================================================================
    //Load The Home Page
    //=========================================================================
    public static void loadHome(Activity activity) {
        Intent intent = new Intent(activity, HomeActivity.class);
        // CLEAR_TOP removes the activities above an existing HomeActivity, so the screens opened
        // after it are closed instead of being kept beneath a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    //=========================================================================
    //Open The App Page To Rate Us
    //=========================================================================
    public static void rateUs(Activity activity) {
        // The link is the rate_us string with the package name appended, so that resource text
        // must end exactly where the package name goes.
        String url = activity.getString(R.string.rate_us) + activity.getPackageName();
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        // If no installed app can view the link, startActivity throws ActivityNotFoundException.
        activity.startActivity(i);
    }

    //=========================================================================
    //Share The App
    //=========================================================================
    public static void shareApp(Activity activity) {
        String url = activity.getString(R.string.rate_us) + activity.getPackageName();
        // The app name and the same link, separated by a newline, serve as both the shared text
        // and the subject.
        String content = activity.getString(R.string.app_name) + "\n" + url;
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, content);
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, content);
        // A chooser titled prompt_share is shown every time, so the user picks the target app on
        // each share.
        activity.startActivity(Intent.createChooser(sharingIntent, activity.getString(R.string.prompt_share)));
    }

    //=========================================================================
    //Apply A Font To A Menu Item
    //=========================================================================
    public static void applyFontToMenuItem(MenuItem mi) {
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        // The span covers the whole title and is inclusive at both ends, so text later inserted at
        // either edge keeps the font.
        mNewTitle.setSpan(new CustomTypefaceSpan("", DataSaverApplication.ARVO_REGULAR), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }
}
