/*
 * Holds the app's custom maps-receive permission name as a constant.
 */
package bribedex.data.saver;

public final class Manifest
{
    public static final class permission
    {
        public static final String MAPS_RECEIVE="app.data.saver.permission.MAPS_RECEIVE";
    }
}
