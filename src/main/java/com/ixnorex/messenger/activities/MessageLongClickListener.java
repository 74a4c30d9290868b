/*
 * Opens the room's message options for a chat row when it is long-pressed.
 */
package com.ixnorex.messenger.activities;

import android.view.View;
import android.widget.AdapterView;

import com.ixnorex.messenger.dao.Conversation;

final class MessageLongClickListener implements AdapterView.OnItemLongClickListener {
    final ChatPublicRoom room;

    MessageLongClickListener(ChatPublicRoom room) {
        this.room = room;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The item comes from the list's adapter, so every row must hold a Conversation.
        Conversation conversation = (Conversation) this.room.messageList.getItemAtPosition(position);
        new StringBuilder("ChatListLongCliked : ").append(conversation.getLabel());
        this.room.showMessageOptions(conversation);
        // Returning true marks the long press as handled.
        return true;
    }
}
