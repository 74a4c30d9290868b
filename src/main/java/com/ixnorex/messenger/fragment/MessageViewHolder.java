/*
 * Holds the views of one message-list row, looked up once by id when the holder is built, so that
 * binding code can fill them without searching the layout again. The contact image is held weakly
 * while the other views are held strongly.
 */
package com.ixnorex.messenger.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnorex.messenger.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;

public final class MessageViewHolder extends RecyclerView.ViewHolder {

    public TextView badgeView;
    public TextView dateView;
    public TextView nameView;
    public TextView messageView;

    public ImageView callMissedIcon;
    /**
     * Weakly held, so get() can return null once nothing else keeps the view alive; callers need
     * to check before using it.
     */
    public WeakReference<CircleImageView> imageView;

    public MessageViewHolder(final ListMessageAdapter listMessageAdapter, final View itemView) {
        super(itemView);
        this.nameView = (TextView) itemView.findViewById(R.id.nom_contact);
        this.dateView = (TextView) itemView.findViewById(R.id.date_message);
        this.messageView = (TextView) itemView.findViewById(R.id.message);
        // Every id lookup here assumes the row layout contains that view; a missing id leaves the
        // field null.
        this.imageView = new WeakReference<>((CircleImageView) itemView.findViewById(R.id.image_contact));
        this.callMissedIcon = (ImageView) itemView.findViewById(R.id.call_miss);
        this.badgeView = (TextView) itemView.findViewById(R.id.badge);
    }
}
