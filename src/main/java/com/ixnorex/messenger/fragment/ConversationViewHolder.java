package com.ixnorex.messenger.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnorex.messenger.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;

/**
 * Looks up the item views once per created view. bindConversation only fills in their content.
 */
public final class ConversationViewHolder extends RecyclerView.ViewHolder {

    final ConversationAdapter adapter;
    public TextView nameView;
    public TextView dateView;
    public TextView messageView;
    public WeakReference<CircleImageView> avatarView;
    public ImageView callMissedIcon;
    public TextView badgeView;




    public ConversationViewHolder(ConversationAdapter conversationAdapter, View view) {
        super(view);
        adapter = conversationAdapter;

        nameView = (TextView) view.findViewById(R.id.nom_contact);
        dateView = (TextView) view.findViewById(R.id.date_message);
        messageView = (TextView) view.findViewById(R.id.message);
        // Only the avatar is held through a WeakReference; the other views are strong references.
        // The reference object itself is always assigned here.
        avatarView = new WeakReference<>(
                (CircleImageView) view.findViewById(R.id.image_contact));
        callMissedIcon = (ImageView) view.findViewById(R.id.call_miss);
        badgeView = (TextView) view.findViewById(R.id.badge);
    }
}
