/*
 * Checks the loading indicator that the game shows and hides through BridgeForIndicator: a
 * BpIndicator dialog holding an indeterminate rotating spinner whose size follows the game view's
 * height times a scale factor. Repeated show or hide calls keep one spinner in the same dialog.
 */
package bp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.RotateDrawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import bp.bridge.BridgeForIndicator;
import bp.indicator.BpIndicator;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 11: the indicator. */
public class IndicatorTest extends GameTest {
	private int gameHeight() {
		// Height of the root view above the content view, the value the spinner size is derived
		// from.
		return activity.findViewById(android.R.id.content).getRootView().getHeight();
	}

	@Test
	public void indicatorSpinsSizedByTheScaleFactorAndHides() {
		BridgeForIndicator.SetIndicatorScaleFactor(2.0f);
		BridgeForIndicator.ActiveIndicator();
		idle();

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof BpIndicator);
		assertTrue(dialog.isShowing());
		ProgressBar spinner = find(dialog.getWindow().getDecorView(), ProgressBar.class);
		assertTrue(spinner.isIndeterminate());
		assertTrue(spinner.getIndeterminateDrawable() instanceof RotateDrawable);
		// The spinner side is one eighth of the game height times the scale factor. For a height
		// of 800 pixels and a factor of 2.0 that is 800 × 0.125 × 2 = 200, cast to int.
		int size = (int) (gameHeight() * 0.125f * 2.0f);
		assertEquals(size, spinner.getLayoutParams().width);
		assertEquals(size, spinner.getLayoutParams().height);

		BridgeForIndicator.DisableIndicator();
		idle();
		assertFalse(dialog.isShowing());
		// The singleton's own showing flag has to agree with the dialog.
		assertFalse(BpIndicator.GetInstance().BpIndicatorIsShowing());
	}

	@Test
	public void indicatorShownTwiceHoldsOneSpinnerAndShowsAgainAfterHiding() {
		BridgeForIndicator.ActiveIndicator();
		BridgeForIndicator.ActiveIndicator();
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		LinearLayout layout = find(dialog.getWindow().getDecorView(), LinearLayout.class);
		ViewGroup spinnerParent = (ViewGroup) find(layout, ProgressBar.class).getParent();
		// One child under the spinner's parent shows that the second show call added no second
		// spinner.
		assertEquals(1, spinnerParent.getChildCount());

		// Hiding twice does no harm, and the next show reuses the same dialog, still with one
		// spinner.
		BridgeForIndicator.DisableIndicator();
		BridgeForIndicator.DisableIndicator();
		BridgeForIndicator.ActiveIndicator();
		idle();
		assertTrue(dialog.isShowing());
		assertEquals(1, spinnerParent.getChildCount());
	}
}
