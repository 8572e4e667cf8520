/*
 * Exercises VQJava's static calls against a MainNativeActivity that Start launches under
 * Robolectric with an in-process billing service, logging clients for analytics and games, and an
 * engine shadow that logs each purchaseResult under the tag Engine. Each test makes one or a few
 * calls and checks the effect through Robolectric: the next started activity, the latest alert
 * dialog, or the last log message of a tag. Billing tests start a purchase through VQJava, then
 * buy() plays the store's screen and feeds its answer back to the activity.
 */
package pelroza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import com.viquagames.fcfhd.MainNativeActivity;

import host.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class VQJavaTest {
	private MainNativeActivity activity;
	private ShadowActivity shadow;

	@Before
	public void setUp() {
		// Start builds a new billing service with nothing owned before each test, so a purchase in
		// one test is not owned in the next.
		activity = Start.start();
		shadow = shadowOf(activity);
	}

	private static String lastLog(String tag) {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
		// Only the newest message of the tag counts; null when the tag has logged nothing.
		return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
	}

	@Test
	public void listsAssetsDepthFirst() {
		String list = VQJava.getAssetsFilesList();
		assertTrue(list, list.startsWith("/\n"));
		// Directories come with a trailing slash right before their contents, after the root "/".
		assertTrue(list, list.contains("/fonts/\n/fonts/a.fnt\n"));
	}

	@Test
	public void goesToBackground() {
		VQJava.goToBackground();
		assertTrue(shadow.isTaskMovedToBack());
	}

	@Test
	public void givesLocaleAndLanguage() {
		Locale.setDefault(Locale.JAPAN);
		assertEquals("ja_JP", VQJava.getLocale());
		assertEquals("ja", VQJava.getLanguage());
	}

	@Test
	public void opensMoreGamesInBrowser() {
		VQJava.openMoreGames();
		Intent intent = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.publisher.example/moregames", intent.getDataString());
	}

	@Test
	public void popsUpWebViewWithHtml() {
		VQJava.popupWebView("<p>News</p>");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		WebView view = (WebView) shadowOf(dialog).getView();
		assertEquals("<p>News</p>", shadowOf(view).getLastLoadData().data);
	}

	@Test
	public void asksToRateOnSeventhCallUntilRated() {
		// Six calls show no dialog and the seventh shows one; after its positive button, 30 more
		// calls show no new dialog, as the latest is still the same one.
		for (int i = 0; i < 6; i++)
			VQJava.checkAskRate();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		VQJava.checkAskRate();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the click posted to the main looper before the started activity is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.viquagames.fcfhd", shadow.getNextStartedActivity().getDataString());
		for (int i = 0; i < 30; i++)
			VQJava.checkAskRate();
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void reportsEvents() {
		VQJava.reportEvent1("name-press");
		assertEquals("event name-press", lastLog("FlurryAgent"));
		Object parameters = VQJava.createMap();
		VQJava.setToMap(parameters, "level", "3");
		VQJava.reportEvent2("level-end", parameters);
		assertEquals("event level-end {level=3}", lastLog("FlurryAgent"));
	}

	@Test
	public void givesRealMetrics() {
		shadowOf(activity.getWindowManager().getDefaultDisplay()).setRealWidth(1080);
		shadowOf(activity.getWindowManager().getDefaultDisplay()).setRealHeight(1920);
		DisplayMetrics metrics = new DisplayMetrics();
		VQJava.getRealMetrics(metrics);
		assertEquals(1080, metrics.widthPixels);
		assertEquals(1920, metrics.heightPixels);
	}

	@Test
	public void queriesFullVersionPrice() throws InterruptedException {
		// Waits up to 100 rounds of 50 ms, 5 seconds in all, for the price asked for on
		// connection; Start lists the full version at 2990000 micros in USD, expected as "USD
		// 2.99".
		for (int i = 0; i < 100 && VQJava.getFullVersionPrice().isEmpty(); i++)
			Thread.sleep(50);
		assertEquals("USD 2.99", VQJava.getFullVersionPrice());
	}

	// Starts the store's purchase screen, then gives the activity the store's answer.
	private void buy(Intent answer) {
		// Sending the intent handed to startIntentSenderForResult starts the store's PURCHASE
		// screen; the answer then returns under that request's own code.
		shadow.getLastIntentSenderRequest().send();
		assertEquals("com.android.vending.billing.PURCHASE", shadow.getNextStartedActivity().getAction());
		shadow.callOnActivityResult(shadow.getLastIntentSenderRequest().requestCode, Activity.RESULT_OK, answer);
	}

	@Test
	public void purchasesFullVersion() {
		VQJava.purchaseFullVersion();
		// pay marks the product owned and returns response 0 with its purchase record.
		buy(Start.billing.pay("fcfhd_fullversion"));
		assertEquals("fcfhd_fullversion owned", lastLog("Engine"));
	}

	@Test
	public void cancelledPurchaseIsNotOwned() {
		VQJava.purchaseFullVersion();
		buy(new Intent().putExtra("RESPONSE_CODE", 1));
		// With no message given, the log carries only the response description.
		assertEquals("IabResult: 1:User Canceled", lastLog("MainNativeActivity"));
		assertEquals("fcfhd_fullversion not owned", lastLog("Engine"));
	}

	@Test
	public void airFreshenersAreConsumedOnPurchase() throws Exception {
		VQJava.purchaseAirFresheners();
		buy(Start.billing.pay("fcfhd_airfresheners"));
		assertEquals("fcfhd_airfresheners owned", lastLog("Engine"));
		// Consumed on purchase, so the billing service lists nothing as owned.
		assertTrue(Start.billing.getPurchases(3, "", "inapp", null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST").isEmpty());
	}

	@Test
	public void restoresAndConsumesFullVersion() {
		VQJava.restoreFullVersion();
		assertEquals("fcfhd_fullversion not owned", lastLog("Engine"));
		// Paying outside the purchase flow lets the next restore find the full version.
		Start.billing.pay("fcfhd_fullversion");
		VQJava.restoreFullVersion();
		assertEquals("fcfhd_fullversion owned", lastLog("Engine"));
		VQJava.consumeFullVersion();
		assertEquals("fcfhd_fullversion not owned", lastLog("Engine"));
	}

	@Test
	public void gamesServicesNeedSignIn() {
		VQJava.connectGamesServices(false);
		VQJava.unlockAchievement("first_flight");
		VQJava.showAchievements();
		// A sign-in not from a click leaves the client signed out, so the unlock and the screen do
		// nothing after it.
		assertEquals("signed in: false", lastLog("GamesClient"));
		assertNull(shadow.getNextStartedActivity());
	}

	@Test
	public void gamesServicesAfterSignInFromClick() {
		VQJava.connectGamesServices(true);
		VQJava.unlockAchievement("first_flight");
		assertEquals("achievements: [first_flight]", lastLog("GamesClient"));
		VQJava.submitScore(1200);
		assertEquals("scores: {fcfhd_leaderboard=1200}", lastLog("GamesClient"));
		VQJava.showAchievements();
		assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", shadow.getNextStartedActivity().getAction());
		VQJava.showLeaderboards();
		assertEquals("com.google.android.gms.games.SHOW_LEADERBOARDS", shadow.getNextStartedActivity().getAction());
	}
}
