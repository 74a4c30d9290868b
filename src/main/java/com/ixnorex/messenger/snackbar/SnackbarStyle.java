package com.ixnorex.messenger.snackbar;

/**
 * The kinds of short message, each with its background colour.
 */
public enum SnackbarStyle {
    ERROR(0xFFD32F2F),
    ALERT(0xFFF57C00);

    final int backgroundColor;

    SnackbarStyle(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}
