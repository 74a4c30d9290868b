/*
 * Runnable posted to the UI thread that writes one preformatted time string into the chat's
 * recordingTimeText, skipping it while that view is null.
 */
package com.ixnorex.messenger.activities;

final class TimerUpdateRunnable implements Runnable {
    final ChatTimerTask timerTask;
    final String text;
    TimerUpdateRunnable(ChatTimerTask timerTask, String text) {
        this.timerTask = timerTask;
        this.text = text;
    }
    public final void run() {
        try {
            if (timerTask.chat.recordingTimeText != null) {
                timerTask.chat.recordingTimeText.setText(text);
            }
        } catch (Exception e) {
        }

    }

}
