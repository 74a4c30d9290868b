/*
 * Plain holder for the view references of one group row. It is tied to a ChatAdapter when built,
 * and its public view fields are filled in by whoever inflates the row.
 */
package com.ixnorex.messenger.activities;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnorex.messenger.utility.MaterialImageView;

import de.hdodenhof.circleimageview.CircleImageView;

final class GroupViewHolder {

	public CircleImageView avatarImage;
	public ImageView iconImage;
	public TextView nameText;
	public TextView titleText;
	public TextView subtitleText;
	public MaterialImageView mediaImage;
	public RelativeLayout containerLayout;
	public LinearLayout infoLayout;
	final ChatAdapter adapter;

	/**
	 * The owning adapter is fixed at construction and cannot be replaced later.
	 */
	private GroupViewHolder(final ChatAdapter adapter) {
		this.adapter = adapter;
	}

	// Package-level entry point for the adapter; the byte argument is ignored.
	GroupViewHolder(final ChatAdapter adapter, final byte unused) {
		this(adapter);
	}
}
