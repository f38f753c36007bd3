// Stand-in for Google Play services (play-services-games is not served here): receives a result.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
	void onResult(R result);
}
