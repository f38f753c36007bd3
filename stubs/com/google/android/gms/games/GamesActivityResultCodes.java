// Stand-in for Google Play games (play-services-games is not served here): the games screens'
// result codes.
package com.google.android.gms.games;

public final class GamesActivityResultCodes {
	public static final int RESULT_RECONNECT_REQUIRED = 10001;
}
