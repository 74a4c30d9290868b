/*
 * Runnable that sets the action bar subtitle to the given text with every literal null removed.
 */
package com.ixnorex.messenger.activities;

final class SetSubtitleRunnable
implements Runnable {
    final Chat chat;
    final String subtitle;

    SetSubtitleRunnable(Chat chat, String subtitle) {
        this.chat = chat;
        this.subtitle = subtitle;
    }

    @Override
    public final void run() {
        this.chat.getSupportActionBar().setSubtitle(this.subtitle.replaceAll("null", ""));
    }
}
