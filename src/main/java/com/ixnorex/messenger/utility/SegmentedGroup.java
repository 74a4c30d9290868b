/*
 * Radio group drawn as a segmented control. The first child gets a left-shaped background, the
 * last a right-shaped one, those between middle shapes, and a lone child the default shape. Each
 * button gets a text color state list and a checked/unchecked background built from mutable copies
 * tinted with tintColor. Styling runs once after inflation and again on every setTintColor call;
 * children added later keep their old look until that is called.
 */
package com.ixnorex.messenger.utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.ixnorex.messenger.R;

public class SegmentedGroup extends RadioGroup {

    private int tintColor;
    private int checkedColor = Color.WHITE;
    private Resources resources;
    /**
     * One dp converted to pixels, e.g. 3 px at a density of 3.0.
     */
    private int strokeWidth;

    public SegmentedGroup(final Context context) {
        super(context);
        resources = getResources();
        tintColor = resources.getColor(R.color.marro_ginger);
        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, resources.getDisplayMetrics());
    }

    public SegmentedGroup(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        resources = getResources();
        tintColor = resources.getColor(R.color.marro_ginger);
        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, resources.getDisplayMetrics());
    }

    private void updateChildBackgrounds() {
        int childCount = super.getChildCount();
        // A negative right margin of one stroke width makes neighbouring segments overlap, so
        // shared borders draw as one line. The last child does not get these params.
        final LayoutParams params = new RadioGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, -strokeWidth, 0);
        // Three children map to left, middle, right; two map to left and right with no middle.
        if (childCount > 1) {
            super.getChildAt(0).setLayoutParams(params);
            styleButton(getChildAt(0), R.drawable.radio_checked_left, R.drawable.radio_unchecked_left);
            for (int i = 1; i < childCount - 1; i++) {
                styleButton(getChildAt(i), R.drawable.radio_checked_middle, R.drawable.radio_unchecked_middle);
                super.getChildAt(i).setLayoutParams(params);
            }
            styleButton(getChildAt(childCount - 1), R.drawable.radio_checked_right, R.drawable.radio_unchecked_right);
        } else if (childCount == 1) {
            styleButton(getChildAt(0), R.drawable.radio_checked_default, R.drawable.radio_unchecked_default);
        }
    }

    /**
     * Children must be Buttons and the drawables must be GradientDrawables, or the casts throw.
     * The color states are matched in order, so pressed uses the fixed resource color whether
     * checked or not. An unpressed button uses tintColor when unchecked and checkedColor when
     * checked.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void styleButton(final View button, final int checked, final int unchecked) {
        //@formatter:off
        final ColorStateList csl = new ColorStateList(new int[][] {
                new int[]{android.R.attr.state_pressed},
                new int[]{-android.R.attr.state_pressed, -android.R.attr.state_checked},
                new int[]{-android.R.attr.state_pressed, android.R.attr.state_checked}
        }, new int[]{
                resources.getColor(R.color.marro_ginger),
                tintColor,
                checkedColor
        });
        //@formatter:on
        ((Button) button).setTextColor(csl);

        // mutate gives each button its own drawable state, so tinting one does not change other
        // drawables loaded from the same resource.
        final Drawable checkedDrawable = resources.getDrawable(checked).mutate();
        final Drawable uncheckedDrawable = resources.getDrawable(unchecked).mutate();

        ((GradientDrawable) checkedDrawable).setColor(tintColor);
        ((GradientDrawable) uncheckedDrawable).setStroke(strokeWidth, tintColor);

        StateListDrawable states = new StateListDrawable();
        states.addState(new int[] { -android.R.attr.state_checked }, uncheckedDrawable);
        states.addState(new int[] { android.R.attr.state_checked }, checkedDrawable);

        // setBackground exists only from Jelly Bean onward; older devices use
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            button.setBackground(states);
        } else {
            button.setBackgroundDrawable(states);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        updateChildBackgrounds();
    }

    public void setTintColor(final int tintColor) {
        this.tintColor = tintColor;
        updateChildBackgrounds();
    }

    public void setTintColor(final int tintColor, final int checkedTextColor) {
        this.tintColor = tintColor;
        checkedColor = checkedTextColor;
        updateChildBackgrounds();
    }
}
