/*
 * Click handler for one sticker cell: it sends the captured Sticker's image string to the
 * EmojiView's listener through onStickerClicked, doing nothing while that listener is null.
 */
package com.ixnorex.messenger.emojicon;

import android.view.View;

import com.ixnorex.messenger.dao.Sticker;

final class StickerClickListener implements View.OnClickListener {
    final StickerAdapter adapter;
    final Sticker sticker;
    
    StickerClickListener(StickerAdapter adapter, Sticker sticker) {
        this.adapter = adapter;
        this.sticker = sticker;
    }

    @Override
    public final void onClick(View v) {
        if (adapter.emojiView.listener != null) {
            adapter.emojiView.listener.onStickerClicked(sticker.getImage());
        }
    }
}
