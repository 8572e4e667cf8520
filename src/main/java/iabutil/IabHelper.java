/*
 * Maps a Play billing response code to the text "code:name" that result messages use, such as
 * "7:Item Already Owned".
 */
package iabutil;

public class IabHelper {
	// Play billing response codes 0 to 8, in order.
	private static final String[] RESPONSE_DESCS = {
		"OK", "User Canceled", "Service Unavailable", "Billing Unavailable", "Item Unavailable",
		"Developer Error", "Error", "Item Already Owned", "Item Not Owned" };

	public static String getResponseDesc(int code) {
		// Outside 0 to 8, such as 99, the name is Unknown rather than an index error.
		if (code < 0 || code >= RESPONSE_DESCS.length)
			return code + ":Unknown";
		return code + ":" + RESPONSE_DESCS[code];
	}
}
