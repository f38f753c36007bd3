/*
 * Drives the Facebook bridge's static calls as the game would, runs the main looper with idle, and
 * checks what reached the game through messages and lastMessage. withSession swaps in a different
 * active session for one block and restores the previous one afterwards, which tests the unopened
 * and absent session cases. Each test starts from GameTest's fresh process, so callback names and
 * any pending request do not carry over between tests.
 */
package bp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import bp.bridge.BridgeForFacebook;
import bp.bridge.BridgeForFacebookLikeButton;

import com.facebook.Session;
import com.facebook.widget.LikeView;
import com.mobileapptracker.Tracker;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Jobs 19 to 22: Facebook requests, the like button and the install referrer. */
public class FacebookTest extends GameTest {
	/**
	 * finally restores the previous session even when a call inside the block throws, so later
	 * steps see the signed-in session again.
	 */
	private void withSession(Session session, Runnable calls) {
		Session signedIn = Session.getActiveSession();
		Session.setActiveSession(session);
		try {
			calls.run();
		} finally {
			Session.setActiveSession(signedIn);
		}
	}

	@Test
	public void requestToFriendsReportsTheRecipients() {
		BridgeForFacebook.SetCallbackGameObjectName("Facebook");
		BridgeForFacebook.RequestToFriend("Help!", "Send me a heart", "1001");
		// Each request is answered only after idle runs what it posted to the main looper.
		idle();
		BridgeForFacebook.RequestToFriends("Help!", "Send me a heart", "[\"1001\",\"1002\",\"1003\"]");
		idle();
		// An empty recipient array is reported as a cancel with an empty message, not as a success
		// with no data.
		BridgeForFacebook.RequestToFriends("Help!", "Send me a heart", "[]");
		idle();
		assertEquals(Arrays.asList("Facebook|Event_RequestToFriendSuccess|{\"data\":[\"1001\"]}",
				"Facebook|Event_RequestToFriendSuccess|{\"data\":[\"1001\",\"1002\",\"1003\"]}",
				"Facebook|Event_RequestToFriendCancel|"), messages());
	}

	@Test
	public void aRequestWhilePendingIsIgnoredAndAClosedSessionFails() {
		BridgeForFacebook.SetCallbackGameObjectName("Facebook");
		BridgeForFacebook.RequestToFriend("Help!", "first", "1001");
		// This request arrives while the first is still pending, before idle, so it is dropped and
		// only 1001 is reported.
		BridgeForFacebook.RequestToFriend("Help!", "second", "2002");
		idle();
		assertEquals(Arrays.asList("Facebook|Event_RequestToFriendSuccess|{\"data\":[\"1001\"]}"), messages());

		// A session that is created but never opened makes the request fail with an empty message.
		withSession(new Session(activity), () -> {
			BridgeForFacebook.RequestToFriend("Help!", "third", "3003");
			idle();
		});
		assertEquals("", lastMessage("Facebook", "Event_RequestToFriendFail"));
	}

	@Test
	public void nonAppFriendsComeFromTheGraphOrFailWithoutASession() throws Exception {
		BridgeForFacebook.SetCallbackGameObjectName("Facebook");
		BridgeForFacebook.RequestNonAppFriends();
		idle();
		JSONArray friends = new JSONObject(lastMessage("Facebook", "Event_RequestNonAppFriendsSuccess")).getJSONArray("NonAppFriend");
		assertEquals(2, friends.length());
		assertEquals("Mina Park", friends.getJSONObject(0).getString("name"));

		withSession(new Session(activity), () -> {
			BridgeForFacebook.RequestNonAppFriends();
			idle();
		});
		assertEquals("", lastMessage("Facebook", "Event_RequestNonAppFriendsFail"));
		// The state is free again for the next request.
		BridgeForFacebook.RequestNonAppFriends();
		idle();
		// The count covers the success, the fail and this new answer; if the fail had left the
		// request pending, this call would add nothing and the count would be two.
		assertEquals(3, messages().size());

		// Before any sign-in there is no session at all.
		withSession(null, () -> {
			BridgeForFacebook.RequestNonAppFriends();
			idle();
		});
		// Index 3 is the fourth message: this fail, after the three counted above.
		assertEquals("Facebook|Event_RequestNonAppFriendsFail|", messages().get(3));
	}

	@Test
	public void likeButtonShowsWhereTheGamePutsItAndHides() {
		// The asserts below expect this rect to become left and top margins of a quarter of the
		// root view's width and height.
		BridgeForFacebookLikeButton.SetRect(-0.25, 0.25, 0.2, 0.1);
		BridgeForFacebookLikeButton.SetURL("https://www.facebook.com/kon.game");
		// The asserts expect style 1 to map to BOX_COUNT and alignment 2 to map to RIGHT.
		BridgeForFacebookLikeButton.SetStyle(1);
		BridgeForFacebookLikeButton.SetHorizontalAlignment(2);
		BridgeForFacebookLikeButton.SetActive(true);
		idle();

		View content = activity.findViewById(android.R.id.content);
		LikeView like = find(content, LikeView.class);
		assertEquals("https://www.facebook.com/kon.game", like.getObjectId());
		assertSame(LikeView.Style.BOX_COUNT, like.getLikeViewStyle());
		assertSame(LikeView.HorizontalAlignment.RIGHT, like.getHorizontalAlignment());
		assertEquals(View.VISIBLE, like.getVisibility());
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) like.getLayoutParams();
		assertEquals((int) (0.25 * content.getRootView().getWidth()), params.leftMargin);
		assertEquals((int) (0.25 * content.getRootView().getHeight()), params.topMargin);

		BridgeForFacebookLikeButton.SetActive(false);
		idle();
		assertEquals(View.INVISIBLE, like.getVisibility());
		// Hiding the button also detaches it from the view tree.
		assertNull(like.getParent());
	}

	@Test
	public void installReferrerReachesTheTracker() {
		// Cleared first, so the assert can pass only if this broadcast sets the referrer.
		Tracker.referrer = null;
		activity.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=kon_event"));
		// idle lets the broadcast reach its receiver before the check.
		idle();
		assertEquals("utm_source=kon_event", Tracker.referrer);
	}
}
