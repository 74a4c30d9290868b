/*
 * Finishes the TermesCondition activity when its attached view is clicked, closing the terms
 * screen.
 */
package com.ixnorex.messenger.activities;

import android.view.View;

final class TermsCloseClickListener implements View.OnClickListener {
    final TermesCondition activity;

    TermsCloseClickListener(TermesCondition termsCondition) {
        this.activity = termsCondition;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
