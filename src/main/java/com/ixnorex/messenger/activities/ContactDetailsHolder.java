/*
 * Per-row cache of the type, number, image and status views that ContactDetailsAdapter fills, kept
 * as the row's tag.
 */
package com.ixnorex.messenger.activities;

import android.widget.ImageView;
import android.widget.TextView;

final class ContactDetailsHolder
{
    public TextView typeView;
    public TextView numberView;
    public ImageView imageView;
    public TextView statusView;

    final ContactDetailsAdapter owner;

    ContactDetailsHolder(ContactDetailsAdapter contactDetailsAdapter) {
        this.owner = contactDetailsAdapter;
    }
}
