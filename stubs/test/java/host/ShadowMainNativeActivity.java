// Engine stand-in: answers the native method that the game's engine library implements, and logs
// what the engine was told.
package host;

import android.util.Log;

import com.viquagames.fcfhd.MainNativeActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MainNativeActivity.class)
public class ShadowMainNativeActivity extends ShadowNativeActivity {
	@Implementation
	public void purchaseResult(String productId, boolean owned) {
		Log.i("Engine", productId + (owned ? " owned" : " not owned"));
	}
}
