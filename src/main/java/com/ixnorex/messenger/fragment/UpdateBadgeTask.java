package com.ixnorex.messenger.fragment;

/**
 * Sets the unread count on a holder after being posted. The count is read by the stored position
 * at run time, so it reflects the list as it is then.
 */
final class UpdateBadgeTask implements Runnable {

    final ConversationAdapter adapter;
    final ConversationViewHolder holder;
    final int position;


    UpdateBadgeTask(ConversationAdapter conversationAdapter, ConversationViewHolder viewHolder, int pos) {
        adapter = conversationAdapter;
        holder = viewHolder;
        position = pos;
    }

    @Override
    public final void run() {
        holder.badgeView.setText(String.valueOf(adapter.conversations.get
                (position).getUnreadCount()));
    }
}
