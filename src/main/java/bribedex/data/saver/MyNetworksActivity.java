/*
 * Shows the user's saved Wi-Fi networks in three tables (private, public and new) read from the
 * local database, and lets the user share them with a remote service or restore the device's Wi-Fi
 * setup. onCreate opens the database, turns Wi-Fi on and calls setUpGui, which starts three
 * AsyncTasks that each post one row per network back to the UI thread and wires the restore button
 * and the settings popup menu. Ticking a row's share box either sends an open network at once
 * through shareOpenNetwork or asks for a passphrase first and sends it through
 * submitEncryptedNetwork, saving the SHARE flag in the database either way. RestoreNetworks
 * removes public networks from the WifiManager and the database, re-adds the private ones and
 * resets the public table. Ads are built only when RemoveAdsActivity.showAd allows them.
 */
package bribedex.data.saver;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import bribedex.data.saver.db.NertworkDB;
import bribedex.data.saver.model.Network;
import bribedex.data.saver.model.NetworkSettings;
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

import java.util.ArrayList;

/**
 * Screen that owns the database handle and the request queue used by the row listeners, the
 * passphrase dialog and the inner AsyncTasks; db must be set in onCreate before setUpGui runs,
 * because setUpGui and every task read it.
 */
public class MyNetworksActivity extends AppCompatActivity
{
    //Ads
    private AdView adView = null;
    /**
     * Stays null until createIntertisialAds runs with ads allowed, which is why
     * displayInterstitial checks for null before asking whether it is loaded.
     */
    private InterstitialAd interstitial;

    //database
    NertworkDB db = null;

    //network settings
    NetworkSettings settings = null;

    //Volley Http requests
    RequestQueue requestQueue = null;

