/*
 * Opens a messaging app from SettingsActivity with the share text prefilled as the sms_body extra.
 * The intent is ACTION_VIEW with the vnd.android-dir/mms-sms type and no data. When no activity
 * accepts it, the click ends without feedback.
 */
package com.ixnorex.messenger.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import com.ixnorex.messenger.R;

final class SettingsSmsShareListener implements View.OnClickListener {
    final SettingsActivity activite;

    SettingsSmsShareListener(SettingsActivity settings) {
        this.activite = settings;
    }

    @Override
    public final void onClick(View view) {
        Intent smsIntent = new Intent(Intent.ACTION_VIEW, null);
        smsIntent.putExtra("sms_body", activite.getString(R.string.app_share_sms));
        smsIntent.setType("vnd.android-dir/mms-sms");
        try {
            activite.startActivity(smsIntent);
        } catch (ActivityNotFoundException e) {
            // No messaging app handles this type; nothing to open.
        }
    }
}
