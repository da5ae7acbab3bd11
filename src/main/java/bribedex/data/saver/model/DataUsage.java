/*
 * Holds one day's sent and received byte totals, its date and its REPORT_ID.
 */
package bribedex.data.saver.model;

public class DataUsage {
    public long DATA_SENT=0;
    public long DATA_RECEIVED=0;
    public long DATE_MILLISECOND;
    public int DAY;
    public int MONTH;
    public int YEAR;
    public int REPORT_ID;
}
