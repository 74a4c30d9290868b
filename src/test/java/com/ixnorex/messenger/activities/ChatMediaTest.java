package com.ixnorex.messenger.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.request.Request;
import com.ixnorex.messenger.R;
import com.ixnorex.messenger.dao.Sticker;
import com.ixnorex.messenger.utility.AppUtils;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Stickers, voice notes and media in the one-to-one chat. */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaTest extends ChatSteps {

    /**
     * Opened from the emoji panel, the sticker gallery fetches the catalogue and the app
     * downloads the default category, which then has its tab; its sticker is sent and shown.
     */
    @Test
    public void downloadedStickerIsSentAndShown() throws Exception {
        aliceWithBob();
        Chat chat = openChat();
        chat.findViewById(R.id.chat_send_emoticone).performClick();
        chat.emojiPopup.getContentView().findViewById(R.id.gallerie_stickers).performClick();
        phone.runUntil("the sticker gallery", 5000, () -> phone.current() instanceof GallerieSticker);
        completeDownloads(3);
        phone.current().onBackPressed();
        chat.onBackPressed();
        chat = openChat();
        chat.findViewById(R.id.chat_send_emoticone).performClick();
        View panel = chat.emojiPopup.getContentView();
        phone.runUntil("the sticker tab", 2000, () -> first(panel, GridView.class) != null && first(panel, GridView.class).getChildCount() > 0);
        GridView grid = first(panel, GridView.class);
        Sticker sticker = (Sticker) grid.getAdapter().getItem(0);
        ImageView icon = (ImageView) grid.getChildAt(0).findViewById(R.id.emojicon_icon);
        phone.runUntil("the downloaded sticker drawn", 5000, () -> shownByGlide(icon));
        icon.performClick();
        Message received = bobInbox.poll(5, TimeUnit.SECONDS);
        assertEquals("file::#::sticker::#::" + sticker.getImage(), received.getBody());
        assertEquals(AppUtils.choiceFourth, stored().get(0).getType());
        ImageView bubble = (ImageView) chat.adapter.getView(1, null, chat.chatListView).findViewById(R.id.chat_message_image);
        phone.runUntil("the sticker in its bubble", 5000, () -> shownByGlide(bubble));
    }

    /** Touches a view as a finger does. */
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

    /** Holding records, sliding away cancels, releasing sends; the bubble plays it. */
    @Test
    public void voiceNoteIsSentOnReleaseCancelledBySlidingAndPlayed() throws Exception {
        aliceWithBob();
        Chat chat = openChat();
        recordVoiceNote(chat, -1000);
        recordVoiceNote(chat, 0);
        phone.runUntil("Bob's phone gets the note", 10000, () -> !bobInbox.isEmpty());
        assertTrue(bobInbox.poll().getBody().startsWith("file::#::audio::#::" + AppUtils.uploadsUrl));
        assertEquals(1, stored().size());
        phone.runUntil("the note in the chat", 5000, () -> chat.adapter.getCount() == 2);
        View bubble = chat.adapter.getView(1, null, chat.chatListView);
        bubble.findViewById(R.id.chat_message_play).performClick();
        assertEquals(View.VISIBLE, bubble.findViewById(R.id.chat_message_pause).getVisibility());
    }

    /** Taps an item of the chat's media panel; returns what the chat asked another app for. */
    private Intent pickFromMediaPanel(Chat chat, int item) {
        chat.findViewById(R.id.chat_send_media).performClick();
        View panel = chat.mediaPopup.getContentView();
        phone.runUntil("the media panel", 2000, () -> first(panel, GridView.class).getChildCount() > 0);
        first(panel, GridView.class).getChildAt(item).findViewById(R.id.titre).performClick();
        chat.findViewById(R.id.chat_send_media).performClick();
        return shadowOf(chat).getNextStartedActivityForResult().intent;
    }

    /** Bob's phone gets the link message of one uploaded file. */
    private void bobGetsLink(String kind) {
        phone.runUntil("Bob's phone gets the " + kind, 10000, () -> !bobInbox.isEmpty());
        assertTrue(bobInbox.poll().getBody().startsWith("file::#::" + kind + "::#::" + AppUtils.uploadsUrl));
    }

    /**
     * The media panel sends a photo, a picked image (previewed), a video and a picked audio
     * file (previewed). The test plays the camera and gallery apps.
     */
    @Test
    public void mediaPanelSendsPhotoPickedImageVideoAndAudio() throws Exception {
        aliceWithBob();
        MediaStoreProvider media = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        Chat chat = openChat();
        Intent camera = pickFromMediaPanel(chat, 0);
        Files.write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), new byte[] {1, 2, 3});
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        bobGetsLink("image");

        Intent gallery = pickFromMediaPanel(chat, 1);
        shadowOf(chat).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(media.add(file("plage.jpg"), "image/jpeg")));
        phone.runUntil("the preview", 5000, () -> phone.current() instanceof PreviewMultimedia);
        assertEquals(View.VISIBLE, phone.current().findViewById(R.id.imageView).getVisibility());
        phone.current().findViewById(R.id.btn_envoyer).performClick();
        bobGetsLink("image");

        installVideoCamera(chat);
        // A camera app that answers without the video sends nothing.
        shadowOf(chat).receiveResult(pickFromMediaPanel(chat, 2), Activity.RESULT_OK, null);
        Intent video = pickFromMediaPanel(chat, 2);
        shadowOf(chat).receiveResult(video, Activity.RESULT_OK, new Intent().setData(media.add(file("clip.mp4"), "video/mp4")));
        bobGetsLink("video");

        Intent audio = pickFromMediaPanel(chat, 4);
        shadowOf(chat).receiveResult(audio, Activity.RESULT_OK, new Intent().setData(media.add(file("chanson.mp3"), "audio/mpeg")));
        phone.runUntil("the preview", 5000, () -> phone.current() instanceof PreviewMultimedia);
        assertEquals(View.VISIBLE, phone.current().findViewById(R.id.player_layout).getVisibility());
        phone.current().findViewById(R.id.btn_envoyer).performClick();
        bobGetsLink("audio");
        phone.runUntil("four media rows", 5000, () -> chat.adapter.getCount() == 5);
    }

    /** A received media message is downloaded and played. */
    @Test
    public void receivedVoiceNoteIsDownloadedAndPlayed() throws Exception {
        aliceWithBob();
        Chat chat = openChat();
        recordVoiceNote(chat, 0);
        phone.runUntil("Bob's phone gets the note", 10000, () -> !bobInbox.isEmpty());
        String link = bobInbox.poll().getBody();
        bobSays(link);
        completeDownloads(1);
        File note = new File(AppUtils.audiosDirectory + link.substring(link.lastIndexOf('/') + 1));
        assertTrue(note.exists());
        phone.runUntil("the note in the chat", 5000, () -> chat.adapter.getCount() == 3);
        View bubble = chat.adapter.getView(2, null, chat.chatListView);
        bubble.findViewById(R.id.chat_message_play).performClick();
        assertEquals(View.VISIBLE, bubble.findViewById(R.id.chat_message_pause).getVisibility());
    }

    /** The image view shows the file Glide loaded into it (not its placeholder or error image). */
    private static boolean shownByGlide(ImageView view) {
        return view.getTag() instanceof Request && ((Request) view.getTag()).isComplete();
    }

    /**
     * Bob's vCard avatar is fetched (his details) and shown in his bubbles and, as the
     * room member dialogs open it, in SimplePhotoView; Alice's own avatar opens her profile.
     */
    @Test
    public void avatarsAreFetchedShownAndOpenTheirScreens() throws Exception {
        Chat chat = openChatSubscribed();
        VCard card = new VCard();
        card.setAvatar(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="), "image/png");
        VCardManager.getInstanceFor(bobPhone).saveVCard(card);
        bobSays("Coucou");
        phone.runUntil("Bob's message", 5000, () -> chat.adapter.getCount() == 2);
        chat.adapter.getView(1, null, chat.chatListView).findViewById(R.id.chat_message_avatar).performClick();
        phone.runUntil("Bob's details", 5000, () -> phone.current() instanceof DetailsContact);
        File avatar = new File(AppUtils.profileDirectory + card.getAvatarHash() + ".png");
        phone.runUntil("Bob's avatar fetched", 5000, () -> avatar.exists() && avatar.getName().equals(chat.currentNumero.getPhotoName()));
        phone.current().finish();
        ImageView shown = (ImageView) chat.adapter.getView(1, null, chat.chatListView).findViewById(R.id.chat_message_avatar);
        phone.runUntil("Bob's avatar shown", 5000, () -> shownByGlide(shown));

        Intent member = new Intent(chat, SimplePhotoView.class).putExtra("numero", bob).putExtra("nom", "Bob");
        SimplePhotoView photo = phone.open(member);
        assertEquals("Bob", photo.getSupportActionBar().getTitle());
        phone.runUntil("the photo", 5000, () -> shownByGlide(photo.avatarView));
        photo.finish();

        chat.editEmojicon.setText("Moi");
        chat.findViewById(R.id.chat_send_message).performClick();
        chat.adapter.getView(2, null, chat.chatListView).findViewById(R.id.chat_message_avatar).performClick();
        phone.runUntil("the profile", 5000, () -> phone.current() instanceof ChangeStatus);
    }
}
