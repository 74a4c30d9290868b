package com.ixnorex.messenger.parallaxscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * ListView whose header image grows while the list is pulled down past its top, and shrinks back
 * when the finger is lifted.
 */
public class ParallaxScollListView extends ListView {
    private HeaderZoom headerZoom;

    public ParallaxScollListView(Context context) {
        super(context);
    }

    public ParallaxScollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParallaxScollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setParallaxImageView(ImageView imageView) {
        headerZoom = new HeaderZoom(imageView);
    }

    /**
     * The image may grow to zoomRatio times its height at rest, e.g. 2 lets a 160 dp header
     * reach 320 dp. Call after setParallaxImageView.
     */
    public void setViewsBounds(double zoomRatio) {
        headerZoom.setZoomRatio(zoomRatio);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
            int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        if (headerZoom != null) {
            headerZoom.onOverScroll(deltaY, scrollY, isTouchEvent);
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
                maxOverScrollY, isTouchEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (headerZoom != null) {
            headerZoom.onTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }
}
