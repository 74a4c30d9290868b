package com.ixnorex.messenger.emojicon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

/**
 * Row of icon tabs above the emoji and sticker pager. The pager's adapter must be a
 * TitleProvider: its title for a page is the URL of that page's icon. A bar under the current tab
 * follows the pages while they scroll; tapping a tab opens its page (TabClickListener).
 */
public class PagerSlidingTabStripEmojicon extends HorizontalScrollView {
    ViewPager pager;
    ViewPager.OnPageChangeListener listener;
    LinearLayout tabsContainer;
    int currentPosition;
    float positionOffset;

    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int indicatorHeight;
    private int tabBackgroundResId;
    private final int tabWidth;
    private final int scrollOffset;
    private int lastScrollX;

    public PagerSlidingTabStripEmojicon(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStripEmojicon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStripEmojicon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // The indicator is drawn in onDraw, which a ViewGroup skips unless told otherwise.
        setWillNotDraw(false);
        tabWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        scrollOffset = tabWidth;
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new TabPageChangeListener(this));
        currentPosition = pager.getCurrentItem();
        TitleProvider titles = (TitleProvider) pager.getAdapter();
        tabsContainer.removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            ImageView tab = new ImageView(getContext());
            tab.setScaleType(ImageView.ScaleType.FIT_CENTER);
            int padding = tabWidth / 6;
            tab.setPadding(padding, padding, padding, padding);
            tab.setBackgroundResource(tabBackgroundResId);
            tab.setSelected(i == currentPosition);
            tab.setOnClickListener(new TabClickListener(this, i));
            Glide.with(getContext()).load(titles.getPageTitle(i)).into(tab);
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(tabWidth, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Receives the pager's events after the strip has followed them.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Scrolls the strip so that the tab at position, moved by offset pixels, stays in view one tab
     * width from the left edge.
     */
    void updateScrollPosition(int position, int offset) {
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View currentTab = tabsContainer.getChildAt(currentPosition);
        // No tab exists before setViewPager.
        if (currentTab == null) {
            return;
        }
        float left = currentTab.getLeft();
        float right = currentTab.getRight();
        // While scrolling, the bar slides towards the next tab in proportion to the page offset.
        View nextTab = tabsContainer.getChildAt(currentPosition + 1);
        if (positionOffset > 0f && nextTab != null) {
            left = positionOffset * nextTab.getLeft() + (1f - positionOffset) * left;
            right = positionOffset * nextTab.getRight() + (1f - positionOffset) * right;
        }
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }

    public void setIndicatorColor(int indicatorColor) {
        indicatorPaint.setColor(indicatorColor);
        invalidate();
    }

    public void setIndicatorHeight(int indicatorHeightPx) {
        indicatorHeight = indicatorHeightPx;
        invalidate();
    }

    public void setTabBackground(int resId) {
        tabBackgroundResId = resId;
    }
}
