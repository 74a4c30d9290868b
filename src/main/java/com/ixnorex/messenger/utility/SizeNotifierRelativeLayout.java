/*
 * Relative layout that can draw a background image scaled to cover the view and centred. After
 * each layout, it estimates the keyboard height and reports it to sizeListener. That estimate
 * needs the child views chat_messages, toolbar and chat_compose_panel; any exception there is
 * printed and swallowed.
 */
package com.ixnorex.messenger.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixnorex.messenger.R;

public class SizeNotifierRelativeLayout extends RelativeLayout {

	/**
	 * Told the keyboard height measured after each layout.
	 */
	public interface SizeListener {
		void onSizeChanged(int keyboardHeight);
	}

	public SizeListener sizeListener;
	private Rect windowVisibleRect = new Rect();
	private Drawable backgroundImage;

	public SizeNotifierRelativeLayout(Context context) {
		super(context);
	}

	public SizeNotifierRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SizeNotifierRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public Drawable getBackgroundImage() {
		return backgroundImage;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (backgroundImage != null) {
			float scaleW = getMeasuredWidth() / (float) backgroundImage.getIntrinsicWidth();
			float scaleH = getMeasuredHeight() / (float) backgroundImage.getIntrinsicHeight();
			// Takes the larger scale so the image covers both dimensions. For a 1080×1920 view and
			// a 1000×1000 image, the scale is 1.92, the image becomes 1920 wide, and x = -420
			// crops equally on both sides.
			float scale = scaleW < scaleH ? scaleH : scaleW;

			int width = (int) Math.ceil(backgroundImage.getIntrinsicWidth() * scale);
			int height = (int) Math.ceil(backgroundImage.getIntrinsicHeight() * scale);
			int x = (getMeasuredWidth() - width) / 2;
			int y = (getMeasuredHeight() - height) / 2;
			backgroundImage.setBounds(x, y, x + width, y + height);
			backgroundImage.draw(canvas);
		} else {
			super.onDraw(canvas);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		try {
			super.onLayout(changed, l, t, r, b);
			if (sizeListener != null) {
				View rootView = SizeNotifierRelativeLayout.this.getRootView();
				View chatListView = findViewById(R.id.chat_messages);
				View titleBar = findViewById(R.id.toolbar);

				// Root height minus the navigation bar and toolbar, then minus the list, the
				// compose panel and the status bar, leaves the height taken by anything else. For
				// example, 1920 - 126 - 168 - 600 - 150 - 72 reports 804.
				int screenHeight = rootView.getHeight() - AppUtils.getNavigationBarHeight(rootView) - titleBar.getHeight();
				int heightDifference = screenHeight - chatListView.getHeight();

				SizeNotifierRelativeLayout.this.getWindowVisibleDisplayFrame(windowVisibleRect);
				int heightDifference2 = heightDifference - findViewById(R.id.chat_compose_panel).getHeight();
				// Looks up the platform's status bar height by resource name.
				int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		        int statusBarHeight = getResources().getDimensionPixelSize(resourceId);
				sizeListener.onSizeChanged(heightDifference2 - statusBarHeight);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * If loading fails, the error is printed and the previous image is kept.
	 */
	public void setBackgroundImage(int resId) {
		try {
			backgroundImage = getResources().getDrawable(resId);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the drawable without invalidating, so the change shows on the next draw.
	 */
	public void setBackgroundImage(Drawable bitmap) {
		backgroundImage = bitmap;
	}
}
