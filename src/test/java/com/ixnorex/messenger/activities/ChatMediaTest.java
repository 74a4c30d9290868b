package com.ixnorex.messenger.activities;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.ixnorex.messenger.R;
import com.ixnorex.messenger.dao.Sticker;
import com.ixnorex.messenger.utility.AppUtils;

import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Stickers, voice notes and media in the one-to-one chat. */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaTest extends ChatSteps {

    private void openStickerGallery(Chat chat) {
        chat.findViewById(R.id.chat_send_emoticone).performClick();
        chat.emojiPopup.getContentView().findViewById(R.id.gallerie_stickers).performClick();
        phone.runUntil("the sticker gallery", 5000, () -> phone.current() instanceof GallerieSticker);
    }

    @Test
    public void downloadedStickerIsSentAndShown() throws Exception {
        aliceWithBob();
        Chat chat = openChat();
        openStickerGallery(chat);
        phone.runUntil("the catalogue", 5000, () -> dao().getStickersDao().count() == 5);
        phone.current().onBackPressed();
        openStickerGallery(chat);
        GallerieSticker gallery = (GallerieSticker) phone.current();
        ListView list = gallery.listView;
        View smileys = list.getAdapter().getView(1, null, list);
        list.performItemClick(smileys, 1, 1);
        phone.runUntil("the category", 5000, () -> phone.current() instanceof DetailsCategorieStickers);
        phone.current().findViewById(R.id.button_download_sticker).performClick();
        phone.run(500);
        completeDownloads();
        phone.current().onBackPressed();
        gallery.onBackPressed();
        chat.onBackPressed();
        chat = openChat();
        chat.findViewById(R.id.chat_send_emoticone).performClick();
        View panel = chat.emojiPopup.getContentView();
        phone.runUntil("the sticker tab", 2000, () -> first(panel, GridView.class) != null && first(panel, GridView.class).getChildCount() > 0);
        GridView grid = first(panel, GridView.class);
        Sticker sticker = (Sticker) grid.getAdapter().getItem(0);
        grid.getChildAt(0).findViewById(R.id.emojicon_icon).performClick();
        Message received = bobInbox.poll(5, TimeUnit.SECONDS);
        assertEquals("file::#::sticker::#::" + sticker.getImage(), received.getBody());
        assertEquals(AppUtils.choiceFourth, stored().get(0).getType());
        assertEquals(View.VISIBLE, chat.adapter.getView(1, null, chat.chatListView).findViewById(R.id.chat_message_image).getVisibility());
    }

    private static void touch(View view, int action, float x) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 0, 0));
    }

    /**
     * Holds the voice button while speaking, then lifts the finger there or after sliding away.
     * Robolectric's MediaRecorder writes nothing: the test stands in for the microphone and
     * writes the recorder's output file.
     */
    private void recordVoiceNote(Chat chat, float liftAt) throws Exception {
        View button = chat.findViewById(R.id.chat_audio_send_button);
        touch(button, MotionEvent.ACTION_DOWN, 0);
        File recording = new File(chat.audioFilePath);
        recording.getParentFile().mkdirs();
        Files.write(recording.toPath(), new byte[] {1, 2, 3, 4});
        touch(button, MotionEvent.ACTION_MOVE, liftAt);
        touch(button, MotionEvent.ACTION_UP, liftAt);
    }

    @Test
    public void voiceNoteIsSentOnReleaseCancelledBySlidingAndPlayed() throws Exception {
        aliceWithBob();
        Chat chat = openChat();
        recordVoiceNote(chat, -1000);
        recordVoiceNote(chat, 0);
        Message received = bobInbox.poll(10, TimeUnit.SECONDS);
        assertTrue(received.getBody().startsWith("file::#::audio::#::" + AppUtils.uploadsUrl));
        assertEquals(null, bobInbox.poll(1, TimeUnit.SECONDS));
        assertEquals(1, stored().size());
        phone.runUntil("the note in the chat", 5000, () -> chat.adapter.getCount() == 2);
        View bubble = chat.adapter.getView(1, null, chat.chatListView);
        bubble.findViewById(R.id.chat_message_play).performClick();
        assertEquals(View.VISIBLE, bubble.findViewById(R.id.chat_message_pause).getVisibility());
    }
}
