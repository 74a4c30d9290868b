/*
 * Watches a text field on ValidationInscription. Once the text is longer than three characters, it
 * hides the progress bar and shows the registration button. The other two callbacks do nothing.
 */
package com.ixnorex.messenger.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class ValidationTextWatcher implements TextWatcher {
    final ValidationInscription activity;

    ValidationTextWatcher(ValidationInscription validation) {
        this.activity = validation;
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // The threshold is strict: "123" changes nothing and "1234" restores the button.
        // Shortening the text afterwards does not hide the button again.
        if (s.length() > 3) {
            activity.progressBar.setVisibility(View.GONE);
            activity.inscriptionButton.setVisibility(View.VISIBLE);
        }
    }
}
