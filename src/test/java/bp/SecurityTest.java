/*
 * Checks the security bridge. A cert value exists only after Run sets a user key, stays the same
 * for the same token, differs between tokens and between user keys, and is null for a null token.
 * The apk integrity check writes its result to the log.
 */
package bp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import bp.bridge.BridgeForNMSSecurity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** Job 13: the security SDK, initialised at start. */
public class SecurityTest extends GameTest {
	@Test
	public void certValuesFollowTheUserKeyAndTheToken() {
		// Before Run, no value is produced.
		assertNull(BridgeForNMSSecurity.GetCertValue("login-token"));

		BridgeForNMSSecurity.Run("user-77");
		String first = BridgeForNMSSecurity.GetCertValue("login-token");
		assertNotNull(first);
		assertEquals(first, BridgeForNMSSecurity.GetCertValue("login-token"));
		assertNotEquals(first, BridgeForNMSSecurity.GetCertValue("other-token"));
		assertNull(BridgeForNMSSecurity.GetCertValue(null));

		BridgeForNMSSecurity.Run(null);
		// Run with null replaces the user key, so the same token now gives a different value.
		assertNotEquals(first, BridgeForNMSSecurity.GetCertValue("login-token"));
	}

	@Test
	public void apkIntegrityCheckRuns() {
		BridgeForNMSSecurity.DetectLogApkError(true, false);
		assertTrue(ShadowLog.getLogsForTag("NmssSa").stream().anyMatch(item -> item.msg.contains("apk integrity")));
	}
}
