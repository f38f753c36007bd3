// Stand-in for the Facebook Android SDK 3.x (not loadable here, see the README): a like button
// that keeps what it is given and shows a plain placeholder with the word Like.
package com.facebook.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class LikeView extends FrameLayout {
	public enum Style { STANDARD, BUTTON, BOX_COUNT }

	public enum HorizontalAlignment { CENTER, LEFT, RIGHT }

	public enum AuxiliaryViewPosition { BOTTOM, INLINE, TOP }

	private String objectId;
	private Style style = Style.STANDARD;
	private HorizontalAlignment alignment = HorizontalAlignment.CENTER;
	private AuxiliaryViewPosition auxiliaryViewPosition = AuxiliaryViewPosition.BOTTOM;

	public LikeView(Context context) {
		super(context);
		TextView label = new TextView(context);
		label.setText("Like");
		label.setTextColor(Color.WHITE);
		label.setBackgroundColor(Color.rgb(59, 89, 152));
		label.setGravity(Gravity.CENTER);
		addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Only logs and always returns false, so no result is ever treated as handled here; the SDK's
	 * method processes the result of a like action it started and returns true for it.
	 */
	public static boolean handleOnActivityResult(Context context, int requestCode, int resultCode, Intent data) {
		Log.i("LikeView", "activity result " + requestCode + " " + resultCode);
		return false;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setLikeViewStyle(Style style) {
		this.style = style;
	}

	public Style getLikeViewStyle() {
		return style;
	}

	public void setHorizontalAlignment(HorizontalAlignment alignment) {
		this.alignment = alignment;
	}

	public HorizontalAlignment getHorizontalAlignment() {
		return alignment;
	}

	public void setAuxiliaryViewPosition(AuxiliaryViewPosition auxiliaryViewPosition) {
		this.auxiliaryViewPosition = auxiliaryViewPosition;
	}
}
