package com.ixnorex.messenger.activities;

import android.view.View;

/**
 * Validates the entered code when the button is clicked
 */
final class ValidationSendClickListener implements View.OnClickListener {
    final ValidationInscription activity;

    ValidationSendClickListener(ValidationInscription validation) {
        this.activity = validation;
    }

    /**
     * Validate the received registration code
     */
    @Override
    public final void onClick(View v) {
        // Reads the code from phoneNumberInput, the same field the editor action uses.
        this.activity.validateCode(this.activity.phoneNumberInput.getText().toString());
    }
}
