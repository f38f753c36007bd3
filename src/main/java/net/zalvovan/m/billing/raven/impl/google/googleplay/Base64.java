package net.zalvovan.m.billing.raven.impl.google.googleplay;

/**
 * Base64 text of purchase data, on one line.
 */
public class Base64 {
	public static String encode(byte[] source) {
		// NO_WRAP stops Android adding a newline every 76 characters.
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}
}
