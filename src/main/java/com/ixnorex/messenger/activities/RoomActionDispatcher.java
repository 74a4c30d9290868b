/*
 * Maps an index chosen in the media picker to the room action that captures or picks that kind of
 * media.
 */
package com.ixnorex.messenger.activities;

import com.ixnorex.messenger.emojicon.OnMediaSelectedListener;

final class RoomActionDispatcher implements OnMediaSelectedListener {
    final ChatPublicRoom room;

    RoomActionDispatcher(ChatPublicRoom room) {
        this.room = room;
    }

    @Override
    public final void onItemSelected(int resource) {
        // Indexes run from 0 to 5: photo capture, image pick, video capture, video pick, audio
        // pick and sound recording; any other value is ignored.
        switch (resource) {
            case 0:
                this.room.takePhoto();
                return;
            case 1:
                this.room.pickImage();
                return;
            case 2:
                this.room.startVideoCapture();
                return;
            case 3:
                this.room.pickVideo();
                return;
            case 4:
                this.room.pickAudio();
                return;
            case 5:
                this.room.startSoundRecord();
                return;
            default:
                return;
        }
    }
}
