/*
 * Watches for Wi-Fi networks that the app has not yet recorded and stores them with the device's
 * last known location. Each pass runs every 5 seconds on a Handler. It turns Wi-Fi on, finds the
 * configured network whose status is CURRENT, and looks up its name and type, ignoring case, among
 * the private, public and new networks in NertworkDB. An unknown network is inserted as new, and
 * an open one is shared first and marked SHARE = 1. Location arrives from fused location updates
 * that are requested once the Google API client connects; the listener keeps only the latest fix
 * in location, which each pass reads. Passes end when onDestroy clears reload or when the
 * connection info is null.
 */
package bribedex.data.saver.service;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import bribedex.data.saver.DataSaverApplication;
import bribedex.data.saver.MyNetworksActivity;
import bribedex.data.saver.db.NertworkDB;
import bribedex.data.saver.model.Network;
import bribedex.data.saver.utility.NetworkUtility;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.List;

public class NewNetworkDetectorService extends Service implements LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Built in setUpLocationClient and used only after the client connects.
     */
    private LocationRequest mLocationRequest;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Written by the location listener and read by each pass; while it is null, passes store
     * latitude and longitude 0.
     */
    Location location=null;
    NertworkDB db=null;
    long DETECT_NETWORK_INTERVAL=5*1000;
    boolean reload=true;

    public NewNetworkDetectorService() {
    }


    @Override
    public void onCreate() {
        super.onCreate();
        db = new NertworkDB(this);
        // The client connects asynchronously, so this first pass can run before any fix and store
        // 0,0.
        setUpLocationClient();
        checkIfNewNetwork();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system recreate the service, and onCreate then reconnects the
        // client and restarts the passes.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops further passes and the location updates.
        reload=false;
        if (mGoogleApiClient != null)
            mGoogleApiClient.disconnect();
    }

    /**
     * Nothing is retried here, so location stays null and later passes store 0,0.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // From Android M onward, updates are requested only if fine location has been granted at
        // runtime; without it, location never leaves null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkFineLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            if (checkFineLocation == PackageManager.PERMISSION_GRANTED){
                setUpUserLocation();
            }
        }else{
            setUpUserLocation();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Fixes are delivered to the anonymous listener in setUpUserLocation, not to this method.
     */
    @Override
    public void onLocationChanged(Location location) {

    }


    public void checkIfNewNetwork(){
        // NAME and TYPE stay null when no configured network is CURRENT, and then nothing matches
        // and nothing is saved.
        Network current_network = new Network();
        
         //find current location
        if(location!=null){
            current_network.LATITUDE=location.getLatitude();
            current_network.LONGITUDE=location.getLongitude();
        }else{
            current_network.LATITUDE=0;
            current_network.LONGITUDE=0;
        }

        //find current network
        WifiManager wifi =(WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // This turns Wi-Fi on again on every pass; the service stops when Wi-Fi is turned off.
        wifi.setWifiEnabled(true);
        WifiInfo wifiInfo = wifi.getConnectionInfo();
        if (wifiInfo == null) {
            // Here and in onDestroy the 5 s loop stops.
            stopSelf();
        } else {
            // The list can be null, and then the network stays unnamed for this pass.
            List<WifiConfiguration> wifi_configurations = wifi.getConfiguredNetworks();
            if (wifi_configurations != null) {
                for (int i = 0; i < wifi_configurations.size(); i++) {
                    WifiConfiguration wc = wifi_configurations.get(i);
                    // The first current network wins.
                    if (wc.status == WifiConfiguration.Status.CURRENT) {
                        // WifiConfiguration keeps the SSID in double quotes, so the first and last
                        // characters are dropped; for example, "Home" with quotes is stored as
                        // Home.
                        current_network.NAME = wc.SSID.substring(1, wc.SSID.length() - 1);
                        current_network.TYPE = NetworkUtility.getNetworkType(wc);
                        break;
                    }
                }
            }

            //check if network exists
            boolean networkExists =false;
            // A match in any one of the three lists counts as known; the loops do not stop early,
            // which only costs extra comparisons.
            ArrayList<Network> private_networks=db.getPrivateNetworks();
            ArrayList<Network> public_networks=db.getPublicNetworks();
            ArrayList<Network> new_networks=db.getNewNetworks();

            for(int i=0 ;i<private_networks.size();i++){
                Network network =private_networks.get(i);
                // Both null checks keep equalsIgnoreCase from being called on a null name or type.
                if(current_network.TYPE!=null&&current_network.NAME!=null&&current_network.NAME.equalsIgnoreCase(network.NAME)&&current_network.TYPE.equalsIgnoreCase(network.TYPE))
                    networkExists=true;
            }

            for(int i=0 ;i<public_networks.size();i++){
                Network network =public_networks.get(i);
                if(current_network.TYPE!=null&&current_network.NAME!=null&&current_network.NAME.equalsIgnoreCase(network.NAME)&&current_network.TYPE.equalsIgnoreCase(network.TYPE))
                    networkExists=true;
            }

            for(int i=0 ;i<new_networks.size();i++){
                Network network =new_networks.get(i);
                if(current_network.TYPE!=null&&current_network.NAME!=null&&current_network.NAME.equalsIgnoreCase(network.NAME)&&current_network.TYPE.equalsIgnoreCase(network.TYPE))
                    networkExists=true;
            }

            //save
            if(!networkExists) {
                if (current_network.TYPE != null && current_network.NAME != null) {
                    // SHARE is set to 1 before the insert so that the saved row carries it.
                    if (current_network.TYPE.equalsIgnoreCase(DataSaverApplication.TAG_OPEN)) {
                        MyNetworksActivity.shareOpenNetwork(this, current_network, false);
                        current_network.SHARE = 1;
                    }
                    db.insertNewNetwork(current_network);
                }
            }

            //loop, until the service is destroyed
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(reload)
                        checkIfNewNetwork();
                }
            }, DETECT_NETWORK_INTERVAL);
        }
    }

    public void setUpLocationClient(){
        // The request asks for high-accuracy fixes and is handed to FusedLocationApi in
        // setUpUserLocation.
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setFastestInterval(60 * 1000);

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        // Connecting is asynchronous; onConnected or onConnectionFailed follows on a callback.
        mGoogleApiClient.connect();
    }

    private void setUpUserLocation() {
        // The listener only overwrites location with the newest fix; it does not trigger a pass.
        PendingResult<Status> result = LocationServices.FusedLocationApi.requestLocationUpdates(
                mGoogleApiClient, mLocationRequest,
                new LocationListener() {
                    @Override
                    public void onLocationChanged(Location loc) {
                        location=loc;
                    }
                });



       // Every status is ignored, so a failed registration just leaves location unset.
       result.setResultCallback(  new ResultCallback<Status>() {
            @Override
            public void onResult(@NonNull Status status) {
                if (status.isSuccess()) {
                    // Successfully registered
                } else if (status.hasResolution()) {
                } else {
                }
            }
        });
    }
 }
