/*
 * Shows a one-button dialog asking the user to check the connection. It can be posted from the
 * background thread or called directly on the UI thread.
 */
package com.ixnorex.messenger.activities;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixnorex.messenger.R;

final class GroupFromChatConnectionErrorRunnable
    implements Runnable {

    final CreateGroupFromChatTask task;

    GroupFromChatConnectionErrorRunnable(CreateGroupFromChatTask createGroupFromChatTask)
    {
        task = createGroupFromChatTask;
    }

    public final void run()
    {
        (new MaterialDialog.Builder(task.activity)).content(R.string.check_connexion).positiveText(R.string.OkButton).show();
    }
}
