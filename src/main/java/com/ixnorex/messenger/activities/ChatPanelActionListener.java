/*
 * Maps a choice in the media panel to one of six room actions by position: camera photo, image
 * pick, video capture, video pick, audio pick and audio recording.
 */
package com.ixnorex.messenger.activities;

import com.ixnorex.messenger.emojicon.OnMediaSelectedListener;

final class ChatPanelActionListener implements OnMediaSelectedListener {
    final ChatPrivateRoom room;

    ChatPanelActionListener(final ChatPrivateRoom chatPrivateRoom) {
        this.room = chatPrivateRoom;
    }

    @Override
    public void onItemSelected(final int position) {
        // Positions outside 0 to 5 match no case and do nothing.
        switch (position) {
            case 0:
                this.room.takePhoto();
                break;
            case 1:
                this.room.pickImage();
                break;
            case 2:
                this.room.startVideoCapture();
                break;
            case 3:
                this.room.pickVideo();
                break;
            case 4:
                this.room.pickAudio();
                break;
            case 5:
                this.room.startAudioRecording();
                break;
        }
    }
}
