package com.ixnorex.messenger.activities;

final class NotifyAdapterRunnable2 implements Runnable {
    final ChatPublicRoom room;

    NotifyAdapterRunnable2(ChatPublicRoom room) {
        this.room = room;
    }

    @Override
    public final void run() {
        // Redraws the message list after its data has changed.
        this.room.adapter.notifyDataSetChanged();
    }
}
