// Stand-in for the Facebook Android SDK 3.x (not loadable here, see the README).
package com.facebook;

public enum HttpMethod {
	GET, POST, DELETE
}
