/*
 * Shows a dialog on CreateGroupTask's activity asking the user to check the connection, with a
 * single OK button; as a dialog it has to be run on the UI thread.
 */
package com.ixnorex.messenger.activities;

import com.ixnorex.messenger.R;

final class ConnectionErrorRunnable implements Runnable {

    final CreateGroupTask owner;

    ConnectionErrorRunnable(CreateGroupTask createGroupTask) {
        owner = createGroupTask;
    }

    @Override
    public final void run() {
        new com.afollestad.materialdialogs.MaterialDialog.Builder(owner.activity).content(R.string.check_connexion).positiveText(R.string.OkButton).show();
    }
}
