/*
 * Loads the four Arvo typefaces from assets when the process starts and keeps them in static
 * fields that activities read, such as ARVO_REGULAR for text on the data report screen. It also
 * holds shared keys and constants, and builds request URLs for the network API. The pull URL asks
 * for networks near a coordinate. The push URL shares one network's SSID, encryption and
 * passphrase, percent-encoding those three values.
 */
package bribedex.data.saver;

import android.app.Application;
import android.graphics.Typeface;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DataSaverApplication extends Application {

	/**
	 * These stay null until onCreate below runs. Application.onCreate runs before any activity is
	 * created, so activities see them populated.
	 */
	protected static Typeface ARVO_BOLD = null;
	protected static Typeface ARVO_BOLD_ITALIC = null;
	protected static Typeface ARVO_ITALIC = null;
	public static Typeface ARVO_REGULAR = null;
	
	protected static String BASE_URL = "https://datasaver.example/api/";
	protected static String API_KEY = "YOUR_API_KEY";
	
	public static String TAG_EXIT = "EXIT";
	public static String TAG_REFRESH = "TAG_REFRESH"; 
	
	 
	public static String TAG_PREFERRED_LANGUAGE = "TAG_PREFERRED_LANGUAGE"; 
	public static final String TAG_ENGLISH = "en";
	public static final String TAG_GERMAN = "de";
	public static final String TAG_ITALIAN = "it";
	public static final String TAG_PORTUGUESE = "pt";
	public static final String TAG_SPANISH = "es";
	public static final String TAG_INDIA = "hi"; 
	public static final String TAG_POLISH = "pl"; 
	
	protected static final String TAG_GIVE_WEEKLY_ALERT = "TAG_GIVE_WEEKLY_ALERT";
	protected static final String TAG_GIVE_MONTHLY_ALERT = "TAG_GIVE_MONTHLY_ALERT";
	public static final String TAG_ALERT_DAY_OF_MONTH = "Mon"; 
	protected static final int TAG_ALERT_TIME_OF_DAY = 12; 
	
	protected static String TAG_FIRST_TIME_WELCOME_ACTIVITY = "TAG_FIRST_TIME_WELCOME_ACTIVITY"; 
	protected static boolean FIRST_TIME_WELCOME_ACTIVITY = false;  
	
	public static String TAG_USER_NETWORK_LIST_HAS_BEEN_SAVED = "TAG_USER_NETWORK_LIST_HAS_BEEN_SAVED"; 
	protected static boolean USER_NETWORK_LIST_HAS_BEEN_SAVED = false;   
	
	public static final String TAG_OPEN = "OPEN";
	public static final String TAG_WPA = "WPA";
	public static final String TAG_WEP = "WEP";  
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		ARVO_BOLD = Typeface.createFromAsset(getAssets(), "fonts/Arvo-Bold.ttf");
		ARVO_BOLD_ITALIC = Typeface.createFromAsset(getAssets(), "fonts/Arvo-BoldItalic.ttf");
		ARVO_ITALIC = Typeface.createFromAsset(getAssets(), "fonts/Arvo-Italic.ttf");
		ARVO_REGULAR = Typeface.createFromAsset(getAssets(), "fonts/Arvo-Regular.ttf");
	}
	
	public static String getNetworksInMyAreaURL(double LAT, double LNG){
		// The coordinates are appended with Java's default double formatting, and nothing here is
		// encoded.
		return BASE_URL+"?apiKey="+API_KEY+"&lat="+LAT+"&lng="+LNG+"&callType=pull";
	}
	
	public static String getshareNetworkURL(double LAT, double LNG,String SSID,String ENCRYPTION,String PASSPHASE) {
		return BASE_URL+"?apiKey="+API_KEY+"&lat="+LAT+"&lng="+LNG+"&callType=push&SSID="+encodeQueryValue(SSID)+"&Encryption="+encodeQueryValue(ENCRYPTION)+"&Passphrase="+encodeQueryValue(PASSPHASE); 
		
	}
	
	// Escapes a user-supplied value so it can't alter the query string
	private static String encodeQueryValue(String value) {
		try {
			// String.valueOf turns a null value into the text "null" rather than failing. Java
			// guarantees UTF-8 support, so the unencoded fallback below is not expected to run.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}
}
