/*
 * Signals the room's adapter that its data changed, packaged as a Runnable so the call can be
 * posted.
 */
package com.ixnorex.messenger.activities;

final class PublicRoomNotifyAdapterRunnable implements Runnable {
    final ChatPublicRoom room;

    PublicRoomNotifyAdapterRunnable(ChatPublicRoom room) {
        this.room = room;
    }

    @Override
    public final void run() {
        this.room.adapter.notifyDataSetChanged();
    }
}
