// Stand-in for Google Play services (play-services-games is not served here): a call's result.
package com.google.android.gms.common.api;

public interface Result {
	Status getStatus();
}
