/*
 * Click handler for one emoji cell: it reads the Emojicon at its saved position in the adapter's
 * array and passes it to the EmojiView's listener, doing nothing while no listener is set.
 */
package com.ixnorex.messenger.emojicon;

import android.view.View;

final class EmojiconClickListener implements View.OnClickListener {
    final EmojiconAdapter adapter;
    final int position;
    
    EmojiconClickListener(EmojiconAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        if (adapter.emojiView.listener != null) {
            adapter.emojiView.listener.onEmojiconClicked(adapter.emojis[position]);
        }
    }
}
