package com.ixnorex.messenger.emojicon;

/**
 * Definition of emoticon clicking listener.
 *
 */
public interface OnEmojiconListener {
    /**
     * Callbacks from the emoji keyboard. Stickers are reported by their image path.
     */
    void onEmojiconClicked(Emojicon emojicon);
    void onStickerClicked(String emojicon);
    void onBackspace();
}
