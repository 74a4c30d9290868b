/*
 * Maps the emoji menu's media positions to Chat actions: 0 takes a photo, 1 picks an image, 2
 * captures video, 3 picks a video, 4 picks audio and 5 records sound. Any other position does
 * nothing.
 */
package com.ixnorex.messenger.activities;

import com.ixnorex.messenger.emojicon.OnMediaSelectedListener;

/**
 * Manage media selection on emoji menu
 */
final class ChatEmojiconMenuListener implements OnMediaSelectedListener {
    final Chat chat;

    ChatEmojiconMenuListener(Chat chat) {
        this.chat = chat;
    }

    @Override
    public final void onItemSelected(int position) {
        switch (position) {
            case 0:
                chat.takePhoto();
                break;
            case 1:
                chat.pickImage();
                break;
            case 2:
                chat.captureVideo();
                break;
            case 3:
                chat.pickVideo();
                break;
            case 4:
                chat.pickAudio();
                break;
            case 5:
                chat.recordSound();
                break;
        }

    }
}
