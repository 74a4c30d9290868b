/*
 * Exercises creating, renaming and growing private groups and receiving invitations. Each effect
 * is checked in the app's database, its bookmarks, the other users' XMPP connections and the
 * backend's member list. Groups are created either through RoomSteps.createGroup from the
 * conversation list or through the create screen of a one-to-one chat. The other users are made
 * first so the phone can offer them as contacts. Network results are polled with runUntil under a
 * time limit, while local effects are asserted at once. rename() drives the rename dialog and
 * renames() counts stored rename notices.
 */
package com.ixnorex.messenger.activities;

import android.content.Intent;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.ixnorex.messenger.Hosts;
import com.ixnorex.messenger.R;
import com.ixnorex.messenger.dao.MessageGroupDao;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.utility.AppUtils;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.bookmarks.BookmarkManager;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.ixnorex.messenger.activities.RoomSteps.bookmarked;
import static com.ixnorex.messenger.activities.RoomSteps.dialog;
import static com.ixnorex.messenger.activities.RoomSteps.dialogText;
import static com.ixnorex.messenger.activities.RoomSteps.members;
import static com.ixnorex.messenger.activities.RoomSteps.session;
import static com.ixnorex.messenger.activities.RoomSteps.stored;
import static com.ixnorex.messenger.activities.RoomSteps.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Private groups: created from the conversation list or from a chat, renamed, members added, invitations. */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {

    /**
     * Closed after each test in switchOff.
     */
    private final RoomSteps steps = new RoomSteps();

    @After
    public void switchOff() {
        steps.close();
    }

    @Test
    public void createGroupFromConversationList() throws Exception {
        RoomSteps.Other bob = steps.other("Bob"), carol = steps.other("Carol");
        String gid = steps.createGroup(steps.signIn(), "Team", 0, 1);
        // The room address is the group id plus the conference suffix, while the id alone keys the
        // local rows.
        String room = gid + AppUtils.mucAddressSuffix;

        assertEquals("Team", stored(gid).getNom());
        // The bookmark is what lets a later login join the room again, as
        // invitationJoinsAndLoginRejoinsBookmarks checks.
        assertTrue(bookmarked(room));
        // Each other member receives exactly one invitation.
        steps.phone.runUntil("the invitations", 5000, () -> bob.invitations.size() == 1 && carol.invitations.size() == 1);
        // The recorded entry is the room address and the group name joined by a space.
        assertEquals(room + " Team", bob.invitations.get(0));
        MultiUserChat bobs = bob.join(room);
        // The group name is set as the room's subject, which a member sees after joining.
        steps.phone.runUntil("the subject", 5000, () -> "Team".equals(bobs.getSubject()));
        steps.phone.runUntil("the backend's members", 5000, () -> members(gid).contains(carol.number.substring(2)));
        // The creator is listed with an admin role, as a pair of the number without its first two
        // characters and "admin".
        assertTrue(members(gid).contains("[\"" + steps.me.substring(2) + "\", \"admin\"]"));
    }

    @Test
    public void oneContactOpensAChatAndAGroupNeedsANameAndTheConnection() throws Exception {
        RoomSteps.Other bob = steps.other("Bob");
        steps.other("Carol");
        // The user signs in before the app knows which contacts use it, so the create screen first
        // lists nobody.
        MainActivity main = steps.signInBeforeContactCheck();
        shadowOf(main).clickMenuItem(R.id.create_groupe);
        assertEquals(0, shown(steps.phone, CreateRoom.class).listView.getAdapter().getItemCount());
        steps.phone.current().finish();
        steps.appUsersKnown(main);
        shadowOf(main).clickMenuItem(R.id.create_groupe);
        // Once the app users are known the list fills; run(100) gives it time before the first row
        // is read.
        steps.phone.run(100);
        CreateRoom create = shown(steps.phone, CreateRoom.class);
        create.listView.getChildAt(0).performClick();
        // With a single contact chosen, create opens a one-to-one chat with that contact instead
        // of a group.
        shadowOf(create).clickMenuItem(R.id.menu_create);
        assertEquals(bob.number + AppUtils.chatAddressSuffix,
                shown(steps.phone, Chat.class).getIntent().getStringExtra("numero_contact"));

        shadowOf(main).clickMenuItem(R.id.create_groupe);
        CreateRoom again = shown(steps.phone, CreateRoom.class);
        again.listView.getChildAt(0).performClick();
        again.listView.getChildAt(1).performClick();
        shadowOf(again).clickMenuItem(R.id.menu_create);
        // With two contacts and no name, the name field shows the required-name error and nothing
        // is created.
        assertEquals(again.getString(R.string.nom_groupe_obligatoire), String.valueOf(again.groupNameInput.getError()));
        again.groupNameInput.setText("Team");
        // Dropping the XMPP connection makes the next create show the connection dialog.
        ServiceConnexionXmpp.getXmppConnection().disconnect();
        shadowOf(again).clickMenuItem(R.id.menu_create);
        assertEquals(again.getString(R.string.check_connexion), dialogText());
    }

    @Test
    public void createGroupFromChat() throws Exception {
        RoomSteps.Other bob = steps.other("Bob"), carol = steps.other("Carol");
        steps.signIn();
        Chat chat = steps.phone.open(new Intent(steps.phone.current(), Chat.class)
                .putExtra("numero_contact", bob.number + AppUtils.chatAddressSuffix).putExtra("from_push", 0));
        // Menu index 3 of a one-to-one chat opens group creation from that chat.
        steps.menu(chat, 3);
        CreateRoomFromChat create = shown(steps.phone, CreateRoomFromChat.class);
        steps.phone.run(200);
        // The chat's contact is already checked at position 0, and the test adds the second row.
        assertTrue(create.selectionSupport.isItemChecked(0));
        create.contactList.getChildAt(1).performClick();
        create.groupNameField.setText("Duo");
        shadowOf(create).clickMenuItem(R.id.menu_create);
        // confirmCreated gives the new group's id for the checks below.
        String gid = steps.confirmCreated();

        assertEquals("Duo", stored(gid).getNom());
        steps.phone.runUntil("the invitations", 5000, () -> bob.invitations.size() == 1 && carol.invitations.size() == 1);
        steps.phone.runUntil("the backend's members", 5000, () -> members(gid).contains(bob.number.substring(2))
                && members(gid).contains(carol.number.substring(2)));
    }

    @Test
    public void renameGroup() throws Exception {
        RoomSteps.Other bob = steps.other("Bob");
        steps.other("Carol");
        String gid = steps.createGroup(steps.signIn(), "Team", 0, 1);
        ChatPrivateRoom chat = (ChatPrivateRoom) steps.phone.current();
        // A copy-on-write list is used because the subject listener runs on the connection's
        // thread while the test thread reads the list.
        List<String> subjects = new CopyOnWriteArrayList<>();
        bob.join(gid + AppUtils.mucAddressSuffix).addSubjectUpdatedListener((subject, from) -> subjects.add(subject));

        rename(chat, "Crew");

        // The other member sees the new subject, and the local group row carries the new name.
        steps.phone.runUntil("the new subject", 5000, () -> subjects.contains("Crew"));
        assertEquals("Crew", stored(gid).getNom());
    }

    @Test
    public void addMembers() throws Exception {
        steps.other("Bob");
        steps.other("Carol");
        RoomSteps.Other dave = steps.other("Dave");
        String gid = steps.createGroup(steps.signIn(), "Team", 0, 1);
        ChatPrivateRoom chat = (ChatPrivateRoom) steps.phone.current();
        // Right after a rename by the user, the subject set again is unchanged; the room still answers.
        rename(chat, "Crew");
        // With a five-second reply timeout, an add that waited for a room reply that never came
        // would take longer than the three seconds allowed below.
        ServiceConnexionXmpp.getXmppConnection().setPacketReplyTimeout(5000);
        steps.menu(chat, 3);
        AddNewMemberToRoom add = shown(steps.phone, AddNewMemberToRoom.class);
        steps.phone.run(200);
        // The third row is clicked, and the test then expects the third user's invitation.
        add.listView.getChildAt(2).performClick();
        long start = System.currentTimeMillis();
        shadowOf(add).clickMenuItem(R.id.menu_add_new_user);

        // Adding must return quickly: the time spent around the menu click stays under three
        // seconds.
        assertTrue(System.currentTimeMillis() - start < 3000);
        assertEquals("L'invitation a \u00e9t\u00e9 bien envoy\u00e9e", dialogText());
        steps.phone.runUntil("the invitation", 5000, () -> dave.invitations.size() == 1);
        steps.phone.runUntil("the backend's members", 5000, () -> members(gid).contains(dave.number.substring(2)));
    }

    @Test
    public void invitationJoinsAndLoginRejoinsBookmarks() throws Exception {
        RoomSteps.Other bob = steps.other(null);
        // Signs the user up directly at the backend. The returned password serves both the earlier
        // connection and the phone's login.
        String password = Hosts.signUp(steps.me, "token-" + steps.me);
        // A room bookmarked by the user's earlier install is joined again at login.
        XMPPTCPConnection earlier = Hosts.phone(steps.me, password);
        String old = "private_" + System.nanoTime() + "_android" + AppUtils.mucAddressSuffix;
        MultiUserChat oldRoom = MultiUserChatManager.getInstanceFor(bob.xmpp).getMultiUserChat(old);
        oldRoom.create(bob.number);
        oldRoom.changeSubject("Old");
        // The bookmark is stored with autojoin set and the user's number as nickname, and the
        // earlier connection is closed before the phone signs in.
        BookmarkManager.getBookmarkManager(earlier).addBookmarkedConference("Old", old, true, steps.me, null);
        earlier.disconnect();
        MainActivity main = steps.phone.signedIn(steps.me, password, "Alice", "token-" + steps.me);
        steps.phone.runUntil("the bookmarked room joined", 10000, () -> oldRoom.getOccupants().contains(old + "/" + steps.me));
        // The local row is keyed by the local part of the room address, the id before "@".
        assertEquals("Old", stored(old.split("@")[0]).getNom());
        // The room's subject sent at the join is no rename; a member's rename is.
        steps.phone.run(1000);
        // After a second of processing, the subject received at the join has stored no rename
        // notice. A later subject change by the room's owner stores exactly one.
        assertEquals(0, renames(old));
        oldRoom.changeSubject("Ancien");
        steps.phone.runUntil("the rename notice", 5000, () -> renames(old) == 1);

        // A second room, created and titled by the other user, reaches the phone only through the
        // invitation.
        String room = "private_" + System.nanoTime() + "_android" + AppUtils.mucAddressSuffix;
        MultiUserChat muc = MultiUserChatManager.getInstanceFor(bob.xmpp).getMultiUserChat(room);
        muc.create(bob.number);
        muc.changeSubject("Weekend");
        muc.invite(steps.me + AppUtils.chatAddressSuffix, "Weekend");

        // The invitation alone makes the phone join the room, store the group under its subject
        // and bookmark it.
        steps.phone.runUntil("the invited room joined", 10000, () -> muc.getOccupants().contains(room + "/" + steps.me));
        steps.phone.runUntil("the room stored", 5000, () -> stored(room.split("@")[0]) != null);
        assertEquals("Weekend", stored(room.split("@")[0]).getNom());
        assertTrue(bookmarked(room));
        steps.phone.runUntil("the group in the conversation list", 3000, () -> RoomSteps.conversationRow(main, "Weekend") != null);
        // The subject present when joining from an invitation adds no rename notice either.
        assertEquals(0, renames(room));
    }

    /** Renames the group from its menu, as the user does. */
    private void rename(ChatPrivateRoom chat, String name) {
        // Menu index 2 of the group chat opens the rename dialog, whose custom view holds the name
        // field.
        steps.menu(chat, 2);
        ((EditText) dialog().getCustomView().findViewById(R.id.room_name)).setText(name);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** The rename notices stored for a room. */
    private static long renames(String room) {
        // Loads all of the room's message rows and counts in memory those whose body contains the
        // rename phrase. The room address is cut to its local part to match how rows are keyed.
        return session().getMessageGroupDao().queryBuilder().where(MessageGroupDao.Properties.GroupeName.eq(room.split("@")[0]))
                .list().stream().filter(row -> row.getBody().contains("a renommé le groupe")).count();
    }
}
