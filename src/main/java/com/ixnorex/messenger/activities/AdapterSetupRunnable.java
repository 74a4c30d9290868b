package com.ixnorex.messenger.activities;

import com.ixnorex.messenger.sections.GroupedListAdapter;

final class AdapterSetupRunnable
implements Runnable {
    final Chat chat;

    AdapterSetupRunnable(Chat chat) {
        this.chat = chat;
    }

    @Override
    public final void run() {
        // The adapters are built only on the first run. Later runs just notify the existing list
        // adapter of changes.
        if (this.chat.currentSession == null) {
            this.chat.currentSession = new ChatMessageAdapter(this.chat, this.chat);
            DateHeaderFormatter2 dateHeaderFormatter = new DateHeaderFormatter2(this);
            // Wraps the message adapter so that messages are grouped under date headers.
            this.chat.messageListHolder = new GroupedListAdapter<>(this.chat, this.chat.currentSession, dateHeaderFormatter);
            this.chat.messageListView.invalidate();
            this.chat.messageListView.invalidateViews();
            this.chat.messageListView.setAdapter(this.chat.messageListHolder);
        }
        this.chat.messageListHolder.notifyDataSetChanged();
    }
}
