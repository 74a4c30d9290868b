/*
 * Checks the work the app does once a signed-up number logs in, against the servers reached
 * through Hosts. The checks cover the join push sent to a friend, logging in again after a
 * connectivity broadcast, resending stored unsent chat and room messages, rejoining stored rooms
 * and recording a rename, and saving a contact's new avatar. Each test signs up fresh numbers and
 * prepares server state with separate Smack connections and the app's database. It then calls
 * phone.signedIn and polls with phone.runUntil. Connections made through otherPhone go into others
 * so that switchOff disconnects them after phone.close.
 */
package com.ixnorex.messenger.service;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixnorex.messenger.AppDriver;
import com.ixnorex.messenger.Hosts;
import com.ixnorex.messenger.dao.CarreVip;
import com.ixnorex.messenger.dao.ChatMessage;
import com.ixnorex.messenger.dao.Contact;
import com.ixnorex.messenger.dao.Conversation;
import com.ixnorex.messenger.dao.DaoSession;
import com.ixnorex.messenger.dao.MessageGroupDao;
import com.ixnorex.messenger.dao.Numero;
import com.ixnorex.messenger.dao.NumerosDao;
import com.ixnorex.messenger.utility.AppUtils;
import com.ixnorex.messenger.utility.MyApplication;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.DefaultExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.roster.packet.RosterPacket;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.bookmarks.BookmarkManager;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The work the app does in the background after it starts and logs in, against the hosts. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    private final AppDriver phone = new AppDriver();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for each test, so every test draws its own pair of numbers from
     * Hosts.newNumber.
     */
    private final String alice = Hosts.newNumber();
    private final String bob = Hosts.newNumber();
    /**
     * Tokens are derived from the number, so pushesTo(bobToken) reads only the pushes addressed to
     * Bob's registration.
     */
    private final String aliceToken = "token-" + alice;
    private final String bobToken = "token-" + bob;
    private final List<AbstractXMPPConnection> others = new ArrayList<>();

    @After
    public void switchOff() {
        phone.close();
        for (AbstractXMPPConnection other : others) {
            other.disconnect();
        }
    }

    private DaoSession db() {
        // The cast only works if the Robolectric application is a MyApplication, whose DaoSession
        // is the database the app itself reads.
        return ((MyApplication) app).getDaoSession();
    }

    /**
     * Only connections made here are closed in switchOff; any other connection must disconnect
     * itself.
     */
    private XMPPTCPConnection otherPhone(String number, String code) throws Exception {
        XMPPTCPConnection connection = Hosts.phone(number, code);
        others.add(connection);
        return connection;
    }

    /** Alice's and Bob's accounts with each other in their rosters, subscribed both ways. */
    private XMPPTCPConnection friends(String aliceCode, String bobCode) throws Exception {
        // Alice logs in from a second connection so her roster exists on the server before the app
        // logs her in.
        XMPPTCPConnection aliceElsewhere = Hosts.phone(alice, aliceCode);
        XMPPTCPConnection bobPhone = otherPhone(bob, bobCode);
        Roster.getInstanceFor(aliceElsewhere).createEntry(bob + AppUtils.chatAddressSuffix, "Bob", null);
        Roster.getInstanceFor(bobPhone).createEntry(alice + AppUtils.chatAddressSuffix, "Alice", null);
        // Polls at most 200 times at 50 ms, about ten seconds, and stops early once both entries
        // are of type both; the loop itself never fails.
        for (int i = 0; i < 200 && !(subscribed(aliceElsewhere, bob) && subscribed(bobPhone, alice)); i++) {
            Thread.sleep(50);
        }
        // This connection is not in others, so it is closed here.
        aliceElsewhere.disconnect();
        return bobPhone;
    }

    private static boolean subscribed(XMPPTCPConnection connection, String number) {
        RosterEntry entry = Roster.getInstanceFor(connection).getEntry(number + AppUtils.chatAddressSuffix);
        // getEntry gives null for a number missing from the roster; type both means each side is
        // subscribed to the other.
        return entry != null && entry.getType() == RosterPacket.ItemType.both;
    }

    /**
     * Turns the checked exception from Hosts.pushes into an unchecked one, so the call can sit
     * inside the conditions given to phone.runUntil.
     */
    private static List<Map<String, String>> pushesTo(String token) {
        try {
            return Hosts.pushes(token);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void logsInAtStartAnnouncesItOnceAndLogsInAgainWhenConnectivityComesBack() throws Exception {
        String aliceCode = Hosts.signUp(alice, aliceToken);
        friends(aliceCode, Hosts.signUp(bob, bobToken));
        phone.signedIn(alice, aliceCode, "Alice", aliceToken);
        List<Map<String, String>> toBob = new ArrayList<>();
        // addAll returns true as soon as a call brings back any push, which ends the wait; those
        // pushes stay in toBob for the checks below.
        phone.runUntil("the joined announcement", 10000, () -> toBob.addAll(pushesTo(bobToken)));
        assertEquals("join", toBob.get(0).get("gcm.notification.type"));
        assertEquals(alice, toBob.get(0).get("gcm.notification.sender"));

        // Keeps the current connection so the wait below can tell a new login from this one.
        AbstractXMPPConnection lost = ServiceConnexionXmpp.getXmppConnection();
        lost.disconnect();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // A connectivity broadcast carrying a connected Wi-Fi NetworkInfo is what the app reacts
        // to by logging in again.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
        // Both parts are needed: a new connection object, and one that has finished
        // authenticating.
        phone.runUntil("the login on the network's return", 20000, () -> ServiceConnexionXmpp.getXmppConnection() != lost
                && ServiceConnexionXmpp.getXmppConnection().isAuthenticated());
        // Gives the app a further second to send any second announcement before checking that none
        // reached Bob.
        phone.run(1000);
        assertTrue(pushesTo(bobToken).isEmpty());
    }

    @Test
    public void afterLoginUnsentMessagesGoOutAgainAndRoomsAreJoined() throws Exception {
        String aliceCode = Hosts.signUp(alice, aliceToken);
        XMPPTCPConnection bobPhone = otherPhone(bob, Hosts.signUp(bob, bobToken));
        List<Message> received = new CopyOnWriteArrayList<>();
        bobPhone.addAsyncStanzaListener(stanza -> received.add((Message) stanza), StanzaTypeFilter.MESSAGE);
        // The private room's name is built from Bob's number without its first four characters;
        // the app's stored row below uses the same gid.
        String gid = "private_" + bob.substring(4) + "_android";
        MultiUserChatManager rooms = MultiUserChatManager.getInstanceFor(bobPhone);
        MultiUserChat privateRoom = rooms.getMultiUserChat(gid + AppUtils.mucAddressSuffix);
        privateRoom.create(bob);
        privateRoom.changeSubject("Amis");
        MultiUserChat vip = rooms.getMultiUserChat("ginger" + AppUtils.mucAddressSuffix);
        // Bob's nickname in the public room takes the form number::#::name, the form the test
        // later expects for Alice.
        vip.join(bob + "::#::Bob");
        // A second stored public room, which its owner Bob renames once Alice is in.
        MultiUserChat salon = rooms.getMultiUserChat("salon_" + bob + AppUtils.mucAddressSuffix);
        salon.create(bob);
        // Alice bookmarked the private room on her account, and stores it and the public room she joined.
        XMPPTCPConnection aliceElsewhere = Hosts.phone(alice, aliceCode);
        // The bookmark is marked autojoin with Alice's number as nickname, which is why her room
        // message later comes from gid/alice.
        BookmarkManager.getBookmarkManager(aliceElsewhere).addBookmarkedConference("Amis", gid + AppUtils.mucAddressSuffix, true, alice, null);
        aliceElsewhere.disconnect();
        // Stored rooms: ginger and salon_bob with ids 1 and 3 and true in the sixth field, and the
        // private room gid with bob and false there.
        db().getCarreVipDao().insert(new CarreVip(null, 1L, "Carré VIP", "ginger", "Équipe", true, "", "", "", true, null, null));
        db().getCarreVipDao().insert(new CarreVip(null, 3L, "Salon", "salon_" + bob, "Équipe", true, "", "", "", true, null, null));
        db().getCarreVipDao().insert(new CarreVip(null, null, "Amis", gid, bob, false, "", "", "", true, null, null));
        // Written while offline: not sent yet.
        db().getMessageDao().insert(new ChatMessage(null, "again-" + bob, 1, "Tu es là ?", new Date(), 0L,
                bob + AppUtils.chatAddressSuffix, AppUtils.pendingCount, AppUtils.choiceNone));
        db().getMessageGroupDao().insert(new Conversation(null, "again-room-" + bob, gid, alice, "Alice", 1,
                "Bonjour le groupe", AppUtils.choiceNone, AppUtils.pendingCount, new Date(), false));

        phone.signedIn(alice, aliceCode, "Alice", aliceToken);
        // String.valueOf turns a null stanza id into "null", so messages without an id are skipped
        // rather than throwing.
        phone.runUntil("both messages at Bob's", 20000, () -> received.stream().filter(m -> String.valueOf(m.getStanzaId()).startsWith("again-")).count() == 2);
        for (Message message : received) {
            if (("again-" + bob).equals(message.getStanzaId())) {
                assertEquals("Tu es là ?", message.getBody());
            } else if (("again-room-" + bob).equals(message.getStanzaId())) {
                // The room message reaches Bob as an occupant, from the room address with Alice's
                // bookmark nickname as resource.
                assertEquals(gid + AppUtils.mucAddressSuffix + "/" + alice, message.getFrom());
                assertEquals("Bonjour le groupe", message.getBody());
            }
        }
        phone.runUntil("Alice in the public room", 10000, () -> vip.getOccupants().contains(
                "ginger" + AppUtils.mucAddressSuffix + "/" + alice + "::#::Alice"));
        phone.runUntil("Alice in the salon", 10000, () -> salon.getOccupants().contains(
                "salon_" + bob + AppUtils.mucAddressSuffix + "/" + alice + "::#::Alice"));
        // The subject is changed only after Alice is in, so the app receives it as a live subject
        // change.
        salon.changeSubject("Salon du soir");
        // contains is used because the stored body has further text and markup around the new
        // name.
        phone.runUntil("the rename notice", 5000, () -> db().getMessageGroupDao().queryBuilder()
                .where(MessageGroupDao.Properties.GroupeName.eq("salon_" + bob)).list().stream()
                .anyMatch(row -> row.getBody().contains("a renommé le groupe en <strong><em>Salon du soir")));
        // The group row leaves pendingCount for AppUtils.typeHome once the server has taken it;
        // unique() relies on the single row inserted with that id.
        phone.runUntil("the group message marked sent", 5000, () -> db().getMessageGroupDao().queryBuilder()
                .where(MessageGroupDao.Properties.PaquetId.eq("again-room-" + bob)).unique().getStatus() == AppUtils.typeHome);
    }

    @Test
    public void aContactsNewAvatarIsSavedInTheProfileFolder() throws Exception {
        String aliceCode = Hosts.signUp(alice, aliceToken);
        XMPPTCPConnection bobPhone = friends(aliceCode, Hosts.signUp(bob, bobToken));
        // Bob is in Alice's phone book.
        Contact contact = new Contact(null, 7L, "Bob", true, false, null, true);
        // The insert fills in the contact's generated id, which the Numero row then points to
        // through contact.getId().
        db().getContactDao().insert(contact);
        // The row is found later by NumeroFormatInternational, which holds Bob's number as Hosts
        // gives it.
        db().getNumerosDao().insert(new Numero(null, "06 " + bob.substring(5), bob, null, null, null, null, null, null,
                2, true, false, true, false, contact.getId()));
        phone.signedIn(alice, aliceCode, "Alice", aliceToken);
        // Bob receiving the join push shows the app is logged in before Bob's presence is sent.
        phone.runUntil("the app listening (its joined announcement)", 10000, () -> !pushesTo(bobToken).isEmpty());

        VCard card = new VCard();
        card.setNickName("Bob");
        // The test compares these bytes one for one with the saved file, so they need not form a
        // full image.
        card.setAvatar(new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3}, "image/png");
        VCardManager.getInstanceFor(bobPhone).saveVCard(card);
        // The presence extension carries the new avatar's hash; the app is expected to fetch the
        // vCard on seeing it.
        DefaultExtensionElement update = new DefaultExtensionElement("x", "vcard-temp:x:update");
        update.setValue("photo", card.getAvatarHash());
        Presence presence = new Presence(Presence.Type.available);
        presence.addExtension(update);
        bobPhone.sendStanza(presence);

        // The expected file is named after the vCard's avatar hash with .png added, inside
        // AppUtils.profileDirectory.
        File avatar = new File(AppUtils.profileDirectory, card.getAvatarHash() + ".png");
        phone.runUntil("the avatar file", 10000, () -> avatar.exists());
        assertArrayEquals(card.getAvatar(), Files.readAllBytes(avatar.toPath()));
        phone.runUntil("the number's photo", 5000, () -> (card.getAvatarHash() + ".png").equals(db().getNumerosDao()
                .queryBuilder().where(NumerosDao.Properties.NumeroFormatInternational.eq(bob)).unique().getPhotoName()));
    }
}
