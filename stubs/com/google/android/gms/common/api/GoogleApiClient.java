// Stand-in for Google Play services' API client (play-services-games is not served here): the
// games client of a signed-in player, until it is disconnected.
package com.google.android.gms.common.api;

public class GoogleApiClient {
	/**
	 * This client starts connected, unlike the real client, which is not connected until connect
	 * succeeds.
	 */
	private boolean connected = true;

	public boolean isConnected() {
		return connected;
	}

	public void connect() {
		connected = true;
	}

	public void disconnect() {
		connected = false;
	}
}
