package com.ixnorex.messenger.contextmenu;

import android.graphics.Color;

import java.io.Serializable;

/**
 * One row of a ContextMenuDialogFragment: a title, an icon and the row's colours. The row without
 * a title (the no-argument constructor) shows only its icon.
 */
public class MenuObject implements Serializable {
    private final String title;
    private int drawable;
    private int textColor = Color.BLACK;
    private int backgroundColor = Color.WHITE;

    public MenuObject() {
        this("");
    }

    public MenuObject(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public int getDrawable() {
        return drawable;
    }

    /**
     * The icon's drawable resource; 0 leaves the row without an icon.
     */
    public void setDrawable(int drawableRes) {
        drawable = drawableRes;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }
}
