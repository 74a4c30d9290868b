/*
 * Click handler that finishes the GallerieSticker activity given to its constructor, whichever
 * view was clicked.
 */
package com.ixnorex.messenger.activities;

import android.view.View;

final class GallerieStickerBackClickListener implements View.OnClickListener
{
    final GallerieSticker owner;

    GallerieStickerBackClickListener(GallerieSticker gallerieSticker) {
        this.owner = gallerieSticker;
    }

    @Override
    public void onClick(View view)
    {
        this.owner.finish();
    }
}
