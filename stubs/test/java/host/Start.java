// The host's part, not the program's: under Robolectric it plays the device that has the store's
// billing service and launches the game's activity.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.viquagames.fcfhd.MainNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Start {
	public static BillingService billing;

	public static MainNativeActivity start() {
		Application app = RuntimeEnvironment.getApplication();
		billing = new BillingService(app);
		billing.addProduct("fcfhd_fullversion", 2990000, "USD");
		billing.addProduct("fcfhd_airfresheners", 990000, "USD");
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		bind.setPackage("com.android.vending");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				bind, new ComponentName("com.android.vending", "BillingService"), billing);
		MainNativeActivity activity = Robolectric.buildActivity(MainNativeActivity.class)
				.create().start().resume().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void run() {
		ShadowLog.stream = System.out;
		start();
	}
}
