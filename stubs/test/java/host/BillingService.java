// Stand-in for Play's billing service, filled with products by its creator. It answers unpaid:
// the store's purchase screen is not rebuilt, and only a test's own pay call says that it was paid.
package host;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class BillingService extends IInAppBillingService.Stub {
	private final Context context;
	private final Map<String, String> details = new HashMap<>();
	// Owned product id to its purchase token.
	private final Map<String, String> owned = new LinkedHashMap<>();

	public BillingService(Context context) {
		this.context = context;
	}

	public void addProduct(String productId, long priceMicros, String currency) {
		details.put(productId, new JSONObject(Map.of("productId", productId,
				"price_amount_micros", "" + priceMicros, "price_currency_code", currency)).toString());
	}

	// The product is owned; gives what the purchase screen sends back.
	public Intent pay(String productId) {
		owned.put(productId, UUID.randomUUID().toString());
		return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchaseData(productId));
	}

	private String purchaseData(String productId) {
		return new JSONObject(Map.of("productId", productId, "purchaseToken", owned.get(productId))).toString();
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> list = new ArrayList<>(skusBundle.getStringArrayList("ITEM_ID_LIST"));
		list.retainAll(details.keySet());
		list.replaceAll(details::get);
		Bundle answer = answer();
		answer.putStringArrayList("DETAILS_LIST", list);
		return answer;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Intent screen = new Intent("com.android.vending.billing.PURCHASE").putExtra("productId", sku);
		Bundle answer = answer();
		answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE));
		return answer;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		// Type and continuation token are ignored and no signature list is returned, unlike Play's
		// getPurchases, which lists only items of the asked type and also returns
		// INAPP_DATA_SIGNATURE_LIST.
		ArrayList<String> items = new ArrayList<>(owned.keySet());
		ArrayList<String> data = new ArrayList<>(items);
		data.replaceAll(this::purchaseData);
		Bundle answer = answer();
		answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		return answer;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return owned.values().remove(purchaseToken) ? 0 : 8;
	}

	private static Bundle answer() {
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", 0);
		return answer;
	}
}
