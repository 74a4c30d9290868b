/*
 * Gives subclasses the theme's action bar height in pixels by reading R.attr.actionBarSize through
 * obtainStyledAttributes, returning -1 when unset, then recycling the TypedArray.
 */
package com.ixnorex.messenger.activities;

import android.content.res.TypedArray;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;

import com.ixnorex.messenger.R;

public abstract class BaseFlexibleActivity extends AppCompatActivity {
    protected final int getActionBarSize() {
        TypedValue typedValue = new TypedValue();
        int[] textSizeAttr = new int[]{R.attr.actionBarSize};
        TypedArray a = this.obtainStyledAttributes(typedValue.data, textSizeAttr);
        int actionBarSize = a.getDimensionPixelSize(0, -1);
        a.recycle();
        return actionBarSize;
    }
}
