/*
 * Holds one alarm's stored fields: ID, on and vibrate flags, DAYS, time and description.
 */
package bribedex.data.saver.model;

public class Alarm {
    public long ALARM_ID=0;
    public int IS_ON=0;
    public int VIBRATE=0;
    public String DAYS=null;
    public String AM_PM="AM";
    public int HOUR;
    public int MINUTE;
    public String ALARM_DESCRIPTION;
}
