package com.ixnorex.messenger.fragment;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixnorex.messenger.R;
import com.ixnorex.messenger.dao.Album;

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

        adapter.selectedConversation = adapter.fragment.recentMessages.get(itemPosition);

        if (adapter.selectedConversation.isGroupe()) {

            // Group and contact confirmations use different builder options. Each one hands the
            // deletion to its own callback.
            new MaterialDialog.Builder(adapter.fragment.getActivity())
                    .content(adapter.fragment.getString(R.string.supp_group_conversation))
                    .positiveText("Supprimer")
                    .negativeText(adapter.fragment.getString(R.string.CancelButton))
                    .callback(new DeleteGroupConversationCallback(
                            ConversationLongClickListener.this))
                    .show();

        } else {
            new MaterialDialog.Builder(adapter.fragment.getActivity())
                    .content(adapter.fragment
                            .getString(R.string.supp_conversation))
                    .positiveText(adapter.fragment
                            .getString(android.R.string.ok))
                    .negativeText(adapter.fragment
                            .getString(R.string.CancelButton))
                    .icon(adapter.fragment.getResources()
                            .getDrawable(R.mipmap.ic_launcher))
                    .callback(new DeleteContactConversationCallback(
                            ConversationLongClickListener.this))
                    .show();
        }

        // Returning true consumes the long press, so the click listener does not also open the
        // chat.
        return true;
    }
}
