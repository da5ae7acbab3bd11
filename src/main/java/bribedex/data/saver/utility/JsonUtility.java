/*
 * Parses a JSON object whose wifilist array holds entries with a name, network type, password,
 * latitude and longitude, turning each entry into a Network added to a list in array order.
 */
package bribedex.data.saver.utility;

import bribedex.data.saver.model.Network;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

//=========================================================================
//General Json Utility
//=========================================================================
public class JsonUtility {
    //Json tags
    private static final String TAG_WIFI_LIST = "wifilist";
    private static final String TAG_NAME = "name";
    private static final String TAG_NETWORK = "network";
    private static final String TAG_PASSWORD = "password";
    private static final String TAG_LATITUDE = "lat";
    private static final String TAG_LONGITUDE = "lng";

    //=========================================================================
    //The list of network
    //=========================================================================
    public static ArrayList<Network> getNetworks(String response){
        ArrayList<Network> networks=new ArrayList<>();
        // Any error stops parsing and returns the networks read so far. A bad entry therefore
        // drops itself and every entry after it, and a bad top level or a failing first entry
        // gives an empty list.
        try{
            //request
            JSONObject jsonObject = new JSONObject(response);
            JSONArray network_list = jsonObject.getJSONArray(TAG_WIFI_LIST);
            for (int i = 0; i < network_list.length(); i++) {
                JSONObject innerObject = network_list.getJSONObject(i);
                Network n=new Network();
                n.NAME=innerObject.getString(TAG_NAME);
                n.TYPE=innerObject.getString(TAG_NETWORK);
                n.PASSPHASE=innerObject.getString(TAG_PASSWORD);
                // Latitude and longitude are read as strings and then parsed, so a value that is
                // not a number throws and ends the loop.
                n.LATITUDE= Double.valueOf(innerObject.getString(TAG_LATITUDE));
                n.LONGITUDE= Double.valueOf(innerObject.getString(TAG_LONGITUDE));
                networks.add(n);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return networks;
    }
}
