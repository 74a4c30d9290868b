/*
 * Shares the app by email from SettingsActivity. It builds an ACTION_SEND intent with subject and
 * body taken from string resources and wraps it in a chooser. When no installed app accepts the
 * intent, a short toast is shown instead.
 */
package com.ixnorex.messenger.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.ixnorex.messenger.R;

final class SettingsEmailShareListener implements View.OnClickListener {
    final SettingsActivity activite;

    SettingsEmailShareListener(SettingsActivity settings) {
        this.activite = settings;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the candidates to apps that handle mail, rather than
        // every app that accepts shared text.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT, activite.getString(R.string.app_share_email_subject));
        intent.putExtra(Intent.EXTRA_TEXT, activite.getString(R.string.app_share_email));
        try {
            // The chooser itself always resolves, so a missing mail app is looked for on the intent.
            if (intent.resolveActivity(activite.getPackageManager()) == null) throw new ActivityNotFoundException();
            activite.startActivity(Intent.createChooser(intent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(activite, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }
}
