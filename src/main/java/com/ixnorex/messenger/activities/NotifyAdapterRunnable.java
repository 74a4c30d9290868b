/*
 * Tells the room's list adapter that its data changed, so the message list redraws.
 */
package com.ixnorex.messenger.activities;

final class NotifyAdapterRunnable implements Runnable {
    final ChatPrivateRoom room;

    NotifyAdapterRunnable(final ChatPrivateRoom chatPrivateRoom) {
        this.room = chatPrivateRoom;
    }

    @Override
    public void run() {
        this.room.listAdapter.notifyDataSetChanged();
    }
}
