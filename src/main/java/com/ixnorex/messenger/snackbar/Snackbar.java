package com.ixnorex.messenger.snackbar;

import android.app.Activity;

/**
 * A short message at the bottom of the screen, coloured by its style: the design library's
 * Snackbar on the activity's content view.
 */
public final class Snackbar {

    private Snackbar() {
    }

    public static android.support.design.widget.Snackbar make(Activity activity, String text, SnackbarStyle style) {
        android.support.design.widget.Snackbar snackbar = android.support.design.widget.Snackbar.make(
                activity.findViewById(android.R.id.content), text, android.support.design.widget.Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(style.backgroundColor);
        return snackbar;
    }
}
