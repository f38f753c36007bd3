// Stand-in for the maker's sign-in SDK (not served anywhere): it holds the games client, connected
// as after the game's sign-in.
package net.zalvovan;

import com.google.android.gms.common.api.GoogleApiClient;

public class GooglePlus {
	private static final GoogleApiClient client = new GoogleApiClient();

	public static GoogleApiClient getGoogleAPIClient() {
		return client;
	}
}
