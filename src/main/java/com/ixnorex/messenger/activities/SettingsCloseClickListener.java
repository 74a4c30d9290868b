/*
 * Finishes SettingsActivity when the attached view is clicked, closing the settings screen and
 * returning to the activity that started it.
 */
package com.ixnorex.messenger.activities;

import android.view.View;

final class SettingsCloseClickListener implements View.OnClickListener {
    final SettingsActivity activite;

    SettingsCloseClickListener(SettingsActivity settings) {
        this.activite = settings;
    }

    @Override
    public final void onClick(View view) {
        activite.finish();
    }
}
