package com.ixnorex.messenger.fragment;

import com.ixnorex.messenger.dao.MessageNotReadDao;

/**
 * Reloads the conversation list
 */
final class RefreshConversationsTask implements Runnable {

    final DeleteGroupConversationCallback parentCallback;


    RefreshConversationsTask(DeleteGroupConversationCallback callback) {
        parentCallback = callback;
    }
    /**
     * Re-reads every unread entry ordered by dateLastMessage and installs a new adapter. The
     * deleted group's row and the old selectedConversation are dropped with the old adapter.
     */
    @Override
    public final void run() {
        parentCallback.longClickListener.adapter.fragment.
                recentMessages = parentCallback.longClickListener.adapter
                .fragment.notReadDao.queryBuilder().orderDesc(MessageNotReadDao
                        .Properties.dateLastMessage).list();
        ConversationAdapter adapter = new ConversationAdapter(parentCallback.longClickListener.adapter.fragment,
                parentCallback.longClickListener.adapter.
                        fragment.recentMessages);
        parentCallback.longClickListener.adapter.fragment.
                recyclerView.setAdapter(adapter);
    }
}
