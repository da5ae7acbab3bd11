/*
 * Shows a map of the user's position and nearby Wi-Fi networks, and lets the user import those
 * networks onto the device. setUpLocationClient starts an asynchronous connection to Play location
 * services. onConnected then calls setUpUserLocation, whose listener stores each fix in location
 * and runs loadNetworksInMyArea on the first fix. That Volley request fills the shared networks
 * list and draws one marker per network. The import button later reads the same list and hands it
 * to the ImportNetworks task, which adds each network to the device and stores it through
 * NertworkDB. Banner and interstitial ads are created only when RemoveAdsActivity.showAd allows
 * them.
 */
package bribedex.data.saver;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bribedex.data.saver.db.NertworkDB;
import bribedex.data.saver.model.Network;
import bribedex.data.saver.model.NetworkSettings;
import bribedex.data.saver.utility.GpsUtility;
import bribedex.data.saver.utility.JsonUtility;
import bribedex.data.saver.utility.NavigationUtility;
import bribedex.data.saver.utility.NetworkUtility;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Locale;

public class HomeActivity extends AppCompatActivity implements LocationListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener
{

    /**
     * Created and added to ad_layout only when ads are allowed, so it stays null otherwise;
     * onDestroy checks for null before destroying it.
     */
    private AdView adView = null;
    /**
     * Stays null when ads are off, which displayInterstitial checks before showing anything.
     */
    private InterstitialAd interstitial = null;
    /**
     * Null when mapView.getMap returns no map; the marker and response code check this before
     * drawing.
     */
    private GoogleMap googleMap;
    MapView mapView;
    /**
     * Latest fix from the location listener; loadNetworksInMyArea and its response handler read
     * it, so the query must only run after a fix has arrived.
     */
    Location location = null;
    /**
     * Created lazily on the first area query and reused for later ones.
     */
    RequestQueue requestQueue = null;
    /**
     * Cleared after the first location fix, so the area query runs once per activity instance,
     * unless it fails.
     */
    boolean first_time_load = true;
    NertworkDB db = null;
    NetworkSettings settings = null;
    /**
     * Stays null until the first area response, and each later response replaces it; the import
     * button and ImportNetworks read whatever list is current.
     */
    ArrayList<Network> networks = null;
    private LocationRequest mLocationRequest;
    private GoogleApiClient mGoogleApiClient;

    /**
     * connect() in setUpLocationClient returns at once and onConnected is delivered later, so the
     * map and GUI set up after it are in place before any fix arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_home);

        db = new NertworkDB(this);
        settings = db.getNetworkSettings();

        setUpLocationClient();
        setUpGui();
        setUpMap(savedInstanceState);

        createAdMobAd();
        createIntertisialAds();

    }

    /**
     * Asks for high-accuracy fixes every 5000 ms with a fastest interval of 60000 ms; the request
     * is only sent once onConnected calls setUpUserLocation.
     */
    public void setUpLocationClient()
    {
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setFastestInterval(60000);

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        mGoogleApiClient.connect();
    }

