/*
 * Drives the one-to-one chat screen under Robolectric, with Alice signed in on the emulated phone
 * and Bob acting from his own XMPP connection. Each test builds its state through inherited
 * ChatSteps helpers such as aliceWithBob, openChat, bobSays, stored and unread. It then acts on
 * views and waits with phone.runUntil before checking stored messages, adapter rows,
 * notifications, pushes and ticks. In these tests the adapter's position 0 is a date header, so
 * the first message sits at position 1.
 */
package com.ixnorex.messenger.activities;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnorex.messenger.Hosts;
import com.ixnorex.messenger.PhoneBook;
import com.ixnorex.messenger.R;
import com.ixnorex.messenger.contextmenu.ContextMenuDialogFragment;
import com.ixnorex.messenger.message.extension.DisplayedExtension;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.utility.AppUtils;

import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.ChatStateManager;
import org.jivesoftware.smackx.nick.packet.Nick;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The one-to-one chat between the app's user, Alice, and Bob, another phone. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends ChatSteps {

    /** The conversation list opens the chat with its history; its unread count goes. */
    @Test
    public void opensFromTheConversationListWithItsHistory() throws Exception {
        MainActivity main = aliceWithBob();
        bobSays("Bonjour");
        bobSays("Ça va ?");
        // Bob's two texts reach Alice while she is still on the main screen, so both count as
        // unread before the chat is opened.
        phone.runUntil("two unread from Bob", 5000, () -> unread() == 2);
        // Clicking this first row is expected to lead to the Chat activity, which the next wait
        // checks.
        firstRow(main, 0).performClick();
        phone.runUntil("the chat", 5000, () -> phone.current() instanceof Chat);
        Chat chat = (Chat) phone.current();
        assertEquals("Bob", chat.getSupportActionBar().getTitle());
        // The expected time is the stored message's date in the short time format, cut at its
        // first space so that only the part before any marker is kept.
        String time = DateFormat.getTimeInstance(DateFormat.SHORT).format(stored().get(0).getDate()).split(" ")[0];
        // The header is expected to hold today's date; the short date-time text is split at its
        // first space to keep only the date part.
        String day = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date()).split(" ")[0];
        // Both bubbles are checked against the first message's time, which holds only when both
        // messages are stored within the same minute.
        assertEquals(Arrays.asList("header " + day, "Bonjour " + time, "Ça va ? " + time), rows(chat));
        assertEquals(0, unread());
        // Opening the chat must also clear Bob's notification, not just reset the unread count.
        assertTrue(shadowOf((NotificationManager) chat.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }

    /** A contact's details open the chat. */
    @Test
    public void opensFromAContact() throws Exception {
        MainActivity main = aliceWithBob();
        firstRow(main, 1).performClick();
        phone.runUntil("details", 5000, () -> phone.current() instanceof DetailsContact);
        ListView numbers = ((DetailsContact) phone.current()).listView;
        // Position 1 is clicked because position 0 of the details list is not a number row.
        numbers.performItemClick(null, 1, 0);
        phone.runUntil("the chat", 5000, () -> phone.current() instanceof Chat);
        assertEquals("Bob", ((Chat) phone.current()).getSupportActionBar().getTitle());
    }

    /** A text is stored, shown, sent with a receipt request and the nick, and pushed. */
    @Test
    public void sendsAText() throws Exception {
        aliceWithBob();
        Chat chat = openChat();
        chat.editEmojicon.setText("Salut Bob");
        chat.findViewById(R.id.chat_send_message).performClick();
        // The wait ends once a message is queued on Bob's side, so the stanza has crossed the
        // server.
        phone.runUntil("Bob's phone gets it", 5000, () -> !bobInbox.isEmpty());
        Message received = bobInbox.poll();
        assertEquals("Salut Bob", received.getBody());
        assertEquals("Alice", ((Nick) received.getExtension(Nick.ELEMENT_NAME, Nick.NAMESPACE)).getName());
        // DeliveryReceiptRequest.from returns null when the stanza carries no receipt request, so
        // non-null proves the sender asked for one.
        assertNotNull(DeliveryReceiptRequest.from(received));
        assertEquals("Salut Bob", stored().get(0).getBody());
        // Row 1 is checked because row 0 is the date header; the bubble time follows the text
        // after a space, so only the prefix is compared.
        assertTrue(rows(chat).get(1).startsWith("Salut Bob "));
        // Pushes are looked up by the recipient's token, in the same "token-" plus number form
        // used at sign-up.
        List<Map<String, String>> pushes = Hosts.pushes("token-" + bob);
        assertEquals(1, pushes.size());
        assertTrue(pushes.get(0).get("message").contains("Salut Bob"));
    }

    /** Without connection the text shows as failed; it goes when the connection is back. */
    @Test
    public void textSentWithoutConnectionFailsThenGoesWhenItIsBack() throws Exception {
        Chat chat = openChatSubscribed();
        ConnectivityManager network = (ConnectivityManager) chat.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The phone is made to look offline twice over: the shadowed ConnectivityManager reports a
        // disconnected Wi-Fi network, and the XMPP connection is then cut without a clean close.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        ((XMPPTCPConnection) ServiceConnexionXmpp.getXmppConnection()).instantShutdown();
        // The relay address is saved so it can be put back before the network returns, letting the
        // later resend use the usual relay.
        String relay = AppUtils.develUrl;
        AppUtils.develUrl = "http://127.0.0.1:9/"; // nor does the push relay answer
        chat.editEmojicon.setText("Tu m'entends ?");
        chat.findViewById(R.id.chat_send_message).performClick();
        // With both routes down, the send fails at once: the stored status is already
        // STATUS_FAILED right after the click, with no wait.
        assertEquals(AppUtils.STATUS_FAILED, stored().get(0).getStatus());
        View bubble = chat.adapter.getView(1, null, chat.chatListView).findViewById(R.id.chat_message_bubble);
        // The bubble at position 1 must be drawn from the error background resource.
        assertEquals(R.drawable.tex_bulle_dialogue_error, shadowOf(bubble.getBackground()).getCreatedFromResId());
        NetworkInfo back = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(network).setActiveNetworkInfo(back);
        AppUtils.develUrl = relay;
        // The test expects this connectivity broadcast, carrying the connected NetworkInfo, to
        // trigger the resend of the failed text.
        chat.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, back));
        // The longer limit leaves room for reconnecting before the resend arrives.
        phone.runUntil("Bob's phone gets it", 10000, () -> !bobInbox.isEmpty());
        assertEquals("Tu m'entends ?", bobInbox.poll().getBody());
        // typeMobile is the delivered status, the same value the receipt sets in
        // ticksTurnDeliveredThenRead.
        phone.runUntil("delivered", 5000, () -> stored().get(0).getStatus() == AppUtils.typeMobile);
    }

    /**
     * What came while offline is received at login and notified, one notification a sender that
     * opens that sender's chat; the open chat shows what comes next.
     */
    @Test
    public void receivesAtLoginWhatCameOfflineThenLive() throws Exception {
        bob = Hosts.newNumber();
        bobPhone = Hosts.phone(bob, Hosts.signUp(bob, "token-" + bob));
        alice = Hosts.newNumber();
        String password = Hosts.signUp(alice, "token-" + alice);
        // Bob and Carol write before Alice signs in, so their messages wait on the server until
        // her login.
        bobSays("Tu es là ?");
        String carol = Hosts.newNumber();
        XMPPTCPConnection carolPhone = Hosts.phone(carol, Hosts.signUp(carol, "token-" + carol));
        // Carol writes through a plain Smack chat with no listener, addressed to Alice's number
        // plus the chat suffix.
        ChatManager.getInstanceFor(carolPhone).createChat(alice + AppUtils.chatAddressSuffix, null).sendMessage("Coucou");
        phone.signedIn(alice, password, "Alice", "token-" + alice);
        carolPhone.disconnect();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Two notifications are expected, one for each sender, Bob and Carol.
        phone.runUntil("both notifications", 5000, () -> shadowOf(notifications).getAllNotifications().size() == 2);
        assertEquals("Tu es là ?", stored().get(0).getBody());
        // Bob's single offline message counts as one unread.
        assertEquals(1, unread());
        // Bob's notification, the older one, opens Bob's chat.
        Notification notification = shadowOf(notifications).getAllNotifications().stream()
                .filter(posted -> "Tu es là ?".contentEquals(shadowOf(posted).getContentText())).findFirst().get();
        // Sending the notification's content intent plays the user's tap on it.
        notification.contentIntent.send();
        phone.runUntil("the chat", 5000, () -> phone.current() instanceof Chat);
        Chat chat = (Chat) phone.current();
        bobSays("Et maintenant ?");
        // A count of 3 is the header plus Bob's two messages, so position 2 holds the one that
        // came live.
        phone.runUntil("the open chat refreshed", 5000, () -> chat.adapter.getCount() == 3);
        assertEquals("Et maintenant ?", chat.adapter.getItem(2).getBody());
        // A message that arrives in the open chat is not counted as unread.
        assertEquals(0, unread());
    }

    /** The receipt ticks a text delivered, Bob's read marker ticks it read, and back. */
    @Test
    public void ticksTurnDeliveredThenRead() throws Exception {
        Chat chat = openChatSubscribed();
        chat.editEmojicon.setText("Tu lis ?");
        chat.findViewById(R.id.chat_send_message).performClick();
        // Once the receipt sets typeMobile, the tick on row 1 must show the server-received
        // drawable.
        phone.runUntil("the delivery receipt", 5000, () -> stored().get(0).getStatus() == AppUtils.typeMobile);
        assertEquals(R.drawable.msg_status_server_receive, tick(chat, 1));
        Message read = new Message(alice + AppUtils.chatAddressSuffix);
        // The first message queued for Bob is Alice's text; the displayed marker names its stanza
        // id and goes to Alice's chat address.
        read.addExtension(new DisplayedExtension(bobInbox.poll(5, TimeUnit.SECONDS).getStanzaId()));
        bobPhone.sendStanza(read);
        // typeWork is the read status, after which row 1 shows the client-received drawable.
        phone.runUntil("the read marker", 5000, () -> stored().get(0).getStatus() == AppUtils.typeWork);
        assertEquals(R.drawable.msg_status_client_received, tick(chat, 1));
        bobSays("Oui");
        // In the other direction, when Bob writes into the open chat, Alice's app must send back a
        // displayed marker naming the stanza id of that stored incoming message.
        Message marker = bobReadMarkers.poll(5, TimeUnit.SECONDS);
        assertEquals(stored().get(1).getStanzaId(), ((DisplayedExtension) marker.getExtension(DisplayedExtension.ELEMENT, DisplayedExtension.NAMESPACE)).getId());
    }

    /** The subtitle shows Bob online, composing, then last seen. */
    @Test
    public void subtitleShowsOnlineComposingThenLastSeen() throws Exception {
        Chat chat = openChatSubscribed();
        // After subscription, Bob's presence makes the subtitle show the available text.
        phone.runUntil("online", 5000, () -> chat.getString(R.string.contact_status_msg_available)
                .equals(chat.getSupportActionBar().getSubtitle()));
        // Bob's own ChatStateManager sends the composing state on a chat addressed to Alice.
        ChatStateManager.getInstance(bobPhone).setCurrentState(ChatState.composing,
                ChatManager.getInstanceFor(bobPhone).createChat(alice + AppUtils.chatAddressSuffix, null));
        phone.runUntil("composing", 5000, () -> chat.getString(R.string.chat_state_composing)
                .equals(chat.getSupportActionBar().getSubtitle()));
        bobPhone.disconnect();
        // The wait reads Alice's roster until Bob's presence is unavailable, so the reopened chat
        // starts with Bob already offline.
        phone.runUntil("Bob offline", 5000, () -> !ServiceConnexionXmpp.getRoster().getPresence(bob + AppUtils.chatAddressSuffix).isAvailable());
        Chat again = openChat();
        phone.runUntil("last seen", 5000, () -> String.valueOf(again.getSupportActionBar().getSubtitle())
                .startsWith(chat.getString(R.string.contact_status_msg_last_seen)));
    }

    /** The emoji panel inserts an emoji, drawn as one in the bubble. */
    @Test
    public void emojiPanelInsertsEmojiShownAsEmojiInTheBubble() throws Exception {
        aliceWithBob();
        Chat chat = openChat();
        chat.findViewById(R.id.chat_send_emoticone).performClick();
        View panel = chat.emojiPopup.getContentView();
        // The grid is filled after the popup opens, so the wait checks both that a GridView exists
        // in the panel and that it has children.
        phone.runUntil("the emoji grid", 2000, () -> first(panel, GridView.class) != null && first(panel, GridView.class).getChildCount() > 0);
        first(panel, GridView.class).getChildAt(0).performClick();
        // The expected text is this code point turned into its two-char surrogate pair.
        String emoji = new String(Character.toChars(0x1f600));
        assertEquals(emoji, chat.editEmojicon.getText().toString());
        chat.findViewById(R.id.chat_send_message).performClick();
        assertEquals(emoji, bobInbox.poll(5, TimeUnit.SECONDS).getBody());
        TextView bubble = (TextView) chat.adapter.getView(1, null, chat.chatListView).findViewById(R.id.chat_message_text);
        // The emoji takes two chars, so the span range 0 to 2 covers it; exactly one
        // DynamicDrawableSpan means it is drawn as an image.
        assertEquals(1, ((Spanned) bubble.getText()).getSpans(0, 2, DynamicDrawableSpan.class).length);
    }

    /** A message's actions. */
    @Test
    public void messageIsCopiedForwardedAndDeleted() throws Exception {
        aliceWithBob();
        Chat chat = openChat();
        bobSays("Rendez-vous à 8h");
        // A count of 2 is the date header plus Bob's message.
        phone.runUntil("the message", 5000, () -> chat.adapter.getCount() == 2);
        messageAction(chat, 1, R.string.copier);
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Rendez-vous à 8h", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        messageAction(chat, 1, R.string.transferer);
        phone.runUntil("the forward screen", 5000, () -> phone.current() instanceof TransfertMessage);
        // Forwarding opens TransfertMessage with the message body in its "message" extra.
        assertEquals("Rendez-vous à 8h", phone.current().getIntent().getStringExtra("message"));
        phone.current().finish();
        messageAction(chat, 1, R.string.supprimer);
        // Deleting removes the stored row at once; the adapter then drops to 0, so the date header
        // goes with the chat's last message.
        assertTrue(stored().isEmpty());
        phone.runUntil("the row gone", 2000, () -> chat.adapter.getCount() == 0);
    }

    /** The toolbar menu saves a stranger to the phone book, adds a member, closes. */
    @Test
    public void menuSavesTheContactAddsAMemberAndCloses() throws Exception {
        // With false, Bob is left out of the phone book, so the title shows his bare number.
        aliceWithBob(false);
        bobSays("C'est Bob");
        phone.runUntil("the stranger's message", 5000, () -> stored().size() == 1);
        Chat chat = openChat();
        assertEquals(bob, chat.getSupportActionBar().getTitle());
        // Menu item 1 starts the phone book's contact insert for a result, with Bob's number in
        // the PHONE extra.
        menu(chat, 1);
        Intent insert = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(bob, insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        // Bob is added to the phone book before the result comes back, so the app can find his
        // name for the number.
        PhoneBook.add(5, "Bob", bob, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
        shadowOf(chat).receiveResult(insert, Activity.RESULT_OK, null);
        assertEquals("Bob", dao().getContactDao().load(chat.contactEntity.getId()).getNom());
        assertTrue(dao().getNumerosDao().load(chat.currentNumero.getId()).getIsInPhoneContactList());
        // Menu item 3 opens group creation with Bob's number in the "numero" extra.
        menu(chat, 3);
        phone.runUntil("the group creation", 5000, () -> phone.current() instanceof CreateRoomFromChat);
        assertEquals(bob, phone.current().getIntent().getStringExtra("numero"));
        phone.current().finish();
        // Item 0 closes the menu: no context-menu fragment is left and the chat stays the current
        // activity.
        menu(chat, 0);
        assertEquals(null, chat.getSupportFragmentManager().findFragmentByTag(ContextMenuDialogFragment.TAG));
        assertEquals(chat, phone.current());
    }

    /** The texts of the chat's rows: date headers and bubbles. */
    private static List<String> rows(Chat chat) {
        // Each position's view is built fresh with no recycled view; a row holding section_title
        // is a header, otherwise its text and time are joined with a space.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < chat.adapter.getCount(); i++) {
            View row = chat.adapter.getView(i, null, chat.chatListView);
            TextView header = (TextView) row.findViewById(R.id.section_title);
            texts.add(header != null ? "header " + header.getText() : ((TextView) row.findViewById(R.id.chat_message_text)).getText()
                    + " " + ((TextView) row.findViewById(R.id.chat_message_time)).getText());
        }
        return texts;
    }

    /** The tick resource shown on a row of the chat. */
    private int tick(Chat chat, int row) {
        ImageView status = (ImageView) chat.adapter.getView(row, null, chat.chatListView).findViewById(R.id.chat_message_status);
        // Idling the main looper runs any work posted while the row was built, before its drawable
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(status.getDrawable()).getCreatedFromResId();
    }
}
