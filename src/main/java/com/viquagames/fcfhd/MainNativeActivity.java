/*
 * Bridges the native game engine to Google Play billing and Play Games. onCreate binds the store's
 * billing service, and on connection the binder is kept in mService and VQJava is asked for the
 * full version price. A purchase leaves through purchase() and returns in onActivityResult, with
 * mPurchasingSku carrying the requested sku between them; restore and consume read the owned list
 * in tellFullVersion. Billing outcomes reach the engine through the native purchaseResult, and
 * games calls reach mGamesClient only while it reports a sign-in.
 */
package com.viquagames.fcfhd;

import android.app.NativeActivity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.games.GamesClient;

import iabutil.IabResult;
import pelroza.VQJava;

import org.json.JSONObject;

// The game's activity: the native engine runs in NativeActivity and reaches Android through VQJava.
public class MainNativeActivity extends NativeActivity {
	private static final String TAG = "MainNativeActivity";
	static final String SKU_FULL_VERSION = "fcfhd_fullversion";
	static final String SKU_AIR_FRESHENERS = "fcfhd_airfresheners";
	static final String LEADERBOARD_ID = "fcfhd_leaderboard";
	/**
	 * Request code of the purchase screen; onActivityResult handles only this code and passes any
	 * other, such as RC_GAMES_SCREEN, to the superclass.
	 */
	static final int RC_PURCHASE = 10001;
	static final int RC_GAMES_SCREEN = 5001;

	private static MainNativeActivity instance;

	/**
	 * Null until the billing service connects and after it disconnects; billing calls made then
	 * throw, and the catch blocks turn that into not owned.
	 */
	IInAppBillingService mService;
	GamesClient mGamesClient = new GamesClient();
	/**
	 * Reported to the engine when the purchase answer carries no purchase record.
	 */
	String mPurchasingSku;

	ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = IInAppBillingService.Stub.asInterface(service);
			VQJava.queryFullVersionPrice(mService);
		}
	};

	public static MainNativeActivity getInstance() {
		return instance;
	}

	// Implemented by the game's native engine: the product was bought or is owned, or not.
	public native void purchaseResult(String productId, boolean owned);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;

		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mService != null)
			unbindService(mServiceConn);
	}

	public void doPurchaseFullVersion() {
		purchase(SKU_FULL_VERSION);
	}

	public void doPurchaseAirFresheners() {
		purchase(SKU_AIR_FRESHENERS);
	}

	// Starts the store's purchase screen; its answer comes to onActivityResult.
	void purchase(String sku) {
		IabResult result;
		try {
			Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(), sku, "inapp", "");
			result = new IabResult(buyIntentBundle.getInt("RESPONSE_CODE"), "Unable to buy " + sku);
			if (result.isSuccess()) {
				PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
				mPurchasingSku = sku;
				startIntentSenderForResult(pendingIntent.getIntentSender(), RC_PURCHASE, new Intent(), 0, 0, 0);
				return;
			}
		} catch (Exception e) {
			// Code 6 is the generic Error, so a missing service or a bundle without BUY_INTENT is
			// logged with response 6:Error and the exception text.
			result = new IabResult(6, e.toString());
		}
		Log.d(TAG, result.toString());
		purchaseResult(sku, false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != RC_PURCHASE) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		// No data comes back when the purchase screen is left without an answer.
		IabResult result = new IabResult(data == null ? 1 : data.getIntExtra("RESPONSE_CODE", 0), null);
		String sku = mPurchasingSku;
		try {
			if (result.isSuccess()) {
				JSONObject purchase = new JSONObject(data.getStringExtra("INAPP_PURCHASE_DATA"));
				// On success the engine hears the productId from the purchase record, not
				// mPurchasingSku; a missing or malformed record throws and becomes code 6.
				sku = purchase.getString("productId");
				// Air fresheners are consumable: consumed at once so they can be bought again.
				if (sku.equals(SKU_AIR_FRESHENERS))
					result = new IabResult(mService.consumePurchase(3, getPackageName(), purchase.getString("purchaseToken")), null);
			}
		} catch (Exception e) {
			result = new IabResult(6, e.toString());
		}
		if (result.isFailure())
			Log.d(TAG, result.toString());
		purchaseResult(sku, result.isSuccess());
	}

	public void doRestoreFullVersion() {
		tellFullVersion(false);
	}

	public void doConsumeFullVersion() {
		tellFullVersion(true);
	}

	// Tells the engine whether the full version is owned, once consumed if asked, so it can be bought again.
	void tellFullVersion(boolean consume) {
		boolean owned = false;
		try {
			Bundle purchases = mService.getPurchases(3, getPackageName(), "inapp", null);
			// The index found in the item list is reused in the data list, so both lists must
			// share one order.
			int i = purchases.getStringArrayList("INAPP_PURCHASE_ITEM_LIST").indexOf(SKU_FULL_VERSION);
			owned = i >= 0;
			if (owned && consume) {
				JSONObject purchase = new JSONObject(purchases.getStringArrayList("INAPP_PURCHASE_DATA_LIST").get(i));
				// Owned stays true only if the store answers the consume with a nonzero code, so
				// answer 0 reports not owned; an exception after the sku is found also leaves it
				// true.
				owned = mService.consumePurchase(3, getPackageName(), purchase.getString("purchaseToken")) != 0;
			}
		} catch (Exception e) {
			Log.d(TAG, "Exception reading purchases: " + e);
		}
		purchaseResult(SKU_FULL_VERSION, owned);
	}

	public void connectGamesServices(boolean fromClick) {
		mGamesClient.signIn(fromClick);
	}

	public void unlockAchievement(String achievementName) {
		if (mGamesClient.isSignedIn())
			mGamesClient.unlockAchievement(achievementName);
	}

	public void submitScore(int score) {
		if (mGamesClient.isSignedIn())
			mGamesClient.submitScore(LEADERBOARD_ID, score);
	}

	public void showAchievements() {
		if (mGamesClient.isSignedIn())
			showGamesScreen(mGamesClient.getAchievementsIntent());
	}

	public void showLeaderboards() {
		if (mGamesClient.isSignedIn())
			showGamesScreen(mGamesClient.getAllLeaderboardsIntent());
	}

	private void showGamesScreen(final Intent screen) {
		// Posted to the UI thread, so any thread may call this; the screen's result goes to the
		// superclass in onActivityResult.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				startActivityForResult(screen, RC_GAMES_SCREEN);
			}
		});
	}
}
