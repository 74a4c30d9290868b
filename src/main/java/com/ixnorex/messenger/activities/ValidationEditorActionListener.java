package com.ixnorex.messenger.activities;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Listener for DONE keyboard clicks.
 */
final class ValidationEditorActionListener implements TextView.OnEditorActionListener {
    final ValidationInscription activity;

    ValidationEditorActionListener(ValidationInscription validation) {
        this.activity = validation;
    }

    /**
     * Validate the received registration code
     */
    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // && binds tighter than ||. So this fires on an Enter key-down event when an event is given, or
        // on IME_ACTION_DONE even when the event is null.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN || actionId == EditorInfo.IME_ACTION_DONE) {
            this.activity.validateCode(this.activity.phoneNumberInput.getText().toString());
        }
        // Returning false leaves the action unconsumed, so default IME handling still runs.
        return false;
    }
}
