/*
 * Timer task that on each run measures how long the current recording has lasted, from
 * uptimeMillis, recordStartTime and baseTime, and stores elapsedTime and totalTime on the chat. It
 * turns the total into a minutes:seconds label and posts it to the UI thread through
 * TimerUpdateRunnable.
 */
package com.ixnorex.messenger.activities;

import android.os.SystemClock;

import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

final class ChatTimerTask extends TimerTask {
    final Chat chat;
    ChatTimerTask(Chat chat) {
        this.chat = chat;
    }
    @Override
    public final void run() {
        chat.elapsedTime = SystemClock.uptimeMillis() - chat.recordStartTime;
        // Hours are dropped from the label: 3,725,000 ms gives 62 − 60 = 2 minutes and 3725 − 3720
        // = 5 seconds, so "02:05".
        chat.totalTime = chat.baseTime + chat.elapsedTime;

        /**
         * Ajout une tache qui sera executé dans le thread de contenueur
         */

        String text = String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(chat.totalTime) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(chat.totalTime)),
                TimeUnit.MILLISECONDS.toSeconds(chat.totalTime) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(chat.totalTime)));
        long hms = TimeUnit.MILLISECONDS.toSeconds(chat.totalTime) -
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(chat.totalTime));
        System.out.println(hms + " hms "+text);

        chat.runOnUiThread(new TimerUpdateRunnable(this, text));
    }
}
