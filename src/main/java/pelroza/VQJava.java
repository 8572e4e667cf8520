/*
 * Static entry points that forward to the single MainNativeActivity instance for billing,
 * achievements, leaderboards and sign-in, and that handle some work themselves. Dialogs, browser
 * launches and analytics events are posted to the activity's UI thread with runOnUiThread, so
 * callers may be on any thread. The rating prompt keeps its state in default SharedPreferences
 * under "counter" and "rated". The full-version price is fetched on a separate thread into a
 * static field, so getFullVersionPrice gives a usable value only after queryFullVersionPrice has
 * run and its thread has finished. Event parameters must be built with createMap and setToMap
 * before they are passed to reportEvent2.
 */
package pelroza;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.vending.billing.IInAppBillingService;
import com.flurry.android.FlurryAgent;
import com.viquagames.fcfhd.MainNativeActivity;
import com.viquagames.fcfhd.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class VQJava {
    private static final String TAG = "VQJava";
    
    // Full version price, filled in by queryFullVersionPrice.
    private static String fullVersionPrice = "";
    
	// List assets files
    static String getAssetsFilesList()
    {
    	// Joins the collected entries in walk order, one per line, so directories appear just
    	// before their contents.
    	String logText = "";
    	ArrayList<String> result = new ArrayList<String>();
        listAssetFiles("", result);
        for(String cFile : result)
        	logText += cFile + "\n";
        
        return logText;
    }
    
    /**
     * Depth-first walk of the asset tree that appends entries to the caller's list. For example,
     * root containing fonts/a.ttf yields "/", "/fonts/", "/fonts/a.ttf".
     */
    static boolean listAssetFiles(String path, ArrayList<String> list) 
    {
        try 
        {
        	AssetManager am = MainNativeActivity.getInstance().getAssets(); 
        	
            String [] files = am.list(path);
            
    		if (files!=null && files.length > 0) 
    		{
    			// Directories get a trailing slash: the root call, made with "", records "/", and
    			// path "fonts" records "/fonts/".
    			list.add((path==""? "" : "/" + path) + "/");
    			// Child paths are built without a leading slash, e.g. "fonts" + "/" + "a.ttf". The
    			// return value of each recursive call is ignored, so a failing child is logged and
    			// its siblings are still visited.
    			for (String file : files)
    				listAssetFiles(path == "" ? file : path + "/" + file, list);
    		} 
    		else
    			list.add("/" + path);// THIS IS A FILE -- ADD
    		
    		return true;
        }
        catch (Exception e) 
        {
        	// On failure the method returns false, but entries added to the list before the
        	// exception stay there.
        	Log.d(TAG, "exception for " + path);
        	Log.d(TAG, e.toString());
        }
        return false;
    } 
	
    static void goToBackground()
    {
    	// Passing true moves the whole task back, even if this activity is not the task's root.
    	MainNativeActivity.getInstance().moveTaskToBack(true);
    }
    
    public static void purchaseFullVersion()
    {
    	MainNativeActivity.getInstance().doPurchaseFullVersion();
    }
    
    public static void consumeFullVersion()
    {
    	MainNativeActivity.getInstance().doConsumeFullVersion();
    }
    
    public static void purchaseAirFresheners()
    {
    	MainNativeActivity.getInstance().doPurchaseAirFresheners();
    }
    
    public static void restoreFullVersion()
    {
    	MainNativeActivity.getInstance().doRestoreFullVersion();
    }
    
    // Returns the locale e.g. en_US
    public static String getLocale()
    {
    	return Locale.getDefault().toString();
    }
    
    // Returns the language e.g. en, ja, fr...
    public static String getLanguage()
    {
    	return Locale.getDefault().getLanguage();
    }
    
    public static void openMoreGames()
    {
    	// Starting an activity is posted to the UI thread because callers may be on another
    	// thread.
    	MainNativeActivity.getInstance().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.publisher.example/moregames"));
				MainNativeActivity.getInstance().startActivity(browserIntent);
			}
		});
    	
    }
    
    // Show the given HTML in a web view inside a dialog.
    public static void popupWebView(final String html)
    {
    	MainNativeActivity.getInstance().runOnUiThread(new Runnable()
		{
			public void run()
			{
				MainNativeActivity this_activity = MainNativeActivity.getInstance();
				
				AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(this_activity, R.style.AlertDialogCustom));
				alert.setTitle("Subscribe to our Newsletter!");

				WebView wv = new WebView(this_activity)
				{
			        // Reporting itself as a text editor lets the soft keyboard open for input
			        // fields in the loaded HTML.
			        @Override
			        public boolean onCheckIsTextEditor() { return true; }
				};
				
				wv.loadData(html, "text/html; charset=utf-8", "UTF-8");
				
				wv.setFocusable(true);
				wv.requestFocus(View.FOCUS_DOWN);
				
				// Links load inside this same view; returning true stops the system from passing
				// the URL to another app.
				wv.setWebViewClient(new WebViewClient() {
				    @Override
				    public boolean shouldOverrideUrlLoading(WebView view, String url) {
				        view.loadUrl(url);
				        return true;
				    }
				});
				
				// Taking focus on press and release lets form fields in the page receive key
				// input; returning false leaves the touch to the WebView's own handling.
				wv.setOnTouchListener(new View.OnTouchListener() {
			        public boolean onTouch(View v, MotionEvent event)
			        {
			            switch (event.getAction())
			            {
			                case MotionEvent.ACTION_DOWN:
			                case MotionEvent.ACTION_UP:
			                    if (!v.hasFocus()) {
			                        v.requestFocus();
			                    }
			                    break;
			            }
			            return false;
			        }
			    });
				
				
				alert.setView(wv);
				alert.setNegativeButton("Close", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id)
					{
					    dialog.dismiss();
					}
				});
				alert.show();
				// Focus is requested again after show, when the view is attached to the dialog's
				// window.
				wv.setFocusable(true);
				wv.requestFocus(View.FOCUS_DOWN);
			}
		});
    }
    
    public static void checkAskRate()
    {
    	// show the rating dialog when the stored counter reaches one of the set values
    	
    	MainNativeActivity.getInstance().runOnUiThread(new Runnable()
		{
			public void run()
			{
				MainNativeActivity this_activity = MainNativeActivity.getInstance();
				
				try
				{
					SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(this_activity);
					// The counter counts calls made while the user has not rated, starting at
					// zero.
					int counter = app_preferences.getInt("counter", 0);
					boolean rated = app_preferences.getBoolean("rated", false);
					
					if (!rated)
					{					 
						// The prompt appears only when the stored value is 6 or 24, i.e. on the
						// 7th and 25th call; any other value just increments the counter.
						if (counter == 6 || counter == 24)
						{
							AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(this_activity, R.style.AlertDialogCustom));
							alert.setTitle("Rate First Class Flurry HD");
							alert.setMessage("Enjoy playing? Then please support us by rating the game 5 stars. Thank you!");
	
							alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							  public void onClick(DialogInterface dialog, int whichButton) {
							    // Do nothing.
							  }
							});
							alert.setPositiveButton("Rate 5 Stars", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
									MainNativeActivity this_activity = MainNativeActivity.getInstance();
									
									// save into the settings that this user has been rated
									SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(this_activity);
									SharedPreferences.Editor editor = app_preferences.edit();
									        
									// Committed before the store is opened, so the prompt stops
									// once the user chooses to rate.
									editor.putBoolean("rated", true);
									editor.commit();
									
									// and then open up the link to the Google Play Store so they can rate us five stars
									String appName = this_activity.getApplicationContext().getPackageName();//your application package name i.e play.google.com/store/apps/details?id=<appname> 
									try
									{
										// The market: scheme needs a store app; with none
										// installed, ActivityNotFoundException sends the user to
										// the web page instead.
										this_activity.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + appName)));
									}
									catch (ActivityNotFoundException anfe) 
									{
										this_activity.startActivity(
										new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id=" + appName)));
									}
								}
							});
							alert.show();
						}
						
						// The increment runs whether or not the dialog was shown; Cancel leaves
						// "rated" false, so the prompt at 24 can still appear.
						SharedPreferences.Editor editor = app_preferences.edit();
				 
						counter++;
						// store the new value
						editor.putInt("counter", counter);
				 
						// Commit to storage
						editor.commit();
					}
				}
				catch (Exception e)
				{
					Log.d(TAG, e.toString());
				}
			}
		});
    }
    
    // provide the event key e.g. "name-press"
    public static void reportEvent1(final String eventId)
    {
    	MainNativeActivity.getInstance().runOnUiThread(new Runnable() 
		{
			public void run()
			{
				// The event is logged with the analytics library on the UI thread.
				FlurryAgent.logEvent(eventId);
			}
		});
    }
    
    // provide parameters hashmap created using the createMap and setToMap functions below
    public static void reportEvent2(final String eventId, Object parameters)
    {
    	// The cast runs on the caller's thread, so the object must be the HashMap made by
    	// createMap.
    	final HashMap<String,String> hmap = (HashMap<String,String>)parameters;
    	MainNativeActivity.getInstance().runOnUiThread(new Runnable() 
		{
			public void run()
			{	
				FlurryAgent.logEvent(eventId, hmap);
			}
		});
    }
    
    public static Object createMap()
    {
    	return new HashMap<String,String>();
    }
    
    public static void setToMap(Object map, String key, String value)
    {
		HashMap<String,String> hmap = (HashMap<String,String>)map;
    	// Setting a key that already exists replaces its earlier value.
    	hmap.put(key, value);
    }
    
    public static void unlockAchievement(String achievementName)
    {
    	MainNativeActivity.getInstance().unlockAchievement(achievementName);
    }
    
    public static void showAchievements()
    {
    	MainNativeActivity.getInstance().showAchievements();
    }
    
    public static void submitScore(int score)
    {
    	MainNativeActivity.getInstance().submitScore(score);
    }
    
    public static void showLeaderboards()
    {
    	MainNativeActivity.getInstance().showLeaderboards();
    }
    
    public static void connectGamesServices(boolean fromClick)
    {
    	MainNativeActivity.getInstance().connectGamesServices(fromClick);
    }
    
    /**
     * Only widthPixels and heightPixels of the caller's object are written; its other fields keep
     * their values. From KitKat on, real metrics give the full display size; older versions report
     * through getMetrics.
     */
    public static void getRealMetrics(DisplayMetrics inmetrics)
    {
    	DisplayMetrics metrics = new DisplayMetrics();
    	
        Display display = MainNativeActivity.getInstance().getWindowManager().getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
        	 display.getRealMetrics(metrics);
        	 inmetrics.widthPixels = metrics.widthPixels;
        	 inmetrics.heightPixels = metrics.heightPixels;
        }
        else
        {
        	display.getMetrics(metrics);
        	inmetrics.widthPixels = metrics.widthPixels;
       	 	inmetrics.heightPixels = metrics.heightPixels;
        }
    }
    
    public static void queryFullVersionPrice(final IInAppBillingService service)
    {
		// The billing service call blocks, so it runs on its own thread, and its result is left in
		// the static field.
		Thread newThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				ArrayList<String> skuList = new ArrayList<String>();
				skuList.add("fcfhd_fullversion");
				Bundle querySkus = new Bundle();
				querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
				
				try
				{
					// Asks billing API version 3 for details of the "inapp" item; a response code
					// of 0 means success.
					Bundle skuDetails = service.getSkuDetails(3, MainNativeActivity.getInstance().getPackageName(), "inapp",querySkus);
					int response = skuDetails.getInt("RESPONSE_CODE");
					if (response == 0)
					{
						ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
						for(String thisResponse : responseList) 
						{
							JSONObject object = new JSONObject(thisResponse);
							String sku = object.getString("productId");
							
							// Get other details like price etc.
							String priceMicrosString = object.getString("price_amount_micros");
							String priceCurrency = object.getString("price_currency_code");
							
							long priceMicros = Long.parseLong(priceMicrosString);
							// Prices arrive in millionths, e.g. 1990000 becomes 1.99 and,
							// formatted to two decimals, "USD 1.99".
							double priceActual = priceMicros / 1000000.0;
							
							DecimalFormat df = new DecimalFormat("0.00");
							String priceText = df.format(priceActual);
							String price = priceCurrency + " " + priceText;
							
							// Only the full-version product updates the stored price; other
							// entries are ignored.
							if (sku.equals("fcfhd_fullversion"))
								fullVersionPrice = price;

						}
					}
				}
				catch (Exception e)
				{
					// Any failure here, including JSON or number parsing, leaves the previously
					// stored price unchanged.
					Log.d(TAG, "Exception querying full version price: " + e);
				}
			}
		});
		newThread.start();
    }
    
    public static String getFullVersionPrice()
    {
    	// Returns "" until a query thread has stored a price.
    	return fullVersionPrice;
    }
}
