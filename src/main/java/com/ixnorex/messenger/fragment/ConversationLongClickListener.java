package com.ixnorex.messenger.fragment;

import android.view.View;

import com.afollestad.materialdialogs.k;
import com.ixnorex.messenger.R;
import com.ixnorex.messenger.dao.MessageNotRead;

/**
 * Clique long sur conversation lance une confirmation de suppression
 */
final class ConversationLongClickListener implements View.OnLongClickListener {

    final ConversationAdapter adapter;

    ConversationLongClickListener(ConversationAdapter conversationAdapter) {
        adapter = conversationAdapter;
    }

    @Override
    public final boolean onLongClick(View view) {
        // The pressed row is stored on the adapter as selectedConversation. The delete callbacks
        // read it from there after the user confirms, not from the view.
        final int itemPosition = adapter.fragment.recyclerView.getChildPosition(view);

        adapter.selectedConversation = (MessageNotRead) adapter.fragment.messagesNotRead.get(itemPosition);

        if (adapter.selectedConversation.isGroupe()) {

            // Group and contact confirmations use different builder options. Each one hands the
            // deletion to its own callback.
            new k(adapter.fragment.getActivity())
                    .e()
                    .b(adapter.fragment.getString(R.string.supp_group_conversation))
                    .c("Supprimer")
                    .d(adapter.fragment.getString(R.string.CancelButton))
                    .f()
                    .a(new DeleteGroupConversationCallback(
                            ConversationLongClickListener.this))
                    .n();

        } else {
            new k(adapter.fragment.getActivity())
                    .b(adapter.fragment
                            .getString(R.string.supp_conversation))
                    .c(adapter.fragment
                            .getString(android.R.string.ok))
                    .d(adapter.fragment
                            .getString(R.string.CancelButton))
                    .a(adapter.fragment.getResources()
                            .getDrawable(R.mipmap.ic_launcher))
                    .g().i().h().f()
                    .a(new DeleteContactConversationCallback(
                            ConversationLongClickListener.this))
                    .n();
        }

        // Returning true consumes the long press, so the click listener does not also open the
        // chat.
        return true;
    }
}
