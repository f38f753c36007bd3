/*
 * Drives the game's web views through the static BridgeForWebView calls and the BpWebViewManager
 * singleton, then checks what lands in the activity's content view and what messages the game
 * receives. Bridge calls are followed by idle() so that work they post to the main looper runs
 * before the asserts read layout params, visibility or shadow state. GameTest supplies the
 * activity, the view search, idle() and the recorded game messages. A view is named at Create, and
 * the tests expect every later call with that name to act on the same WebView.
 */
package bp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import bp.bridge.BridgeForWebView;
import bp.webview.BpWebViewManager;

import org.junit.Test;

/** Jobs 8 to 10: the game's web views. */
public class WebViewTest extends GameTest {
	private View content() {
		// android.R.id.content is the platform frame that holds the activity's layout, and the
		// tests search it for the WebView and Button.
		return activity.findViewById(android.R.id.content);
	}

	private int resourceId(String name) {
		// Looks up a drawable id by name at run time, so it can be compared with the resource id
		// Robolectric recorded for a background; an unknown name gives 0.
		return activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
	}

	private static MotionEvent touch(int action) {
		// Builds a touch at (5, 5) with zero down and event times and no meta state.
		return MotionEvent.obtain(0, 0, action, 5, 5, 0);
	}

	@Test
	public void webViewShowsInItsRectLoadsAndReportsToTheGame() {
		BridgeForWebView.Create("Notice");
		BridgeForWebView.SetRect("Notice", 0.1, 0.2, 0.5, 0.4);
		BridgeForWebView.SetURL("Notice", "https://notice.example/today");
		BridgeForWebView.SetActive("Notice", true);
		// Runs the main looper; until it runs, the bridge's view changes have not been applied and
		// find() would not see the WebView.
		idle();

		WebView webView = find(content(), WebView.class);
		assertEquals(View.VISIBLE, webView.getVisibility());
		assertEquals("https://notice.example/today", shadowOf(webView).getLastLoadedUrl());
		int width = content().getRootView().getWidth();
		int height = content().getRootView().getHeight();
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) webView.getLayoutParams();
		// The expected margins repeat the double expressions rather than rounded figures, because
		// the int cast truncates: with a height of 800, (0.3 - 0.2) * 800 comes out just under 80
		// and casts to 79.
		assertEquals((int) ((0.25 + 0.1) * width), params.leftMargin);
		assertEquals((int) ((0.3 - 0.2) * height), params.topMargin);

		// Calls the installed client's callbacks directly, as a page load would, then checks that
		// each reached the game under its event name with the URL as the message.
		WebViewClient client = shadowOf(webView).getWebViewClient();
		client.onPageFinished(webView, "https://notice.example/today");
		client.onReceivedError(webView, -2, "host lookup", "https://notice.example/missing");
		idle();
		assertEquals("https://notice.example/today", lastMessage("Notice", "Event_FinishLoad"));
		assertEquals("https://notice.example/missing", lastMessage("Notice", "Event_FailLoad"));

		// A market: URL is expected to be taken over (true) and sent out as an ACTION_VIEW intent,
		// while an https URL is loaded in the same view and starts no activity.
		assertTrue(client.shouldOverrideUrlLoading(webView, "market://details?id=com.zalvovan.kon"));
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.zalvovan.kon", store.getDataString());
		client.shouldOverrideUrlLoading(webView, "https://notice.example/next");
		assertEquals("https://notice.example/next", shadowOf(webView).getLastLoadedUrl());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Absolute sizes in pixels replace the relative width and height, so the right and bottom
		// margins are what is left of the root view after the unchanged left or top margin and the
		// new size.
		BridgeForWebView.SetAbsoluteWidth("Notice", 200);
		BridgeForWebView.SetAbsoluteHeight("Notice", 120);
		idle();
		params = (FrameLayout.LayoutParams) webView.getLayoutParams();
		assertEquals((int) (width - 200 - (0.25 + 0.1) * width), params.rightMargin);
		assertEquals((int) (height - 120 - (0.3 - 0.2) * height), params.bottomMargin);

