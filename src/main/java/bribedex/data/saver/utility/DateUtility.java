/*
 * Turns epoch milliseconds or the present moment into display strings and single calendar fields.
 * It uses the device's default time zone and locale, except getDuration, which formats in UTC.
 * Every method builds its own Calendar and formatter per call, so no state is shared between
 * calls. Methods without an argument read the present moment, and those taking milliseconds read
 * that instant. Month numbers go in and come out 1-based, and both methods that set a Calendar
 * from a month subtract 1 first.
 */
package bribedex.data.saver.utility;

import android.annotation.SuppressLint;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

//=============================================================================
// * The Date Utility To Format The Date And Time
//=============================================================================
public class DateUtility {

    //=========================================================================
    // * Get the date time format
    //=========================================================================
    @SuppressLint("SimpleDateFormat")
    public static String getDate(long milliseconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);
        SimpleDateFormat formatter = new SimpleDateFormat("d");
        // The day of month is formatted alone first to pick the ordinal suffix. Days ending in 1,
        // 2 or 3 get st, nd or rd, except 11, 12 and 13, which take th. So 21 gives 21st, 12 gives
        // 12th and 23 gives 23rd.
        String date = formatter.format(calendar.getTime());
        if (date.endsWith("1") && !date.endsWith("11"))
            formatter = new SimpleDateFormat("MMMM d'st', yyyy hh:mm:ss a");
        else if (date.endsWith("2") && !date.endsWith("12"))
            formatter = new SimpleDateFormat("MMMM d'nd', yyyy hh:mm:ss a");
        else if (date.endsWith("3") && !date.endsWith("13"))
            formatter = new SimpleDateFormat("MMMM d'rd', yyyy hh:mm:ss a");
        else
            formatter = new SimpleDateFormat("MMMM d'th', yyyy hh:mm:ss a");
        // The month name and the AM/PM marker follow the default locale, and hh is the 12-hour
        // clock, zero-padded from 01 to 12.
        return formatter.format(calendar.getTime());

    }

    //=========================================================================
    // * Get today date time format
    //=========================================================================
    @SuppressLint("SimpleDateFormat")
    public static String getTodayDate() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("d");
        // Same suffix choice as getDate, applied to the present moment instead of a given instant.
        String date = formatter.format(calendar.getTime());
        if (date.endsWith("1") && !date.endsWith("11"))
            formatter = new SimpleDateFormat("MMMM d'st', yyyy hh:mm:ss a");
        else if (date.endsWith("2") && !date.endsWith("12"))
            formatter = new SimpleDateFormat("MMMM d'nd', yyyy hh:mm:ss a");
        else if (date.endsWith("3") && !date.endsWith("13"))
            formatter = new SimpleDateFormat("MMMM d'rd', yyyy hh:mm:ss a");
        else
            formatter = new SimpleDateFormat("MMMM d'th', yyyy hh:mm:ss a");
        return formatter.format(calendar.getTime());

    }

    //=========================================================================
    // * Get the Duration Format
    //=========================================================================
    @SuppressLint("SimpleDateFormat")
    public static String getDuration(long milliseconds) {
        // The milliseconds are formatted as a point in time in UTC, so no zone offset is added.
        // Only minutes, seconds and milliseconds are printed, so a duration of an hour or more
        // loses its hours. 65,123 ms gives "01:05:123".
        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss:SS");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(new Date(milliseconds));

    }

    //=========================================================================
    // * Get the Time Format
    //=========================================================================
    @SuppressLint("SimpleDateFormat")
    public static String getTime(long milliseconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);
        // hh:mm a prints a 12-hour time with a zero-padded hour, so 13:05 gives 01:05 PM under an
        // English locale.
        SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a");
        return formatter.format(calendar.getTime());
    }

    //=========================================================================
    // * Get The Date Day
    //=========================================================================
    @SuppressLint("SimpleDateFormat")
    public static int getDay() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat day = new SimpleDateFormat("d");
        // Parsing the formatted d gives the day of month, 1 to 31.
        return Integer.parseInt(day.format(calendar.getTime()));
    }

    //=========================================================================
    // * Get The Date month
    //=========================================================================
    @SuppressLint("SimpleDateFormat")
    public static int getMonth() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat month = new SimpleDateFormat("M");
        // M gives the month from 1 to 12, unlike Calendar.MONTH, which counts from 0.
        return Integer.parseInt(month.format(calendar.getTime()));
    }

    //=========================================================================
    // * Get The Date Year
    //=========================================================================
    @SuppressLint("SimpleDateFormat")
    public static int getYear() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat year = new SimpleDateFormat("yyyy");
        // yyyy gives the full year, parsed to an int.
        return Integer.parseInt(year.format(calendar.getTime()));
    }

    //=========================================================================
    // * Get the date hour in hours format
    //=========================================================================
    public static int getHour(long milliseconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);
        // h is the 12-hour clock from 1 to 12, so both midnight and noon give 12; getMeridian
        // supplies the AM or PM needed to tell them apart.
        return Integer.parseInt(DateFormat.format("h", calendar.getTime()).toString());
    }

    //=========================================================================
    // * Get the date minute
    //=========================================================================
    public static int getMinute(long milliseconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);
        // m is the minute without padding, 0 to 59.
        return Integer.parseInt(DateFormat.format("m", calendar.getTime()).toString());
    }

    //=========================================================================
    // * Get Am,PM from the date hour in time format
    //=========================================================================
    public static String getMeridian(long milliseconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);
        // a gives the AM or PM marker in the default locale's wording.
        return DateFormat.format("a", calendar.getTime()).toString();
    }

    //=========================================================================
    // * Get the Date Day From The Millisecond
    //=========================================================================
    @SuppressLint("SimpleDateFormat")
    public static int getDay(long milliseconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);
        SimpleDateFormat day = new SimpleDateFormat("d");
        // Same as getDay() but for the given instant rather than now.
        return Integer.parseInt(day.format(calendar.getTime()));
    }

    //=========================================================================
    // * Get the Date Month From The Millisecond
    //=========================================================================
    @SuppressLint("SimpleDateFormat")
    public static int getMonth(long milliseconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);
        SimpleDateFormat month = new SimpleDateFormat("M");
        return Integer.parseInt(month.format(calendar.getTime()));
    }

    //=========================================================================
    // * Get the Date Year From The Millisecond
    //=========================================================================
    @SuppressLint("SimpleDateFormat")
    public static int getYear(long milliseconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);
        SimpleDateFormat year = new SimpleDateFormat("yyyy");
        return Integer.parseInt(year.format(calendar.getTime()));
    }

    //=========================================================================
    // *Get The Time Recorded For Calculation
    //=========================================================================
    public static long getDateInMilliseconds() {
        Calendar calendar = Calendar.getInstance();
        // Epoch milliseconds of now, a value the methods taking milliseconds can format.
        return calendar.getTimeInMillis();
    }

    //=========================================================================
    // *Get the current week of the year
    //=========================================================================
    public static int getCurrentWeekOfYear(int DAY, int MONTH, int YEAR) {
        Calendar calendar = Calendar.getInstance();
        // MONTH is taken 1-based, so 1 is January. The hour and minute of now stay set but do not
        // change the week. Calendar is lenient here, so a day past the month's end rolls into the
        // next month.
        calendar.set(YEAR, MONTH - 1, DAY);
        // The week number depends on the default locale's first day of the week and its minimal
        // days in the first week, so the same date can fall in different weeks on different
        // devices.
        return calendar.get(Calendar.WEEK_OF_YEAR);
    }

    //=========================================================================
    // *Get number of days in month
    //=========================================================================
    public static int getNumberOfDaysInMonth(int MONTH, int YEAR) {
        Calendar calendar = Calendar.getInstance();
        // Day 1 exists in every month, so the date never rolls into the next month before
        // getActualMaximum reads the length. For MONTH 2 this returns 29 in a leap year and 28
        // otherwise.
        calendar.set(YEAR, MONTH - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

}
