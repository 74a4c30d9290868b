package com.ixnorex.messenger.parallaxscroll;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The header image zoom shared by the parallax views: pulling past the top makes the image taller
 * by half the pull, up to zoomRatio times its height at rest; letting go brings it back in 200 ms.
 * The height at rest is taken at the first pull, once the image has been laid out.
 */
final class HeaderZoom implements ValueAnimator.AnimatorUpdateListener {
    private final ImageView imageView;
    private double zoomRatio = 2;
    private int restHeight;

    HeaderZoom(ImageView imageView) {
        this.imageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    void setZoomRatio(double zoomRatio) {
        this.zoomRatio = zoomRatio;
        restHeight = 0;
    }

    /**
     * Arguments as in View.overScrollBy; only a touch pulling above the top zooms.
     */
    void onOverScroll(int deltaY, int scrollY, boolean isTouchEvent) {
        if (!isTouchEvent || scrollY + deltaY >= 0) {
            return;
        }
        if (restHeight == 0) {
            restHeight = imageView.getHeight();
        }
        int height = Math.min(imageView.getHeight() - deltaY / 2, (int) (restHeight * zoomRatio));
        setHeight(height);
    }

    /**
     * Lifting the finger brings the image back to its height at rest.
     */
    void onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && restHeight != 0 && imageView.getHeight() > restHeight) {
            ValueAnimator animator = ValueAnimator.ofInt(imageView.getHeight(), restHeight);
            animator.setDuration(200);
            animator.addUpdateListener(this);
            animator.start();
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        setHeight((Integer) animation.getAnimatedValue());
    }

    private void setHeight(int height) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if (params.height != height) {
            params.height = height;
            imageView.requestLayout();
        }
    }
}
