/*
 * Tests the forward screen, TransfertMessage, reached two ways: from another app's share intent
 * and from a chat message's forward action. ChatSteps supplies the driver, Alice's and Bob's
 * accounts and Bob's inbox. shareWith picks a conversation by name on the forward screen and
 * confirms, and each test then checks what Bob's phone or the group receives.
 */
package com.ixnorex.messenger.activities;

import android.content.Intent;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixnorex.messenger.R;
import com.ixnorex.messenger.utility.AppUtils;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/** Forwarding a message, or sharing another app's text or file, to a conversation or a group. */
@RunWith(RobolectricTestRunner.class)
public class TransfertTest extends ChatSteps {

    /** Taps the conversation with the given name on the forward screen and confirms. */
    private void shareWith(String name) {
        phone.runUntil("the forward screen", 5000, () -> phone.current() instanceof TransfertMessage);
        // The conversations list is the first RecyclerView found inside the screen's view pager.
        RecyclerView list = (RecyclerView) first(phone.current().findViewById(R.id.viewpager), RecyclerView.class);
        phone.runUntil("a conversation", 5000, () -> {
            // The list is measured and laid out on every poll so that it has child rows to count
            // and click.
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            return list.getChildCount() > 0;
        });
        // Every row whose shown name matches is clicked; the confirmation dialog then sends to
        // that choice.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.nom_contact)).getText().toString().equals(name)) {
                list.getChildAt(i).performClick();
            }
        }
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** Another app's share intent to this app. */
    private Intent share(String type) {
        // An explicit intent to TransfertMessage with ACTION_SEND and the given MIME type; callers
        // add the text or stream extra.
        return new Intent(RuntimeEnvironment.getApplication(), TransfertMessage.class).setAction(Intent.ACTION_SEND).setType(type);
    }

    /** Another app's text, then its image, shared to the conversation chosen in the list. */
    @Test
    public void sharedTextAndImageGoToTheChosenConversation() throws Exception {
        aliceWithBob();
        bobSays("Salut");
        // The unread count of 1 means Bob's conversation exists, so it can appear on the forward
        // screen.
        phone.runUntil("the conversation", 5000, () -> unread() == 1);
        phone.open(share("text/plain").putExtra(Intent.EXTRA_TEXT, "Regarde ça"));
        shareWith("Bob");
        phone.runUntil("Bob's phone gets it", 5000, () -> !bobInbox.isEmpty());
        assertEquals("Regarde ça", bobInbox.poll().getBody());
        phone.runUntil("the chat", 5000, () -> phone.current() instanceof Chat);

        // Registers the test media provider under the MediaStore authority so the shared content
        // URI resolves through it.
        MediaStoreProvider media = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        phone.open(share("image/jpeg").putExtra(Intent.EXTRA_STREAM, media.add(file("plage.jpg"), "image/jpeg")));
        shareWith("Bob");
        phone.runUntil("Bob's phone gets the image", 10000, () -> bobInbox.stream()
                .anyMatch(message -> message.getBody().startsWith("file::#::image::#::" + AppUtils.uploadsUrl)));

        // An image from a provider with no file path still opens the forward screen.
        phone.open(share("image/jpeg").putExtra(Intent.EXTRA_STREAM, media.add(null, "image/jpeg")));
        phone.runUntil("the forward screen", 5000, () -> phone.current() instanceof TransfertMessage);
    }

    /** A chat message forwarded to the group chosen in the list. */
    @Test
    public void forwardedMessageGoesToTheChosenGroup() throws Exception {
        aliceWithBob();
        // Bob creates a private room; an occupant count of 2 shows that Alice has joined on the
        // invitation.
        MultiUserChat room = MultiUserChatManager.getInstanceFor(bobPhone).getMultiUserChat("private_" + bob + AppUtils.mucAddressSuffix);
        room.create(bob);
        room.changeSubject("Amis");
        room.invite(alice + AppUtils.chatAddressSuffix, "Amis");
        phone.runUntil("Alice in the group", 10000, () -> room.getOccupantsCount() == 2);
        Chat chat = openChat();
        bobSays("Le film est à 20h");
        phone.runUntil("the message", 5000, () -> chat.adapter.getCount() == 2);
        messageAction(chat, 1, R.string.transferer);
        shareWith("Amis");
        Message forwarded;
        // Messages without a body are skipped. nextMessage gives null if nothing comes within
        // 5000, which makes the loop fail.
        do {
            forwarded = room.nextMessage(5000);
        } while (forwarded.getBody() == null);
        assertEquals("Le film est à 20h", forwarded.getBody());
        phone.runUntil("the group's screen", 5000, () -> phone.current() instanceof ChatPrivateRoom);
    }
}
