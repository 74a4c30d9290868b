/*
 * ListView that measures and lays out a separate header view itself and draws it over its rows.
 * setAdapter records the adapter as a PinnedHeaderRenderer when it is one. configureHeaderView
 * asks the renderer for the header state of a position and lets it bind the header with an alpha.
 * It shifts the header up while the first visible row's bottom is above the header's height.
 * onLayout calls it for the first visible position, and it is public, so other code can call it
 * again.
 */
package com.ixnorex.messenger.listviewvariant;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that draws the header of the first visible section pinned at its top. The adapter
 * must be a {@link PinnedHeaderRenderer}; it tells the header's state for a position and binds it.
 */
public class PinnedHeaderListView extends ListView {

    private PinnedHeaderRenderer renderer;
    private View headerView;
    private boolean headerVisible;
    /**
     * When false, a header being pushed up stays fully opaque.
     */
    private boolean headerTransparencyChanges = true;
    private int headerWidth;
    private int headerHeight;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPinnedHeaderView(View view) {
        headerView = view;
        // The pinned header is drawn by this list, so it must not make room for itself.
        if (headerView != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    public void setEnableHeaderTransparencyChanges(boolean enable) {
        headerTransparencyChanges = enable;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Any other adapter leaves renderer null, and configureHeaderView then does nothing.
        renderer = adapter instanceof PinnedHeaderRenderer ? (PinnedHeaderRenderer) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            // The header is not a child of the list, so it is measured here with the list's own
            // specs.
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (headerView != null) {
            headerView.layout(0, 0, headerWidth, headerHeight);
            // The header starts at the top after each layout, and configureHeaderView may then
            // move it.
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    /** Shows, moves and fades the pinned header for the first visible position. */
    public void configureHeaderView(int position) {
        if (headerView == null || renderer == null) {
            return;
        }
        // A state outside the three cases leaves headerVisible as it was.
        switch (renderer.getHeaderState(position)) {
            case PinnedHeaderRenderer.PINNED_HEADER_GONE:
                headerVisible = false;
                break;
            case PinnedHeaderRenderer.PINNED_HEADER_VISIBLE:
                renderer.configureHeader(headerView, position, 255);
                if (headerView.getTop() != 0) {
                    headerView.layout(0, 0, headerWidth, headerHeight);
                }
                headerVisible = true;
                break;
            case PinnedHeaderRenderer.PINNED_HEADER_PUSHED_UP:
                View firstView = getChildAt(0);
                // With no child rows, bottom equals headerHeight, so the header stays at the top,
                // fully opaque.
                int bottom = firstView != null ? firstView.getBottom() : headerHeight;
                int y;
                int alpha;
                // The last row of a section pushes the header up as it scrolls away.
                if (bottom < headerHeight) {
                    // Example: headerHeight 40 and bottom 10 give y = -30. With transparency
                    // changes, alpha is 255 * 10 / 40 = 63 in integer arithmetic.
                    y = bottom - headerHeight;
                    alpha = headerTransparencyChanges ? 255 * (headerHeight + y) / headerHeight : 255;
                } else {
                    y = 0;
                    alpha = 255;
                }
                renderer.configureHeader(headerView, position, alpha);
                // The header is laid out again only when its offset changed.
                if (headerView.getTop() != y) {
                    headerView.layout(0, y, headerWidth, headerHeight + y);
                }
                headerVisible = true;
                break;
            default:
                break;
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible) {
            // Drawn after the rows, so the header sits on top of them.
            drawChild(canvas, headerView, getDrawingTime());
        }
    }
}
