/*
 * List view whose dragging never scrolls, while taps still work. A DOWN records the row under the
 * finger; an UP over a different row is replaced by a CANCEL, so no click fires.
 */
package com.ixnorex.messenger.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ScrollDisabledListView extends ListView {

    private int downPosition;

    public ScrollDisabledListView(final Context context) {
        super(context);
    }

    public ScrollDisabledListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollDisabledListView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        boolean ret = true;

        switch (event.getActionMasked() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // pointToPosition gives INVALID_POSITION off any row. If the UP is also off a row,
                // the two values match and the UP passes through.
                downPosition = pointToPosition((int) event.getX(), (int) event.getY());
                ret = super.dispatchTouchEvent(event);
                break;
            // Returning true without passing MOVE to super means the list never sees the drag, so
            // there is no scrolling or flinging.
            case MotionEvent.ACTION_MOVE: // Always ignore when moving
                break;
            case MotionEvent.ACTION_UP:
                int upPosition = pointToPosition((int) event.getX(),
                        (int) event.getY());
                if (upPosition != downPosition) {
                    // A copy of the UP with the CANCEL action clears the list's tap and pressed
                    // state; the obtained copy is recycled after use.
                    final MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    setPressed(false);
                    invalidate();
                    return ret;
                }
                ret = super.dispatchTouchEvent(event);
                break;
            default:
                ret = super.dispatchTouchEvent(event);
                break;
        }

        return ret;
    }
}
