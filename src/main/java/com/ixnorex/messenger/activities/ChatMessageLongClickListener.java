/*
 * Long-click handler for chat list rows. It reads the ChatMessage at the pressed position and asks
 * Chat to show that message's options.
 */
package com.ixnorex.messenger.activities;

import android.view.View;
import android.widget.AdapterView;

import com.ixnorex.messenger.dao.ChatMessage;

final class ChatMessageLongClickListener
implements AdapterView.OnItemLongClickListener {
    final Chat chat;

    ChatMessageLongClickListener(Chat chat) {
        this.chat = chat;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        ChatMessage chatMessage = (ChatMessage) this.chat.chatListView.getItemAtPosition(position);
        new StringBuilder("ChatListLongCliked : ").append(chatMessage.getBody());
        this.chat.showMessageOptions(chatMessage);
        // Returning true consumes the long press, so no ordinary item click follows it.
        return true;
    }
}
