/*
 * Registers a receiver for the download-complete broadcast and ignores broadcasts for other
 * downloads. On the matching broadcast it unregisters itself, reads that download's status from
 * DownloadManager and posts it. Each call to watch registers a separate receiver for one download
 * id.
 */
package com.ixnorex.messenger.service;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;

/**
 * Waits for one DownloadManager download to end, then hands its final status to
 * ServiceMultimedia.postRefreshEvents, so the open chat or room shows the downloaded file.
 */
final class DownloadCompleteReceiver extends BroadcastReceiver {

    final Context context;

    /**
     * Compared with each broadcast's EXTRA_DOWNLOAD_ID and used to filter the status query.
     */
    final long downloadReference;

    private DownloadCompleteReceiver(Context context, long downloadReference) {
        this.context = context;
        this.downloadReference = downloadReference;
    }

    static void watch(Context context, long downloadReference) {
        // The application context is kept and used to unregister, because unregisterReceiver must
        // go to the same context that registered the receiver.
        Context application = context.getApplicationContext();
        DownloadCompleteReceiver receiver = new DownloadCompleteReceiver(application, downloadReference);
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The completion broadcast comes from the download provider, another process.
        if (Build.VERSION.SDK_INT >= 33) {
            application.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            application.registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        // A broadcast for another download returns here and leaves this receiver registered.
        if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L) != downloadReference) {
            return;
        }
        // Unregistering before the query means the receiver handles its download at most once.
        context.unregisterReceiver(this);
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadReference));
        // If the query finds no row for the download, no refresh is posted.
        if (cursor.moveToFirst()) {
            ServiceMultimedia.postRefreshEvents(cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)));
        }
        cursor.close();
    }
}
