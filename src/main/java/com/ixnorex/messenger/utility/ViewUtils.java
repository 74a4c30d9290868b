package com.ixnorex.messenger.utility;

import android.view.View;

/**
 * View helpers used by the voice-note slide gesture.
 */
public final class ViewUtils {

	private ViewUtils() {
	}

	public static void setViewAlpha(View view, float alpha) {
		view.setAlpha(alpha);
	}

	/**
	 * The view's visual left edge in its parent, translation included.
	 */
	public static float getViewX(View view) {
		return view.getX();
	}
}