		// Deactivating hides and detaches the view, yet Destroy afterwards still reaches the same
		// WebView object.
		BridgeForWebView.SetActive("Notice", false);
		idle();
		assertEquals(View.INVISIBLE, webView.getVisibility());
		assertNull(webView.getParent());

		BridgeForWebView.Destroy("Notice");
		idle();
		assertTrue(shadowOf(webView).wasDestroyCalled());
	}

	@Test
	public void closeButtonShowsItsImagesAndHidesTheView() {
		BridgeForWebView.Create("Event");
		BridgeForWebView.SetRect("Event", 0, 0, 0.8, 0.8);
		BridgeForWebView.SetURL("Event", "https://event.example/");
		BridgeForWebView.SetCloseButtonEnable("Event", true);
		BridgeForWebView.SetCloseButtonPosition("Event", 0.9, 0.1);
		BridgeForWebView.SetActive("Event", true);
		idle();

		Button close = find(content(), Button.class);
		WebView webView = find(content(), WebView.class);
		// The background's resource id shows the pressed state: webview_downimage while the touch
		// is down, webview_normalimage before and after it.
		assertEquals(resourceId("webview_normalimage"), shadowOf(close.getBackground()).getCreatedFromResId());
		close.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
		assertEquals(resourceId("webview_downimage"), shadowOf(close.getBackground()).getCreatedFromResId());
		close.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
		assertEquals(resourceId("webview_normalimage"), shadowOf(close.getBackground()).getCreatedFromResId());

		// Releasing the button reports Event_ButtonTouched with an empty message and hides and
		// detaches the web view, as SetActive(false) does.
		assertEquals("", lastMessage("Event", "Event_ButtonTouched"));
		assertEquals(View.INVISIBLE, webView.getVisibility());
		assertNull(webView.getParent());

		// Shown again, then the button is taken away while the view is up.
		BridgeForWebView.SetActive("Event", true);
		idle();
		assertEquals(View.VISIBLE, find(content(), Button.class).getVisibility());
		// Disabling the button while the view is shown is expected to remove the Button from the
		// content view at once.
		BridgeForWebView.SetCloseButtonEnable("Event", false);
		idle();
		assertNull(find(content(), Button.class));

		// Shown again without the button.
		BridgeForWebView.SetActive("Event", false);
		// After a deactivate and reactivate, the same WebView comes back and, with the button
		// disabled, no Button is added.
		BridgeForWebView.SetActive("Event", true);
		idle();
		assertNull(find(content(), Button.class));
		assertSame(webView, find(content(), WebView.class));
		assertEquals(View.VISIBLE, webView.getVisibility());
	}

	@Test
	public void managerLoadsLocalPagesColoursTheViewAndOpensUrls() {
		// No idle() follows the manager's calls in this test, so they are expected to take effect
		// on the calling thread.
		BpWebViewManager manager = BpWebViewManager.GetInstance();
		manager.Create_WebView("Help");
		manager.SetLocalURL_OfWebView("Help", "android_asset/help.html");
		manager.SetBackgroundColor_OfWebView("Help", 1.0, 0.5, 0.0, 1.0);
		manager.Active_OfWebView("Help");

		WebView webView = find(content(), WebView.class);
		assertEquals("file:///android_asset/help.html", shadowOf(webView).getLastLoadedUrl());
		// Components run 0.0 to 1.0 in (r, g, b, a) order and are scaled to 0..255 by truncation:
		// 1.0 gives 255 and 0.5 gives 127.5, cast to 127.
		assertEquals(Color.argb(255, 255, 127, 0), shadowOf(webView).getBackgroundColor());

		manager.OpenURL("https://www.zalvovan.example/support");
		assertEquals("https://www.zalvovan.example/support", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void callsForANameNeverCreatedDoNothing() {
		// Every call for a name that Create never saw is expected to be ignored: no view is added
		// and no message reaches the game.
		BridgeForWebView.SetRect("Ghost", 0, 0, 1, 1);
		BridgeForWebView.SetURL("Ghost", "https://ghost.example/");
		BridgeForWebView.SetCloseButtonEnable("Ghost", true);
		BridgeForWebView.SetActive("Ghost", true);
		BridgeForWebView.Destroy("Ghost");
		idle();
		assertNull(find(content(), WebView.class));
		assertTrue(messages().isEmpty());
	}
}
