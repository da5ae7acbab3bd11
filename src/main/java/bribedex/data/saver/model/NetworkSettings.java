/*
 * Holds plan settings; NotificationService reads the monthly amount and the cost.
 */
package bribedex.data.saver.model;

public class NetworkSettings {
    public int DATA_PLAN_LIMIT=0;
    public int DATA_AMOUNT_PER_MONTH=0;
    public int DATA_COST=0;
}
