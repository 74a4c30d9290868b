/*
 * Receives the MediaPlayer completion event for PreviewMultimedia and does nothing, so the end of
 * playback leaves the screen unchanged.
 */
package com.ixnorex.messenger.activities;

import android.media.MediaPlayer;

final class PreviewCompletionListener implements MediaPlayer.OnCompletionListener {
    final PreviewMultimedia activite;

    PreviewCompletionListener(PreviewMultimedia preview) {
        this.activite = preview;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
    }
}
