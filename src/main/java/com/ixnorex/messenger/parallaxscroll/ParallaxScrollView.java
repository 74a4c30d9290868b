/*
 * Each overscroll and touch event goes first to a HeaderZoom, which resizes the header image, and
 * then to ScrollView as usual. Until setImageViewToParallax is called, both overrides skip the
 * zoom, so the view acts as a plain ScrollView.
 */
package com.ixnorex.messenger.parallaxscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * ScrollView whose header image grows while the content is pulled down past its top, and shrinks
 * back when the finger is lifted.
 */
public class ParallaxScrollView extends ScrollView {
    /**
     * Null until setImageViewToParallax. A second call replaces it with a new zoom that measures
     * the image's height at rest again on the next pull.
     */
    private HeaderZoom headerZoom;

    public ParallaxScrollView(Context context) {
        super(context);
    }

    public ParallaxScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParallaxScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageViewToParallax(ImageView imageView) {
        headerZoom = new HeaderZoom(imageView);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
            int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        if (headerZoom != null) {
            // The zoom reacts only to a touch pulling above the top. The super call still runs
            // afterwards, so ScrollView's own overscroll is kept.
            headerZoom.onOverScroll(deltaY, scrollY, isTouchEvent);
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
                maxOverScrollY, isTouchEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (headerZoom != null) {
            // Only UP and CANCEL matter to the zoom. The event then reaches ScrollView, and
            // ScrollView's result is returned.
            headerZoom.onTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }
}
