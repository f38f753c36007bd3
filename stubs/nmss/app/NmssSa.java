// Stand-in for the maker's security SDK (not served anywhere): it keeps the user key that run is
// given and derives certificate values from it; integrity checks find nothing to report here.
package nmss.app;

import android.app.Activity;
import android.util.Log;

import java.security.MessageDigest;

public class NmssSa {
	private static NmssSa instance;

	private String userKey;

	public static NmssSa getInstObj() {
		if (instance == null) {
			instance = new NmssSa();
		}
		return instance;
	}

	public void init(Activity activity, Object listener) {
		Log.i("NmssSa", "init " + activity);
	}

	public void run(String userKey) {
		this.userKey = userKey;
	}

	/** The hex SHA-256 of the user key and the token; null until run has been given a key. */
	public String getCertValue(String token) {
		if (userKey == null) {
			return null;
		}
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest((userKey + ":" + token).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}

	public void detectApkIntgError(boolean showMessage, boolean exit) {
		Log.i("NmssSa", "apk integrity: no error");
	}

	public void onPause() {
		Log.i("NmssSa", "paused");
	}

	public void onResume() {
		Log.i("NmssSa", "resumed");
	}
}
