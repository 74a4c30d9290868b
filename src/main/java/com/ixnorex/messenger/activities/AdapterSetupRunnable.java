/*
 * Builds the chat list's grouped adapter on its first run and refreshes the list on every run. The
 * first run creates a ChatSession, a date-header formatter and a GroupedListAdapter, stores them
 * on Chat and attaches the adapter to chatListView.
 */
package com.ixnorex.messenger.activities;

import com.ixnorex.messenger.adapter.GroupedListAdapter;

final class AdapterSetupRunnable
implements Runnable {
    final Chat chat;

    AdapterSetupRunnable(Chat chat) {
        this.chat = chat;
    }

    @Override
    public final void run() {
        // Setup happens only while currentSession is null. Later runs go straight to the notify
        // below, which expects adapter to have been set together with the session.
        if (this.chat.currentSession == null) {
            this.chat.currentSession = new ChatSession(this.chat, this.chat);
            ChatDateHeaderFormatter dateHeaderFormatter = new ChatDateHeaderFormatter(this);
            this.chat.adapter = new GroupedListAdapter<>(this.chat, this.chat.currentSession, dateHeaderFormatter);
            this.chat.chatListView.invalidate();
            this.chat.chatListView.invalidateViews();
            this.chat.chatListView.setAdapter(this.chat.adapter);
        }
        this.chat.adapter.notifyDataSetChanged();
    }
}
