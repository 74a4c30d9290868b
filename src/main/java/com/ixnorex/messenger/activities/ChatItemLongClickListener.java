/*
 * Long-click listener for the room's message list that opens the message menu for the pressed
 * item.
 */
package com.ixnorex.messenger.activities;

import android.view.View;
import android.widget.AdapterView;

import com.ixnorex.messenger.dao.Conversation;

final class ChatItemLongClickListener implements android.widget.AdapterView.OnItemLongClickListener {
    final ChatPrivateRoom room;

    ChatItemLongClickListener(final ChatPrivateRoom chatPrivateRoom) {
        this.room = chatPrivateRoom;
    }

    @Override
    public boolean onItemLongClick(final AdapterView<?> parent, final View v, final int position, final long id) {
        // Assumes every item the list holds is a Conversation, and the position comes straight
        // from the adapter.
        final Conversation msg = (Conversation) this.room.messageList.getItemAtPosition(position);
        new StringBuilder("ChatListLongCliked : ").append(msg.getLabel());
        room.showMessageMenu(msg);
        // Returning true consumes the long press, so no regular item click follows it.
        return true;
    }
}
