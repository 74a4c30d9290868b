/*
 * Plain holder for the views of one contact row, tied to the ContactFragmentVariant it belongs to.
 */
package com.ixnorex.messenger.fragment;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;

/**
 * View wrapper for contact rows to minimize findViewById calls.
 */
final class ContactVariantViewHolder {

    public RelativeLayout container;

    public CircleImageView avatar;

    /**
     * Weak reference to an avatar view; it does not keep that view alive by itself.
     */
    public WeakReference<CircleImageView> avatarRef;

    public TextView titleView, subtitleView;

    public TextView detailView;

    public ImageView badge;

    final ContactFragmentVariant variant;

    private ContactVariantViewHolder(ContactFragmentVariant variant) {
        this.variant = variant;
    }

    /**
     * The byte argument is ignored; this constructor only forwards to the private one.
     */
    ContactVariantViewHolder(ContactFragmentVariant variant, byte b) {
        this(variant);
    }
}
