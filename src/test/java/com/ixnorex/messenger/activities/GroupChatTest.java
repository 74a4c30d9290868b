/*
 * Exercises a private group chat with RoomSteps: other members are real accounts that join the
 * group's multi-user chat room, while Alice's phone creates the group. The tests check storage,
 * unread counts, notifications and the history caught up after leaving the room. They also send
 * text through the button and the keyboard, then a sticker and a photo. The helpers stored and
 * unread query the database session by group id, and shows scans the open screen's messages;
 * bodies are matched by prefix.
 */
package com.ixnorex.messenger.activities;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;

import com.ixnorex.messenger.Hosts;
import com.ixnorex.messenger.R;
import com.ixnorex.messenger.dao.Album;
import com.ixnorex.messenger.dao.CategorieStickersDao;
import com.ixnorex.messenger.dao.Conversation;
import com.ixnorex.messenger.dao.MessageGroupDao;
import com.ixnorex.messenger.dao.MessageNotReadDao;
import com.ixnorex.messenger.dao.StickersDao;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.service.ServiceMultimedia;
import com.ixnorex.messenger.utility.AppUtils;

import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.ixnorex.messenger.activities.RoomSteps.session;
import static com.ixnorex.messenger.activities.RoomSteps.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A private group's chat: the members' messages received, text, sticker and photo sent. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

    /**
     * Shared room helpers and the phone driver, closed after each test.
     */
    private final RoomSteps steps = new RoomSteps();

    @After
    public void switchOff() {
        steps.close();
    }

    /**
     * Matches bodies by prefix, so a stored body with more text after the expected part still
     * counts.
     */
    private static boolean stored(String gid, String body) {
        for (Conversation row : session().getMessageGroupDao().queryBuilder()
                .where(MessageGroupDao.Properties.GroupeName.eq(gid)).list()) {
            if (row.getBody().startsWith(body)) {
                return true;
            }
        }
        return false;
    }

    private static int unread(String gid) {
        List<Album> rows = session().getMessageNotReadDao().queryBuilder().where(MessageNotReadDao.Properties.Numero.eq(gid)).list();
        // Expects a not-read row for the group to exist, or get(0) throws; its rank holds the
        // unread count.
        return rows.get(0).getRank();
    }

    private static boolean shows(ChatPrivateRoom chat, String body) {
        for (Conversation row : chat.messages) {
            if (row.getBody().startsWith(body)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void receiveMembersMessagesAndCatchUp() throws Exception {
        RoomSteps.Other bob = steps.other("Bob");
        steps.other("Carol");
        MainActivity main = steps.signIn();
        String gid = steps.createGroup(main, "Team", 0, 1);
        // The room's address is the group id plus the multi-user chat suffix.
        String room = gid + AppUtils.mucAddressSuffix;
        MultiUserChat bobs = bob.join(room);
        // Going back to the conversation list leaves the room screen, so Bob's message counts as
        // unread and is notified.
        steps.phone.current().onBackPressed();
        steps.phone.runUntil("the conversation list", 3000, () -> steps.phone.current() == main);

        bobs.sendMessage("Coucou");
        steps.phone.runUntil("the message stored", 5000, () -> stored(gid, "Coucou"));
        assertEquals(1, unread(gid));
        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        long roomId = RoomSteps.stored(gid).getId();
        // The notification is looked up by the group's stored row id cast to int.
        steps.phone.runUntil("the notification", 3000, () -> notifications.getNotification((int) roomId) != null);

        // Out of the room (as after the connection was lost), a member writes; opening the room
        // joins it again with the history since the last message.
        ServiceConnexionXmpp.getMultiUserChatManager().getMultiUserChat(room).leave();
        bobs.sendMessage("Tu es là ?");
        steps.phone.runUntil("the group's row", 3000, () -> RoomSteps.conversationRow(main, "Team") != null);
        RoomSteps.conversationRow(main, "Team").performClick();
        ChatPrivateRoom chat = shown(steps.phone, ChatPrivateRoom.class);
        steps.phone.runUntil("the history shown", 5000, () -> shows(chat, "Tu es là ?"));
    }

    @Test
    public void sendTextStickerAndPhoto() throws Exception {
        RoomSteps.Other bob = steps.other("Bob");
        steps.other("Carol");
        String gid = steps.createGroup(steps.signIn(), "Team", 0, 1);
        ChatPrivateRoom chat = (ChatPrivateRoom) steps.phone.current();
        // A copy-on-write list, because Bob's listener adds to it from the connection's thread
        // while the waits read it.
        List<String> received = new CopyOnWriteArrayList<>();
        MultiUserChat bobs = bob.join(gid + AppUtils.mucAddressSuffix);
        // String.valueOf turns a missing body into "null" rather than storing a null entry.
        bobs.addMessageListener(message -> received.add(String.valueOf(message.getBody())));

        chat.messageInput.setText("Salut");
        chat.findViewById(R.id.chat_send_message).performClick();
        // Sending stores and shows the text at once, with no wait.
        assertTrue(stored(gid, "Salut") && shows(chat, "Salut"));
        steps.phone.runUntil("the text received", 5000, () -> received.contains("Salut"));
        List<java.util.Map<String, String>> pushes = new CopyOnWriteArrayList<>();
        // Hosts.pushes throws a checked exception, so it is wrapped for the lambda; results gather
        // until at least one push has been relayed.
        steps.phone.runUntil("the push relayed", 5000, () -> {
            try {
                pushes.addAll(Hosts.pushes("token-" + bob.number));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return !pushes.isEmpty();
        });
        assertTrue(pushes.get(0).get("message").contains("Salut"));
        // The keyboard's send action sends as the button does.
        chat.messageInput.setText("Encore");
        // The IME send action must send the text just as the button does.
        chat.messageInput.onEditorAction(EditorInfo.IME_ACTION_SEND);
        steps.phone.runUntil("the typed text received", 5000, () -> received.contains("Encore"));

        ServiceMultimedia.startDownloadSticker(chat); // the default stickers, as the sign-up gets them
        // The panel shows a downloaded category's stickers; the full list's stickers may come first.
        steps.phone.runUntil("the stickers", 10000, () -> session().getCategorieStickersDao().queryBuilder()
                .where(CategorieStickersDao.Properties.downloaded.eq(true)).list().stream().anyMatch(category -> session()
                        .getStickersDao().queryBuilder().where(StickersDao.Properties.catStickerNid.eq(category.getNid())).count() > 0));
        chat.findViewById(R.id.chat_send_emoticone).performClick();
        // A short run lets the sticker popup lay out before its grid is searched.
        steps.phone.run(200);
        View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        GridView stickers = stickerGrid((ViewGroup) panel);
        stickers.getChildAt(0).findViewById(R.id.emojicon_icon).performClick();
        // A sticker reaches members as a body with this file-and-sticker prefix.
        steps.phone.runUntil("the sticker received", 5000, () -> received.stream().anyMatch(b -> b.startsWith("file::#::sticker::#::")));

        chat.findViewById(R.id.chat_send_media).performClick();
        GridView media = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gridview_media);
        media.performItemClick(null, 0, 0);
        Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Four bytes are written at the path of the camera intent's output URI as the captured
        // photo before the result is delivered.
        try (FileOutputStream photo = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            photo.write(new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        }
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        // The photo is uploaded and members receive a body with the image prefix followed by its
        // link.
        steps.phone.runUntil("the photo's link received", 10000, () -> received.stream().anyMatch(b -> b.startsWith("file::#::image::#::http")));
        // A camera app that answers without the video sends nothing.
        ChatSteps.installVideoCamera(chat);
        // Media grid position 2 starts the video capture; the result comes back with no data, and
        // the reply check that follows runs with no video sent.
        media.performItemClick(null, 2, 0);
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);

        bobs.sendMessage("Bien reçu");
        steps.phone.runUntil("the reply shown", 5000, () -> shows(chat, "Bien reçu"));
    }

    /**
     * Depth-first search for the GridView whose adapter's simple class name is StickerAdapter;
     * when a child subtree holds it, that subtree is searched a second time to return it, and null
     * means none was found.
     */
    private static GridView stickerGrid(ViewGroup view) {
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            if (child instanceof GridView && ((GridView) child).getAdapter().getClass().getSimpleName().equals("StickerAdapter")) {
                return (GridView) child;
            }
            if (child instanceof ViewGroup && stickerGrid((ViewGroup) child) != null) {
                return stickerGrid((ViewGroup) child);
            }
        }
        return null;
    }
}
