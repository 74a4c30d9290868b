/*
 * Three chat rules are tested, each on the Alice-and-Bob setup from ChatSteps. An smsto: intent
 * opens Chat: a spaced dialled number finds Bob, an empty number goes to the conversation picker,
 * and a number no stored row holds finishes the chat. The chat subtitle shows Bob's last seen from
 * the server, and "Horsligne" for an imported contact who was never signed up here. Deleting the
 * only sticker message empties both the store and the adapter.
 */
package com.ixnorex.messenger.activities;

import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

import com.ixnorex.messenger.Hosts;
import com.ixnorex.messenger.PhoneBook;
import com.ixnorex.messenger.R;
import com.ixnorex.messenger.utility.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules the chat jobs rest on: entries, the last-seen fallbacks, deleting media rows. */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest extends ChatSteps {

    @Test
    public void dataUriOpensTheChatAndBackGoesToTheMainScreen() throws Exception {
        MainActivity main = aliceWithBob();
        // Spaces Bob's number as a user would dial it, so the chat must match it to his stored row
        // despite the formatting.
        String dialled = "+33 " + bob.substring(4, 5) + " " + bob.substring(5);
        Chat chat = phone.open(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + dialled)).setClass(phone.current(), Chat.class));
        assertEquals("Bob", chat.getSupportActionBar().getTitle());
        chat.onBackPressed();
        // The check against the earlier instance means back must start a new MainActivity rather
        // than only revealing the old one.
        phone.runUntil("the main screen", 5000, () -> phone.current() instanceof MainActivity && phone.current() != main);

        // With no number, the user picks the conversation.
        phone.open(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")).setClass(phone.current(), Chat.class));
        phone.runUntil("the conversation picker", 5000, () -> phone.current() instanceof TransfertMessage);

        // A number that no stored row holds has no chat to open.
        assertTrue(phone.open(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:+33 6 00 00 00 01")).setClass(phone.current(), Chat.class)).isFinishing());
    }

    @Test
    public void lastSeenComesFromTheServerAndUnknownNumbersShowOffline() throws Exception {
        aliceWithBob();
        Chat chat = openChat();
        phone.runUntil("last seen", 5000, () -> String.valueOf(chat.getSupportActionBar().getSubtitle()).startsWith(chat.getString(R.string.contact_status_msg_last_seen)));
        // A last seen within the past minute shows it came from the server rather than a default.
        assertTrue(chat.currentNumero.getLastSeen() > System.currentTimeMillis() - 60000);
        String stranger = Hosts.newNumber();
        // Contact id 2 keeps Zoé apart from Bob, so the import count reaches two.
        PhoneBook.add(2, "Zoé", "+" + stranger.substring(2), ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        phone.open(SplashScreen.class);
        phone.runUntil("Zoé imported", 5000, () -> dao().getNumerosDao().count() == 2);
        Chat zoe = phone.open(new Intent(chat, Chat.class).putExtra("numero_contact", stranger + AppUtils.chatAddressSuffix));
        phone.runUntil("unknown", 5000, () -> "Horsligne".equals(zoe.getSupportActionBar().getSubtitle()));
    }

    @Test
    public void deletingTheOnlyStickerEmptiesTheChat() throws Exception {
        aliceWithBob();
        Chat chat = openChat();
        bobSays("file::#::sticker::#::" + AppUtils.backendUrl + "images/sticker-10-1.png");
        phone.runUntil("the sticker", 5000, () -> chat.adapter.getCount() == 2);
        // The single received message gives the adapter two rows, and removing row 1 must leave
        // none.
        messageAction(chat, 1, R.string.supprimer);
        assertTrue(stored().isEmpty());
        phone.runUntil("the chat emptied", 2000, () -> chat.adapter.getCount() == 0);
    }
}
