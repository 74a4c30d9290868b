package com.ixnorex.messenger.emojicon;

import android.content.Intent;
import android.view.View;

import com.ixnorex.messenger.activities.GallerieSticker;

/**
 * Opens the sticker gallery, where sticker categories are downloaded.
 */
final class EmojiGalleryClickListener implements View.OnClickListener {
    final EmojiView emojiView;

    EmojiGalleryClickListener(EmojiView view) {
        emojiView = view;
    }

    @Override
    public final void onClick(View v) {
        emojiView.getContext().startActivity(new Intent(emojiView.getContext(), GallerieSticker.class));
    }
}
