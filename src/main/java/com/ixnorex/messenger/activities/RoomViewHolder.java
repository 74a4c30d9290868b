/*
 * Plain holder for the views of one chat room row, built for a ChatAdapter. It includes
 * emoji-capable message text and separate left and right layouts, and the public fields are
 * assigned after inflation.
 */
package com.ixnorex.messenger.activities;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnorex.messenger.emojicon.EmojiconTextView;

import de.hdodenhof.circleimageview.CircleImageView;

final class RoomViewHolder {

	public CircleImageView avatarImage;
	public EmojiconTextView messageText;
	public TextView nameText, dateText;
	public ImageView badgeImage;
	public RelativeLayout leftLayout, rightLayout;
	public LinearLayout infoLayout;
	final ChatAdapter adapter;

	/**
	 * The owning adapter is fixed at construction. The package constructor below only delegates
	 * here.
	 */
	private RoomViewHolder(final ChatAdapter adapter) {
		this.adapter = adapter;
	}

	// Package-level entry point for the adapter; the byte argument is ignored.
	RoomViewHolder(final ChatAdapter adapter, final byte unused) {
		this(adapter);
	}
}
