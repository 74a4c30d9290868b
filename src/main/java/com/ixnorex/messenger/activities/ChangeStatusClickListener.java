/*
 * Opens the ChangeStatus screen from MainActivity when the attached view is clicked, using the
 * stored activity both as the intent's context and as its launcher.
 */
package com.ixnorex.messenger.activities;

import android.content.Intent;
import android.view.View;

final class ChangeStatusClickListener implements View.OnClickListener {
    final MainActivity activity;

    ChangeStatusClickListener(MainActivity activite) {
        this.activity = activite;
    }

    @Override
    public final void onClick(View v) {
        activity.startActivity(new Intent(activity, ChangeStatus.class));
    }
}