    public void setUpGui()
    {

        ((TextView)findViewById(R.id.latitude)).setTypeface(DataSaverApplication.ARVO_REGULAR);
        ((TextView)findViewById(R.id.longitude)).setTypeface(DataSaverApplication.ARVO_REGULAR);

        ((Button) findViewById(R.id.prompt_import_networks)).setTypeface(DataSaverApplication.ARVO_REGULAR);
        ((Button)findViewById(R.id.prompt_import_networks)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                //--WIFI CALL--//
                v.setVisibility(View.INVISIBLE);
                // On every import tap, an interstitial is shown first if one has loaded.
                displayInterstitial();

                // While the button is invisible for these 50 ms it takes no further taps, so one
                // tap starts at most one check.
                new Handler().postDelayed(new Runnable() {
                    public void run()
                    {
                        v.setVisibility(View.VISIBLE);
                        if(NetworkUtility.isWifiEnabled(HomeActivity.this))
                        {
                            // While networks is null, because no area response has arrived yet,
                            // the tap does nothing and shows no message; an empty list shows the
                            // no-network toast.
                            if(networks!=null)
                            {
                                if(networks.size()!=0)
                                { importNertwork(); }
                                else
                                {
                                    Toast.makeText(HomeActivity.this, getString(R.string.prompt_no_network_imported), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        else
                        {
                            // With Wi-Fi off, an alert is shown and nothing is imported.
                            NetworkUtility.showTurnOnWifiAlert(HomeActivity.this, getString(R.string.prompt_wifi_off_import));
                        }
                    }
                }, 50);

                //--WIFI CALL--//

            }
        });

        ((ImageView)findViewById(R.id.setting)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The theme wrapper gives the popup menu the PopupStyle look.
                Context wrapper = new ContextThemeWrapper(HomeActivity.this, R.style.PopupStyle);

                final PopupMenu popup = new PopupMenu(wrapper, (ImageView) findViewById(R.id.setting));
                popup.getMenuInflater().inflate(R.menu.main_menu,popup.getMenu());


                Menu m = popup.getMenu();
                // Applies the font to every top-level item and to the items of its submenu, one
                // level deep only.
                for (int i = 0; i < m.size(); i++)
                {
                    MenuItem mi = m.getItem(i);
                    SubMenu subMenu = mi.getSubMenu();
                    if (subMenu != null && subMenu.size() > 0)
                    {
                        for (int j = 0; j < subMenu.size(); j++)
                        {
                            MenuItem subMenuItem = subMenu.getItem(j);
                            NavigationUtility.applyFontToMenuItem(subMenuItem);
                        }
                    }

                    NavigationUtility.applyFontToMenuItem(mi);
                }

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
                {
                    @Override
                    public boolean onMenuItemClick(MenuItem item)
                    {
                        // Runs on every item click, before the chosen action.
                        RemoveAdsActivity.validateMenu(HomeActivity.this, popup);
                        switch(item.getItemId())
                        {
                            case R.id.menu_my_networks :

                                startActivity(new Intent(getApplicationContext(), MyNetworksActivity.class));
                                displayInterstitial();
                                break;

                            case R.id.menu_data_reports :

                                startActivity(new Intent(getApplicationContext(), DataReportActivity.class));
                                displayInterstitial();
                                break;

                            case R.id.menu_language :

                                startActivity(new Intent(getApplicationContext(), ChooseLanguageActivity.class));
                                displayInterstitial();
                                break;

                            case R.id.menu_data_plan :

                                startActivity(new Intent(getApplicationContext(), DataPlanActivity.class));
                                displayInterstitial();
                                break;

                             // Unlike the other screens, this one opens without an interstitial.
                             case R.id.menu_remove_ads :

                                startActivity(new Intent(getApplicationContext(), RemoveAdsActivity.class));

                                break;

                            case R.id.menu_rate_us :

                                 NavigationUtility.rateUs(HomeActivity.this);
                                break;

                            case R.id.menu_share :

                                 NavigationUtility.shareApp(HomeActivity.this);
                                break;

                            case R.id.menu_exit :
                                NavigationUtility.exit(HomeActivity.this);
                                break;

                            default: break;
                        }
                        // Returns true for all ids, unknown ones included, so the click always
                        // counts as handled.
                        return true;
                    }
                });
                popup.show();
            }
        });
    }

    public void createAdMobAd()
    {
        // The banner is built and attached to ad_layout only when ads are allowed; otherwise
        // ad_layout receives no banner here.
        boolean showAds = RemoveAdsActivity.showAd(this);
        if (showAds)
        {
            adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(getString(R.string.banner_ad_id));
            LinearLayout layout = (LinearLayout) findViewById(R.id.ad_layout);
            layout.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().setGender(AdRequest.GENDER_FEMALE).setGender(AdRequest.GENDER_MALE).build();
            adView.loadAd(adRequest);
        }
    }
    /**
     * Loads a single interstitial when ads are allowed; displayInterstitial shows it only once it
     * has loaded.
     */
    public void createIntertisialAds()
    {
        boolean showAds = RemoveAdsActivity.showAd(this);
        if (showAds)
        {
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId(getString(R.string.interstitial_ad_id));
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitial.loadAd(adRequest);
        }
    }
    /**
     * Checks showAd again, so the interstitial is not shown when ads are off, when none was
     * created, or while it is still loading.
     */
    public void displayInterstitial()
    {
        boolean showAds = RemoveAdsActivity.showAd(this);
        if (showAds && interstitial != null && interstitial.isLoaded())
        {
            interstitial.show();
        }
    }

    /**
     * Starts the import task only when an area response has filled networks.
     */
    public void importNertwork()
    {
        if(networks!=null)
        {
            ImportNetworks task = new ImportNetworks();
            task.execute();
        }
    }

    /**
     * mapView needs the saved state in onCreate and is resumed at once so the map starts drawing
     * before the activity's own onResume.
     */
    public void setUpMap(Bundle savedInstanceState)
    {

        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        mapView.onResume();


        try
        {
            // If initialization throws, the stack trace is printed and setup carries on.
            MapsInitializer.initialize(getApplicationContext());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // A null map leaves the map features disabled; networks still load for the import.
        googleMap = mapView.getMap();
        if(googleMap!=null)
        { googleMap.getUiSettings().setCompassEnabled(true); }

    }

    /**
     * Imports the networks list in the background behind a progress dialog that can only be closed
     * with its cancel button.
     */
    public class ImportNetworks extends AsyncTask<String, Integer, String>
    {
        ProgressDialog progressDialog;


        @Override
        protected void onPreExecute()
        {
            progressDialog = new ProgressDialog(HomeActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.prompt_importing_networks));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.setProgress(0);
            // The dialog ignores back presses, so the cancel button is the only way to stop the
            // import.
            progressDialog.setCancelable(false);
            progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.cancel),new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    // cancel(true) marks the task as cancelled; the loop in doInBackground checks
                    // this before each network.
                    ImportNetworks.this.cancel(true);
                }
            });


            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params)
        {

            for(int i = 0; i < networks.size(); i++)
            {
                // Cancel stops before the next network, and no imported toast shows.
                if(isCancelled())
                    return null;
                // Percent done after this network, using integer division; with 3 networks it is
                // 33, 66 and then 100.
                int progress =(i+1)*100/networks.size();
                progressDialog.setProgress(progress);

                Network network = networks.get(i);
                // The ID that addNetwork returns is set on the network before the database insert,
                // so the stored row carries it.
                network.ID = NetworkUtility.addNetwork(HomeActivity.this, network);
                db.insertPublicNetwork(network);
            }

            // doInBackground runs off the main thread, so the toast is posted to the UI thread.
            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    Toast.makeText(HomeActivity.this, getString(R.string.prompt_network_imported), Toast.LENGTH_SHORT).show();
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(String values)
        {
            super.onPostExecute(values);
            // AsyncTask skips this on cancel; the cancel button has already dismissed the dialog
            // then.
            progressDialog.dismiss();
        }
    }


    /**
     * Moves the camera to the user at zoom 17 with a 70 degree tilt and adds the user marker; it
     * runs after googleMap.clear, so it needs a non-null map.
     */
    private void setMapCameraProperties(LatLng location )
    {

        CameraPosition cameraPosition = new CameraPosition.Builder().target(location).zoom(17f).tilt(70).build();
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        MarkerOptions marker = new MarkerOptions()
                .position(location)
                .title(getString(R.string.you))
                .icon(getMarker(R.drawable.user_locatoin_pin_drop));
        googleMap.addMarker(marker);

    }

    /**
     * Draws the drawable onto a bitmap of its own size, because a marker icon needs a bitmap; the
     * themed getDrawable is used only from Lollipop on, which the lint suppression covers.
     */
    @SuppressLint("NewApi")
    private BitmapDescriptor getMarker(int resource)
    {

        Drawable drawable = null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        { drawable = getResources().getDrawable(resource, getTheme()); }
        else
        {drawable = getResources().getDrawable(resource);}

        Canvas canvas = new Canvas();
        // ARGB_8888 keeps the pin's transparent pixels.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);

        // Without bounds the drawable would draw nothing onto the canvas.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);

    }


    /**
     * Picks the pin by matching the network type against the tags without regard to case. The
     * checks run in order and the last match wins, so a type containing both the open and the WPA
     * tag gets the encrypted pin, and a type matching no tag keeps the user pin.
     */
    private void addNetworkToMap(Network network)
    {

        if (googleMap != null)
        {
            LatLng location = new LatLng(network.LATITUDE, network.LONGITUDE);

            int resource = R.drawable.user_locatoin_pin_drop;


            if(network.TYPE.toLowerCase(Locale.getDefault()).contains(DataSaverApplication.TAG_OPEN.toLowerCase(Locale.getDefault())))
            { resource = R.drawable.open_network_pin_drop;}

            if(network.TYPE.toLowerCase(Locale.getDefault()).contains(DataSaverApplication.TAG_WPA.toLowerCase(Locale.getDefault())))
            { resource = R.drawable.encrypted_pin_drop;}

            if(network.TYPE.toLowerCase(Locale.getDefault()).contains(DataSaverApplication.TAG_WEP.toLowerCase(Locale.getDefault())))
            { resource = R.drawable.encrypted_pin_drop; }

            MarkerOptions marker = new MarkerOptions()
                    .position(location)
                    .title(network.NAME)
                    .icon(getMarker(resource));
            googleMap.addMarker(marker);


        }
    }


    /**
     * Needs location to be non-null; it is only called from the location listener after a fix is
     * stored.
     */
    private void loadNetworksInMyArea()
    {
        String QUERY_URL = DataSaverApplication.getNetworksInMyAreaURL(location.getLatitude(), location.getLongitude());
        if(requestQueue == null)
            requestQueue = Volley.newRequestQueue(HomeActivity.this);
        StringRequest request = new StringRequest(Request.Method.GET, QUERY_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response)
                    {

                        // The list is stored before the map check, so the import works even when
                        // there is no map.
                        networks = JsonUtility.getNetworks(response);
                        // Without map services there is no map; the networks are still kept for
                        // the import.
                        if(googleMap == null)
                            return;
                        // Clearing removes the previous network markers and user marker before
                        // this response redraws them.
                        googleMap.clear();
                        // A null parse result draws no network markers, but the camera and user
                        // marker still follow.
                        if(networks!=null)
                        {
                            for (int i = 0; i < networks.size(); i++)
                            {
                                addNetworkToMap(networks.get(i));
                            }
                        }
                        // Uses the location at response time, which may be a newer fix than the
                        // one the query was sent for.
                        setMapCameraProperties(new LatLng(location.getLatitude(), location.getLongitude()));
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // The next location fix asks again.
                        first_time_load = true;
                    }
                });

        // Waits 60 seconds per attempt, retries once, and uses a backoff multiplier of 1.0.
        request.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 1, 1.0f));
        requestQueue.add(request);
    }


    /**
     * Must run only with a connected client, which is why onConnected calls it.
     */
    private void setUpUserLocation()
    {
        PendingResult<com.google.android.gms.common.api.Status> result =  LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, new com.google.android.gms.location.LocationListener()
        {
            @Override
            public void onLocationChanged(Location _location)
            {
                // Updates the coordinate labels on every fix.
                location = _location;
                ((TextView) findViewById(R.id.latitude)).setText(getString(R.string.latitude) + " " + location.getLatitude());
                ((TextView) findViewById(R.id.longitude)).setText(getString(R.string.longitude) + " " + location.getLongitude());

                // Only the first fix queries nearby networks, or the next one after a failed query;
                // later fixes just update the labels.
                if(location != null && first_time_load)
                {
                    loadNetworksInMyArea();
                    first_time_load = false;
                }
            }
        });

        result.setResultCallback(new ResultCallback<com.google.android.gms.common.api.Status>()
        {
            @Override
            public void onResult(com.google.android.gms.common.api.Status requestLocationUpdatesResult)
            {
                // Only a failed request that comes with a resolution is acted on; other failures
                // just leave the location unset.
                if (!requestLocationUpdatesResult.isSuccess())
                {
                    // Try to resolve the error by starting an activity
                    if (requestLocationUpdatesResult.hasResolution())
                    {
                        try
                        {
                            // Starts the system's resolution screen with request code 100.
                            requestLocationUpdatesResult.startResolutionForResult(HomeActivity.this, 100);
                        }
                        catch (IntentSender.SendIntentException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Does nothing, so without a connection no location arrives and no networks are loaded.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult)
    {

    }
    @Override
    public void onConnected(Bundle bundle)
    {
        // Location updates can be requested only from this point, once the client is connected.
        setUpUserLocation();
    }

    @Override
    public void onConnectionSuspended(int i)
    {

    }

    /**
     * Updates the labels only; unlike the listener in setUpUserLocation, it never starts the area
     * query.
     */
    @Override
    public void onLocationChanged(Location _location)
    {
        location = _location;
        ((TextView) findViewById(R.id.latitude)).setText(getString(R.string.latitude) + " " + location.getLatitude());
        ((TextView) findViewById(R.id.longitude)).setText(getString(R.string.longitude) + " " + location.getLongitude());
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returns true without inflating anything, so the options menu stays empty; app actions go
        // through the settings popup instead.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    { return super.onOptionsItemSelected(item); }

    /**
     * Each time the screen returns it turns Wi-Fi on, checks GPS, rechecks the ad layout and
     * resumes the map view.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        NetworkUtility.enableWifi(this);
        GpsUtility.isGpsEnabled(this, true);
        RemoveAdsActivity.validateAds(this, (LinearLayout) findViewById(R.id.ad_layout));
        if(mapView!=null)
        { mapView.onResume(); }
    }

    @Override
    public void onPause()
    {
        // MapView needs the activity's lifecycle calls passed on to it; this one and the calls
        // below do that.
        super.onPause();
        if(mapView!=null)
        { mapView.onPause(); }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if(adView != null)
        { adView.destroy(); }
        if(mapView!=null)
        { mapView.onDestroy(); }

        // Ends the client connection opened in setUpLocationClient.
        if (mGoogleApiClient != null)
        { mGoogleApiClient.disconnect(); }
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        if(mapView!=null)
        { mapView.onLowMemory(); }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // After the default back handling, NavigationUtility.exit runs as well.
        NavigationUtility.exit(HomeActivity.this);
    }
}
