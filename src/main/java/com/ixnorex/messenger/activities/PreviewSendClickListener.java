/*
 * Sends the previewed file when clicked, then finishes PreviewMultimedia. Any playing video is
 * stopped first. The activity's sender value then chooses between a direct send and a group send
 * that also carries groupName.
 */
package com.ixnorex.messenger.activities;

import android.view.View;

import com.ixnorex.messenger.service.ServiceMultimedia;

final class PreviewSendClickListener implements View.OnClickListener {
    final PreviewMultimedia activite;

    PreviewSendClickListener(PreviewMultimedia preview) {
        this.activite = preview;
    }

    @Override
    public final void onClick(View view) {
        if (activite.videoView.isPlaying()) {
            activite.videoView.stopPlayback();
        }
        // Only the exact string "chat" selects a direct send. Any other value, including a
        // different case, takes the group path, and a null sender throws here.
        if (activite.sender.equals("chat")) {
            ServiceMultimedia.startSendFile(activite, activite.filePath, activite.type, activite.contactJid);
        } else {
            ServiceMultimedia.startSendFileGroup(activite, activite.filePath, activite.type, activite.contactJid, activite.groupName);
        }
        activite.finish();
    }
}
