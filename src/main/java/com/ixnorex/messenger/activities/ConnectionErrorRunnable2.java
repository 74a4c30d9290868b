package com.ixnorex.messenger.activities;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixnorex.messenger.R;

final class ConnectionErrorRunnable2
    implements Runnable {

    final CreateGroupTask2 task;

    ConnectionErrorRunnable2(CreateGroupTask2 creategrouptask2)
    {
        task = creategrouptask2;
    }

    /**
     * This is posted through runOnUiThread from the background task so the dialog is built on the
     * UI thread.
     */
    public final void run()
    {
        (new MaterialDialog.Builder(task.activity)).content(R.string.check_connexion).positiveText(R.string.OkButton).show();
    }
}