    /**
     * Order matters here: the database is opened before setUpGui, because setUpGui reads all three
     * network lists from it and the row listeners write back to it. Wi-Fi is switched on before
     * the tables are built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed whenever this window takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //set my layout
        setContentView(R.layout.activity_my_networks);

        //create/get local database
        db = new NertworkDB(this);

        //initialize the network settings
        settings = db.getNetworkSettings();

        //enable wifi
        NetworkUtility.enableWifi(this);

        //set up gui
        setUpGui();

        //create add mob ad
        createAdMobAd();
    }

    /**
     * Sets the Arvo font on the table headers, starts one AsyncTask per table, and wires the
     * restore button and the settings icon. Each network list is read from the database here on
     * the UI thread, and the task only adds the rows, so a database change after this call is not
     * reflected until the screen is rebuilt.
     */
    public void setUpGui()
    {
        //customize the text views
        ((TextView)findViewById(R.id.ssid)).setTypeface(DataSaverApplication.ARVO_REGULAR);
        ((TextView)findViewById(R.id.encryption)).setTypeface(DataSaverApplication.ARVO_REGULAR);
        ((TextView)findViewById(R.id.pass_phase)).setTypeface(DataSaverApplication.ARVO_REGULAR);
        ((TextView)findViewById(R.id.lat)).setTypeface(DataSaverApplication.ARVO_REGULAR);
        ((TextView)findViewById(R.id.lng)).setTypeface(DataSaverApplication.ARVO_REGULAR);

        ((TextView)findViewById(R.id.ssid_user)).setTypeface(DataSaverApplication.ARVO_REGULAR);
        ((TextView)findViewById(R.id.encryption_user)).setTypeface(DataSaverApplication.ARVO_REGULAR);
        ((TextView)findViewById(R.id.pass_phase_user)).setTypeface(DataSaverApplication.ARVO_REGULAR);
        ((TextView)findViewById(R.id.lat_user)).setTypeface(DataSaverApplication.ARVO_REGULAR);
        ((TextView)findViewById(R.id.lng_user)).setTypeface(DataSaverApplication.ARVO_REGULAR);
        ((TextView)findViewById(R.id.share_user)).setTypeface(DataSaverApplication.ARVO_REGULAR);

        ((TextView)findViewById(R.id.new_ssid_user)).setTypeface(DataSaverApplication.ARVO_REGULAR);
        ((TextView)findViewById(R.id.new_encryption_user)).setTypeface(DataSaverApplication.ARVO_REGULAR);
        ((TextView)findViewById(R.id.new_pass_phase_user)).setTypeface(DataSaverApplication.ARVO_REGULAR);
        ((TextView)findViewById(R.id.new_lat_user)).setTypeface(DataSaverApplication.ARVO_REGULAR);
        ((TextView)findViewById(R.id.new_lng_user)).setTypeface(DataSaverApplication.ARVO_REGULAR);
        ((TextView)findViewById(R.id.new_share_user)).setTypeface(DataSaverApplication.ARVO_REGULAR);

        //add user networks
        new AddPrivateNetworksToTable((TableLayout)findViewById(R.id.private_networks),db.getPrivateNetworks()).execute();

        //add public networks
        new AddPublicNetworksToTable((TableLayout)findViewById(R.id.public_networks),db.getPublicNetworks()).execute();

        //add NEW networks
        new AddNewNetworksToTable((TableLayout)findViewById(R.id.new_networks),db.getNewNetworks()).execute();


        ((TextView)this.findViewById(R.id.prompt_networks_downloaded)).setTypeface(DataSaverApplication.ARVO_REGULAR);
        ((TextView)this.findViewById(R.id.prompt_network_original_list)).setTypeface(DataSaverApplication.ARVO_REGULAR);
        ((TextView)this.findViewById(R.id.prompt_new_list)).setTypeface(DataSaverApplication.ARVO_REGULAR);

        ((Button)this.findViewById(R.id.prompt_restore)).setTypeface(DataSaverApplication.ARVO_REGULAR);
        ((Button)this.findViewById(R.id.prompt_restore)).setOnClickListener(new View.OnClickListener()
        {
            // Hides the button at once and runs the real work 50 ms later on the same thread, so
            // the button blinks once per tap. The Wi-Fi check happens at the time of the delayed
            // run, not at the time of the tap.
            @Override
            public void onClick(final View v)
            {
                v.setVisibility(View.INVISIBLE);
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The button is shown again before the Wi-Fi check, so it comes back
                        // whether or not the restore starts. With Wi-Fi off, no task runs and the
                        // user only sees the turn-on-Wi-Fi alert.
                        v.setVisibility(View.VISIBLE);

                        //wifi is turned on
                        if(NetworkUtility.isWifiEnabled(MyNetworksActivity.this))
                            new RestoreNetworks().execute();
                        else
                            NetworkUtility.showTurnOnWifiAlert(MyNetworksActivity.this, MyNetworksActivity.this.getString(R.string.prompt_wifi_off_restore));
                    }
                },50);
            }
        });

        ((ImageView)findViewById(R.id.setting)).setOnClickListener(new View.OnClickListener()
        {
            // Builds a new PopupMenu on each tap, themed through a ContextThemeWrapper with
            // R.style.PopupStyle and anchored to the settings icon.
            @Override
            public void onClick(View v)
            {
                // PopupMenu.
                Context wrapper = new ContextThemeWrapper(MyNetworksActivity.this, R.style.PopupStyle);
                final PopupMenu popup = new PopupMenu(wrapper,(ImageView)MyNetworksActivity.this.findViewById(R.id.setting));
                popup.getMenuInflater().inflate(R.menu.main_menu, popup.getMenu());

                //insert fonts
                Menu menu = popup.getMenu();

                // Walks the top-level items and applies the custom font to each one. For an item
                // that has a submenu, its children are styled first and then the item itself.
                for(int i = 0; i < menu.size(); i++)
                {
                    MenuItem mi = menu.getItem(i);
                    //for aapplying a font to subMenu ...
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

                //find out what the user selected
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
                {
                    @Override
                    public boolean onMenuItemClick(MenuItem item)
                    {
                        // Runs before the switch on every click, so the popup's menu is checked
                        // against the ad settings whichever item was chosen, even one that closes
                        // the screen.
                        RemoveAdsActivity.validateMenu(MyNetworksActivity.this,popup);

                        //select a selected item
                        switch (item.getItemId())
                        {
                            case R.id.menu_home:
                            {
                                NavigationUtility.loadHome(MyNetworksActivity.this);
                                break;
                            }
                            // Starts a fresh copy of this same activity on top of the current one,
                            // so the tables are rebuilt from the database.
                            case R.id.menu_my_networks:
                            {
                                MyNetworksActivity.this.startActivity(new Intent(getApplicationContext(),MyNetworksActivity.class));
                                break;
                            }
                            case R.id.menu_data_reports:
                            {
                                MyNetworksActivity.this.startActivity(new Intent(getApplicationContext(),DataReportActivity.class));
                                break;
                            }
                            case R.id.menu_language:
                            {
                                MyNetworksActivity.this.startActivity(new Intent(getApplicationContext(),ChooseLanguageActivity.class));
                                break;
                            }
                            case R.id.menu_data_plan:
                            {
                                MyNetworksActivity.this.startActivity(new Intent(getApplicationContext(),DataPlanActivity.class));
                                break;
                            }
                            case R.id.menu_remove_ads:
                            {
                                MyNetworksActivity.this.startActivity(new Intent(getApplicationContext(),RemoveAdsActivity.class));
                                break;
                            }
                            case R.id.menu_rate_us:
                            {
                                NavigationUtility.rateUs(MyNetworksActivity.this);
                                break;
                            }
                            case R.id.menu_share:
                            {
                                NavigationUtility.shareApp(MyNetworksActivity.this);
                                break;
                            }
                            case R.id.menu_exit:
                            {
                                NavigationUtility.exit(MyNetworksActivity.this);
                                break;
                            }
                        }
                        // Returns true for every item, including ids not in the switch, so any
                        // click counts as handled.
                        return true;
                    }
                });

                popup.show();
            }
        });
    }

    /**
     * Adds a smart-size banner into ad_layout only when showAd returns true; otherwise adView
     * stays null, and onDestroy relies on that null check. The ad request gets setGender called
     * twice on the same builder, with female and then male, before build.
     */
    public void createAdMobAd()
    {
        boolean showAds = RemoveAdsActivity.showAd(this);
        if(showAds)
        {
            //create a new add view layout
            adView = new AdView(this);

            //set adsize
            adView.setAdSize(AdSize.SMART_BANNER);

            //set the unit id
            adView.setAdUnitId(getString(R.string.banner_ad_id));

            //add the ads to my layout
            LinearLayout layout = (LinearLayout) findViewById(R.id.ad_layout);
            // The layout must contain R.id.ad_layout as a LinearLayout; the banner is appended
            // after any views already in it.
            layout.addView(adView);

            //create a new ad request with the gender
            AdRequest adRequest = new AdRequest.Builder().setGender(AdRequest.GENDER_FEMALE).setGender(AdRequest.GENDER_MALE).build();

            //load the newly requested ad
            adView.loadAd(adRequest);
        }
    }

    /**
     * Creates and starts loading an interstitial only when ads are allowed. The load is
     * asynchronous, so displayInterstitial shows it only once isLoaded reports true.
     */
    public void createIntertisialAds()
    {
        boolean showAds = RemoveAdsActivity.showAd(this);
        if(showAds)
        {
            //set the adunit id for the intersitial ad
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId(getString(R.string.interstitial_ad_id));

            //create adrequest
            AdRequest adRequest = new AdRequest.Builder().build();

            //begin load the intersitial
            interstitial.loadAd(adRequest);
        }
    }

    /**
     * Does nothing if ads are now turned off, if the interstitial was never created, or if it has
     * not finished loading.
     */
    public void displayInterstitial()
    {
        boolean showAds = RemoveAdsActivity.showAd(this);
        if(showAds)
        {
            if (interstitial != null && interstitial.isLoaded())
                interstitial.show();
        }
    }

    /**
     * Inflates one item_private_network row for a network and returns it, or null when the
     * inflated root is not a TableRow. The passphrase column is filled with a mask and then hidden
     * with GONE, so the passphrase text is never shown.
     */
    public TableRow getPrivateTableRow(final Network network)
    {
        final View table_row = View.inflate(this, R.layout.item_private_network, null);
        if(table_row instanceof TableRow)
        {
            ((TextView) table_row.findViewById(R.id.ssid)).setText(network.NAME);
            ((TextView) table_row.findViewById(R.id.encryption)).setText(network.TYPE);
            ((TextView) table_row.findViewById(R.id.pass_phase)).setText("***");
            ((TextView) table_row.findViewById(R.id.lat)).setText(String.valueOf(network.LATITUDE));
            ((TextView) table_row.findViewById(R.id.lng)).setText(String.valueOf(network.LONGITUDE));
            ((TextView) table_row.findViewById(R.id.pass_phase)).setVisibility(View.GONE);

            // The checkbox is set before its listener is attached, so filling it from the stored
            // SHARE value does not trigger a share or a database write.
            if(network.SHARE == 1)
                ((CheckBox) table_row.findViewById(R.id.share_network)).setChecked(true);
            else
                ((CheckBox) table_row.findViewById(R.id.share_network)).setChecked(false);

            //share or turn off share based on user selection
            ((CheckBox) table_row.findViewById(R.id.share_network)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                // Checking an open network uploads it at once with a success toast and stores
                // SHARE = 1 in the private table. Checking any other type opens the passphrase
                // dialog, which stores the flag only if the user confirms. Unchecking stores SHARE
                // = 0 and sends nothing to the server.
                @Override
                public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked)
                {
                    //user wishes to share network
                    if(isChecked)
                    {
                        //can be shared open
                        if(network.TYPE.equalsIgnoreCase(DataSaverApplication.TAG_OPEN))
                        {
                            // The upload and the database update are not tied together: SHARE
                            // becomes 1 locally whether or not the request later succeeds.
                            MyNetworksActivity.shareOpenNetwork(MyNetworksActivity.this, network, true);
                            network.SHARE = 1;
                            db.updateSharePrivateNetwork(network);
                        }
                        else
                            shareEncryptedNetwork(network,(CheckBox)table_row.findViewById(R.id.share_network),false);
                    }
                    //user wishes to turn off network sharing
                    else
                    {
                        network.SHARE = 0;
                        db.updateSharePrivateNetwork(network);
                    }
                }
            });

            return (TableRow)table_row;
        }
        else
            return null;
    }

    /**
     * Same row as getPrivateTableRow, built from the same item_private_network layout, except that
     * share changes are saved with updateShareNewNetwork and the passphrase dialog is told this is
     * a new network.
     */
    public TableRow getNewTableRow(final Network network)
    {
        final View table_row = View.inflate(this, R.layout.item_private_network, null);
        if(table_row instanceof TableRow)
        {
            ((TextView) table_row.findViewById(R.id.ssid)).setText(network.NAME);
            ((TextView) table_row.findViewById(R.id.encryption)).setText(network.TYPE);
            ((TextView) table_row.findViewById(R.id.pass_phase)).setText("***");
            ((TextView) table_row.findViewById(R.id.lat)).setText(String.valueOf(network.LATITUDE));
            ((TextView) table_row.findViewById(R.id.lng)).setText(String.valueOf(network.LONGITUDE));
            ((TextView) table_row.findViewById(R.id.pass_phase)).setVisibility(View.GONE);

            // Set before the listener is attached, so loading the stored flag does not start a
            // share.
            if(network.SHARE == 1)
                ((CheckBox) table_row.findViewById(R.id.share_network)).setChecked(true);
            else
                ((CheckBox) table_row.findViewById(R.id.share_network)).setChecked(false);

            //share or turn off share based on user selection
            ((CheckBox) table_row.findViewById(R.id.share_network)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                // Mirrors the private-row listener but writes to the new-networks table. An
                // encrypted network passes true, so a confirmed passphrase dialog also saves to
                // the new-networks table.
                @Override
                public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked)
                {
                    //user wishes to share network
                    if(isChecked)
                    {
                        //can be shared open
                        if(network.TYPE.equalsIgnoreCase(DataSaverApplication.TAG_OPEN))
                        {
                            MyNetworksActivity.shareOpenNetwork(MyNetworksActivity.this, network, true);
                            network.SHARE = 1;
                            db.updateShareNewNetwork(network);
                        }
                        else
                            shareEncryptedNetwork(network,(CheckBox)table_row.findViewById(R.id.share_network),true);
                    }
                    //user wishes to turn off network sharing
                    else
                    {
                        network.SHARE = 0;
                        db.updateShareNewNetwork(network);
                    }
                }
            });

            return (TableRow)table_row;
        }
        else
            return null;
    }

    /**
     * Adds one private row per network in list order on the calling thread, which must be the UI
     * thread. This is the synchronous counterpart of AddPrivateNetworksToTable.
     */
    public void addPrivateTableRows(TableLayout table,ArrayList<Network> networks)
    {
        for(int i = 0; i < networks.size(); i++)
        {
            Network network = networks.get(i);
            TableRow table_row = getPrivateTableRow(network);
            table.addView(table_row);
        }
    }

    /**
     * Public rows show name, type, a masked passphrase and coordinates, with no share box and no
     * listener. Returns null when the inflated root is not a TableRow.
     */
    public TableRow getPublicTableRow(Network network)
    {
        View table_row = View.inflate(this, R.layout.item_public_network, null);
        if(table_row instanceof TableRow)
        {
            ((TextView) table_row.findViewById(R.id.ssid)).setText(network.NAME);
            ((TextView) table_row.findViewById(R.id.encryption)).setText(network.TYPE);
            ((TextView) table_row.findViewById(R.id.pass_phase)).setText("***");
            ((TextView) table_row.findViewById(R.id.lat)).setText(String.valueOf(network.LATITUDE));
            ((TextView) table_row.findViewById(R.id.lng)).setText(String.valueOf(network.LONGITUDE));

            return (TableRow)table_row;
        }
        else
            return null;
    }

    /**
     * Synchronous counterpart of AddPublicNetworksToTable; must be called on the UI thread because
     * it inflates and adds views.
     */
    public void addPublicTableRows(TableLayout table,ArrayList<Network> networks)
    {
        for(int i = 0; i < networks.size(); i++)
        {
            Network network = networks.get(i);
            TableRow table_row = getPublicTableRow(network);
            table.addView(table_row);
        }
    }

    /**
     * Static so it can run with any Context, not only this activity. It sends a GET request built
     * from the network's coordinates, name, type and stored PASSPHASE, on a new RequestQueue made
     * just for this one call.
     */
    public static void shareOpenNetwork(final Context context,final Network network,final boolean show_success_prompt)
    {
        // The URL is built by DataSaverApplication from the network's own fields. For open
        // networks this is the stored PASSPHASE, unlike the encrypted path, which uses text typed
        // into the dialog.
        String  QUERY_URL = DataSaverApplication.getshareNetworkURL(network.LATITUDE,network.LONGITUDE,network.NAME,network.TYPE,network.PASSPHASE);

        //instantiate the rquest queue, stopped once its one request is answered
        final RequestQueue requestQueue = Volley.newRequestQueue(context);

        // Request a string with a url
        StringRequest request = new StringRequest(Request.Method.GET,QUERY_URL,new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                // Stopping the queue once its only request has answered ends this queue's worker
                // threads. Each call creates a new queue, so stopping it does not affect other
                // calls.
                requestQueue.stop();
                if(show_success_prompt)
                    Toast.makeText(context,network.NAME + " " + context.getString(R.string.prompt_share_network),Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // A failure is silent: the queue is stopped and no message is shown. The SHARE
                // flag set by the caller stays 1.
                requestQueue.stop();
            }
        });

        //set retry policy
        request.setRetryPolicy(new DefaultRetryPolicy(60000,1,1.0f));

        //Add the request to the RequestQueue.
        requestQueue.add(request);
    }

    /**
     * Opens a dialog asking for the passphrase of an encrypted network. Confirming stores SHARE =
     * 1 in the table chosen by isNewNetwork and uploads with the typed text. Cancelling in any way
     * unticks the checkbox, which runs the row listener's unchecked branch and saves SHARE = 0.
     */
    private void shareEncryptedNetwork(final Network network,final CheckBox checkBox,final boolean isNewNetwork)
    {
        //ask the user to enter the passphase
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this,R.layout.item_enter_passphase,null);
        final EditText passphase = (EditText)view.findViewById(R.id.passphase);
        builder.setView(view);
        builder.setTitle(R.string.passphase);

        //user wishes to share !!!!
        builder.setPositiveButton(R.string.share, new DialogInterface.OnClickListener()
        {
            // The flag is saved before the request is sent, so it stays 1 even if the upload
            // fails. The typed passphrase goes only into the URL; network.PASSPHASE is not
            // changed.
            public void onClick(DialogInterface dialog, int whichButton)
            {
                network.SHARE = 1;
                if(isNewNetwork)
                    db.updateShareNewNetwork(network);
                else
                    db.updateSharePrivateNetwork(network);

                // The typed passphrase is trimmed, so spaces at either end are dropped, and an
                // empty entry is sent as an empty passphrase.
                String  QUERY_URL = DataSaverApplication.getshareNetworkURL(network.LATITUDE,network.LONGITUDE,network.NAME,network.TYPE,passphase.getText().toString().trim());
                submitEncryptedNetwork(network,QUERY_URL);
            }
        });

        //user cancels it!!!
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
        {
            // dialog.cancel() also fires the OnCancelListener below, so setChecked(false) runs
            // twice. The second call finds the box already unticked and does nothing.
            public void onClick(DialogInterface dialog, int whichButton)
            {
                dialog.cancel();
                checkBox.setChecked(false);
            }
        });
        //back or a touch outside cancels it too
        builder.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            // Covers the back key and a touch outside the dialog. Without this, the box would stay
            // ticked while SHARE was never saved as 1.
            public void onCancel(DialogInterface dialog)
            {
                checkBox.setChecked(false);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Sends an already built share URL and shows a toast naming the network on success. Unlike
     * shareOpenNetwork, it reuses one queue stored on the activity, created on first use, and
     * never stops it after a reply.
     */
    public void submitEncryptedNetwork(final Network network,String QUERY_URL)
    {
        //instantiate the rquest queue once for this screen
        if(requestQueue == null)
            requestQueue = Volley.newRequestQueue(MyNetworksActivity.this);

        // Request a string with a url
        StringRequest request = new StringRequest(Request.Method.GET,QUERY_URL,new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                // The toast is the only feedback, and it appears only on a successful response.
                // Errors go to the empty listener below and show nothing.
                Toast.makeText(MyNetworksActivity.this,network.NAME + " " + MyNetworksActivity.this.getString(R.string.prompt_share_network),Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
            }
        });

        //set retry policy
        request.setRetryPolicy(new DefaultRetryPolicy(60000,1,1.0f));

        //Add the request to the RequestQueue.
        requestQueue.add(request);
    }

    /**
     * Returns true without inflating anything, so the action bar gets no options menu. Navigation
     * goes through the popup on the settings icon instead.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Releases the banner only when createAdMobAd built one; when ads were off, adView is null and
     * the call is skipped.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if(adView != null)
            adView.destroy();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    /**
     * Runs on every return to the screen, so the ad area is checked again against the current ad
     * setting after the user visits another screen such as RemoveAdsActivity.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        RemoveAdsActivity.validateAds(this,(LinearLayout)findViewById(R.id.ad_layout));
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    /**
     * Fills the public table. doInBackground only loops over a list that was already loaded; each
     * row is built and added inside runOnUiThread, because views may only be touched on the UI
     * thread. Rows arrive in list order, since the posts are queued in order.
     */
    public class AddPublicNetworksToTable extends AsyncTask<String, Integer, String>
    {
        /**
         * Both fields are set once in the constructor and read by the runnables posted from
         * doInBackground.
         */
        TableLayout table = null;
        ArrayList<Network> networks = null;

        //initialize the variables
        public AddPublicNetworksToTable(TableLayout table,ArrayList<Network> networks)
        {
            this.table = table;
            this.networks = networks;
        }

        @Override
        protected void onPreExecute()
        {

        }

        @Override
        protected String doInBackground(String... params)
        {
            // Posts one Runnable per network and returns at once. The rows may still be waiting to
            // be added when the task finishes, so the task ending does not mean the table is full.
            for(int i = 0; i  < networks.size(); i++)
            {
                final Network network = networks.get(i);

                //update the ui now
                MyNetworksActivity.this.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        TableRow table_row = getPublicTableRow(network);
                        table.addView(table_row);
                    }
                });

            }
            return null;
        }

        @Override
        protected void onPostExecute(String value)
        {
            super.onPostExecute(value);
        }
    }

    /**
     * Same pattern as AddPublicNetworksToTable, but each row comes from getNewTableRow, so its
     * share box saves to the new-networks table.
     */
    public class AddNewNetworksToTable extends AsyncTask<String, Integer, String>
    {
        TableLayout table = null;
        ArrayList<Network> networks = null;

        //initialize the variables
        public AddNewNetworksToTable(TableLayout table, ArrayList<Network> networks)
        {
            this.table = table;
            this.networks = networks;
        }

        @Override
        protected void onPreExecute()
        {

        }

        @Override
        protected String doInBackground(String... params)
        {
            // An empty list posts nothing and leaves the table as the layout defined it.
            for(int i = 0; i  < networks.size(); i++)
            {
                final Network network = networks.get(i);

                //update the ui now
                MyNetworksActivity.this.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        TableRow table_row = getNewTableRow(network);
                        table.addView(table_row);
                    }
                });

            }
            return null;
        }

        @Override
        protected void onPostExecute(String value)
        {
            super.onPostExecute(value);
        }
    }

    /**
     * Same pattern again for private networks, with rows from getPrivateTableRow whose share boxes
     * save to the private table.
     */
    public class AddPrivateNetworksToTable extends AsyncTask<String, Integer, String>
    {
        TableLayout table = null;
        ArrayList<Network> networks = null;

        //initialize the variables
        public AddPrivateNetworksToTable(TableLayout table, ArrayList<Network> networks)
        {
            this.table = table;
            this.networks = networks;
        }

        @Override
        protected void onPreExecute()
        {

        }

        @Override
        protected String doInBackground(String... params)
        {
            // Each posted Runnable captures its own final network, so the rows match their
            // networks even though they run after the loop has moved on.
            for(int i = 0; i  < networks.size(); i++)
            {
                final Network network = networks.get(i);

                //update the ui now
                MyNetworksActivity.this.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        TableRow table_row = getPrivateTableRow(network);
                        table.addView(table_row);
                    }
                });

            }
            return null;
        }

        @Override
        protected void onPostExecute(String value)
        {
            super.onPostExecute(value);
        }
    }

    /**
     * Removes every public network from the device and the database, then re-adds the private
     * networks through NetworkUtility.addNetwork, while a non-cancelable progress dialog shows a
     * percentage. Its Cancel button is the only way to stop it, and each loop checks isCancelled
     * at the start of every pass.
     */
    public class RestoreNetworks extends AsyncTask<String, Integer, String>
    {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute()
        {
            // The dialog cannot be closed with back or an outside touch (setCancelable(false)), so
            // the Cancel button placed in the positive slot is the only way to stop it.
            progressDialog = new ProgressDialog(MyNetworksActivity.this);
            progressDialog.setMessage(MyNetworksActivity.this.getResources().getString(R.string.prompt_removing_saved_networks));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.setProgress(0);
            progressDialog.setCancelable(false);
            progressDialog.setButton(ProgressDialog.BUTTON_POSITIVE,MyNetworksActivity.this.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener()
            {
                // Dismisses the dialog and asks the task to stop. cancel(true) may also interrupt
                // the worker thread. A cancelled AsyncTask does not call onPostExecute, which is
                // why the dialog is dismissed here.
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    RestoreNetworks.this.cancel(true);
                }
            });

            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params)
        {
            // Wi-Fi is switched on again inside the task because the button's check happened
            // earlier on the UI thread.
            final WifiManager wifi = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            wifi.setWifiEnabled(true);

            //get the public networks
            ArrayList<Network> public_networks = db.getPublicNetworks();

            // Shared by both loops, which each reset it to 0.
            int position = 0;

            //remove it from wifi manager
            for(position = 0; position < public_networks.size(); position++)
            {
                if(isCancelled())
                    return null;
                // Integer percentage of the networks done so far: with 3 public networks, the
                // values are 33, 66 and 100. An empty list skips the loop, so there is no division
                // by zero.
                progressDialog.setProgress((position + 1)*100/public_networks.size());
                // Each public network is removed by its stored ID and the configuration saved
                // after every removal. A cancel here returns before deletePublicNetwork, so the
                // database keeps entries that may already be gone from the device.
                wifi.removeNetwork(public_networks.get(position).ID);
                wifi.saveConfiguration();
            }

            //delete the public networks from the database
            db.deletePublicNetwork();

            // Read only after the public rows are deleted. A cancel inside the loop below leaves
            // public networks gone and only some private ones re-added.
            ArrayList<Network> networks = db.getPrivateNetworks();

            //create and add everything in
            for (position = 0; position < networks.size(); position++)
            {
                if(isCancelled())
                    return null;
                // The message is switched to "restoring" on the UI thread, once per private
                // network.
                MyNetworksActivity.this.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        progressDialog.setMessage(getResources().getString(R.string.prompt_restoring_networks));
                    }
                });

                // Same percentage formula for the restore pass. The bar starts again from low
                // values after the removal pass reached 100.
                progressDialog.setProgress((position + 1)*100/networks.size());
                final Network network = networks.get(position);
                NetworkUtility.addNetwork(MyNetworksActivity.this,network);
            }

            // Runs only when neither loop was cancelled. It shows the restored toast, empties the
            // public table and adds back one item_public_network row with only fonts set, so the
            // table ends up holding that single styled row and no network data.
            MyNetworksActivity.this.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    Toast.makeText(MyNetworksActivity.this,MyNetworksActivity.this.getString(R.string.prompt_user_network_restored),Toast.LENGTH_SHORT).show();

                    //update the table of public networks
                    ((TableLayout)findViewById(R.id.public_networks)).removeAllViews();

                    //create the headers for the public
                    final View table_row = View.inflate(MyNetworksActivity.this, R.layout.item_public_network, null);

                    //set the table row up
                    if(table_row instanceof TableRow)
                    {
                        ((TextView) table_row.findViewById(R.id.ssid)).setTypeface(DataSaverApplication.ARVO_REGULAR);
                        ((TextView) table_row.findViewById(R.id.encryption)).setTypeface(DataSaverApplication.ARVO_REGULAR);
                        ((TextView) table_row.findViewById(R.id.pass_phase)).setTypeface(DataSaverApplication.ARVO_REGULAR);
                        ((TextView) table_row.findViewById(R.id.lat)).setTypeface(DataSaverApplication.ARVO_REGULAR);
                        ((TextView) table_row.findViewById(R.id.lng)).setTypeface(DataSaverApplication.ARVO_REGULAR);

                        //add the row to the table layout
                        ((TableLayout)findViewById(R.id.public_networks)).addView(table_row);
                    }
                }
            });

            return null;
        }

        /**
         * Only reached when the task ran to the end, so the dialog is always dismissed here or by
         * the Cancel button.
         */
        @Override
        protected void onPostExecute(String value)
        {
            super.onPostExecute(value);
            progressDialog.dismiss();
        }
    }
}
