/*
 * Drives a signed-in phone through a private group's member list and the three ways of leaving the
 * group. Results are checked in the XMPP room, the local database and the backend's member list.
 * Most tests start from team(), which creates a group with two other users, has one of them join
 * and speak, and waits for that message to be stored; membersScreen() then opens the list from the
 * chat menu. assertLeft() is the shared end check of the leave tests and reads the fields team()
 * sets, so it must run after team().
 */
package com.ixnorex.messenger.activities;

import android.content.Intent;
import android.provider.ContactsContract;

import com.afollestad.materialdialogs.DialogAction;
import com.ixnorex.messenger.Hosts;
import com.ixnorex.messenger.dao.MessageGroupDao;
import com.ixnorex.messenger.dao.MessageNotReadDao;
import com.ixnorex.messenger.utility.AppUtils;

import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.ixnorex.messenger.activities.RoomSteps.bookmarked;
import static com.ixnorex.messenger.activities.RoomSteps.dialog;
import static com.ixnorex.messenger.activities.RoomSteps.dialogText;
import static com.ixnorex.messenger.activities.RoomSteps.members;
import static com.ixnorex.messenger.activities.RoomSteps.row;
import static com.ixnorex.messenger.activities.RoomSteps.session;
import static com.ixnorex.messenger.activities.RoomSteps.shown;
import static com.ixnorex.messenger.activities.RoomSteps.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A private group's members and their actions, and leaving the group from each of its entries. */
@RunWith(RobolectricTestRunner.class)
public class GroupMembersTest {

    /**
     * Shared helper for sign-in, group creation and polling; switchOff closes it after every test.
     */
    private final RoomSteps steps = new RoomSteps();
    private MainActivity main;
    /**
     * These fields are set by team() and read by assertLeft(). The other member's room handle lets
     * the test watch the room from outside the phone.
     */
    private RoomSteps.Other bob;
    private String gid;
    private MultiUserChat bobs;

    @After
    public void switchOff() {
        steps.close();
    }

    /** The user's group "Team" with Bob and Carol, Bob in its room and his greeting received. */
    private ChatPrivateRoom team() throws Exception {
        bob = steps.other("Bob");
        steps.other("Carol");
        main = steps.signIn();
        gid = steps.createGroup(main, "Team", 0, 1);
        // The other member joins through its own connection, so the test can read the occupants
        // and later see that member banned.
        bobs = bob.join(gid + AppUtils.mucAddressSuffix);
        bobs.sendMessage("Salut");
        // Waiting for a stored message row means the phone has joined and saved something for the
        // group. The zero counts in assertLeft then show a deletion rather than an empty start.
        steps.phone.runUntil("the greeting", 5000, () -> session().getMessageGroupDao().queryBuilder()
                .where(MessageGroupDao.Properties.GroupeName.eq(gid)).count() > 0);
        // The cast holds only if createGroup leaves the group's chat as the current screen.
        return (ChatPrivateRoom) steps.phone.current();
    }

    private ListroomMembers membersScreen(ChatPrivateRoom chat) {
        // Menu index 1 of the group chat opens the members screen.
        steps.menu(chat, 1);
        ListroomMembers members = shown(steps.phone, ListroomMembers.class);
        // The list fills asynchronously, so waiting for a named row keeps the assertions off an
        // empty list.
        steps.phone.runUntil("the members", 5000, () -> row(members.membersList, "Bob") != null);
        return members;
    }

    /** The user is out of the group: its room, bookmark, local rows and (with the backend) its members. */
    private void assertLeft() throws Exception {
        String room = gid + AppUtils.mucAddressSuffix;
        // This is checked from the other member's side, where the user's occupant address is the
        // room address, a slash and the user's number.
        steps.phone.runUntil("the room left", 5000, () -> !bobs.getOccupants().contains(room + "/" + steps.me));
        assertFalse(bookmarked(room));
        steps.phone.runUntil("the local rows deleted", 3000, () -> stored(gid) == null);
        assertEquals(0, session().getMessageGroupDao().queryBuilder().where(MessageGroupDao.Properties.GroupeName.eq(gid)).count());
        assertEquals(0, session().getMessageNotReadDao().queryBuilder().where(MessageNotReadDao.Properties.Numero.eq(gid)).count());
        // Members are matched without the first two characters of the number; for 0033612345678
        // the search text is 33612345678.
        steps.phone.runUntil("the backend's members", 5000, () -> !members(gid).contains(steps.me.substring(2)));
    }

    @Test
    public void listMembersAndBanOne() throws Exception {
        ListroomMembers members = membersScreen(team());
        // There are three members, the user plus the two others, and the user's own row is
        // labelled Vous.
        assertEquals("3", members.memberCountView.getText().toString());
        assertTrue(row(members.membersList, "Vous") != null);

        row(members.membersList, "Bob").performClick();
        // Option 0 of a member's menu opens a one-to-one chat with that member's address.
        steps.choose(0);
        assertEquals(bob.number + AppUtils.chatAddressSuffix,
                shown(steps.phone, Chat.class).getIntent().getStringExtra("numero_contact"));
        // Closing the opened screen and waiting until the members screen is current again keeps
        // the next click on the same list instance.
        steps.phone.current().finish();
        steps.phone.runUntil("the members again", 3000, () -> steps.phone.current() == members);
        row(members.membersList, "Bob").performClick();
        // Option 1 opens the contact's details.
        steps.choose(1);
        assertTrue(shown(steps.phone, DetailsContact.class).getIntent().hasExtra("id_ct"));
        steps.phone.current().finish();
        steps.phone.runUntil("the members again", 3000, () -> steps.phone.current() == members);

        row(members.membersList, "Bob").performClick();
        // Option 2 removes and bans the member. The result is checked in the room, then at the
        // backend, then in the local member rows, all before the dialog is closed.
        steps.choose(2);
        assertEquals("Membre supprimé et banni du groupe", dialogText());
        steps.phone.runUntil("Bob out of the room", 5000, () -> !bobs.isJoined());
        steps.phone.runUntil("Bob out of the backend's group", 5000, () -> !members(gid).contains(bob.number.substring(2)));
        // The list is reloaded from the rows stored when the backend's answer has come.
        steps.phone.runUntil("Bob's row deleted", 3000, () -> session().getMembreCarresVipDao().count() == 2);
        // The dialog is confirmed only once the stored rows are down to two (three members minus
        // the banned one), so the list it leaves behind shows the final rows.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        steps.phone.runUntil("the list without Bob", 3000, () -> row(members.membersList, "Bob") == null);
    }

    @Test
    public void memberMayAddAnUnknownMemberToContacts() throws Exception {
        // Both others are created without a name, so the members list shows bare numbers for them.
        bob = steps.other(null);
        RoomSteps.Other carol = steps.other(null);
        main = steps.signIn();
        // Bob's phone creates the group as the app does, with Carol and the user, and invites the user.
        gid = "private_" + System.nanoTime() + "_android";
        // The group is first registered for its creator, then a JSON body adds the other member
        // and the user to it.
        Hosts.post("privategrp", "numero=" + bob.number + "&nomgrp=" + gid);
        java.net.HttpURLConnection add = (java.net.HttpURLConnection) new java.net.URL(AppUtils.webUrl + "addusertogrp").openConnection();
        add.setRequestMethod("POST");
        add.setDoOutput(true);
        add.getOutputStream().write(("{\"nomgrp\":\"" + gid + "\",\"numero\":[\"" + carol.number + "\",\"" + steps.me + "\"]}").getBytes("UTF-8"));
        // Reading the response code sends the request, and the test fails if the backend refused
        // it.
        assertEquals(200, add.getResponseCode());
        MultiUserChat muc = MultiUserChatManager.getInstanceFor(bob.xmpp).getMultiUserChat(gid + AppUtils.mucAddressSuffix);
        // The other user creates the room with its number as nickname, sets the subject and
        // invites the user; the invitation is what makes the group appear on the phone.
        muc.create(bob.number);
        muc.changeSubject("Soirée");
        muc.invite(steps.me + AppUtils.chatAddressSuffix, "Soirée");
        steps.phone.runUntil("the group's row", 10000, () -> RoomSteps.conversationRow(main, "Soirée") != null);
        RoomSteps.conversationRow(main, "Soirée").performClick();
        steps.menu(shown(steps.phone, ChatPrivateRoom.class), 1);
        ListroomMembers members = shown(steps.phone, ListroomMembers.class);
        // The unnamed member's row is looked up by its number.
        steps.phone.runUntil("the members", 5000, () -> row(members.membersList, carol.number) != null);

        row(members.membersList, carol.number).performClick();
        // For this member, option 2 starts the system's insert-contact screen prefilled with the
        // number.
        steps.choose(2);
        Intent insert = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(carol.number, insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }

    @Test
    public void leaveFromTheGroupMenu() throws Exception {
        // Menu index 4 of the group chat asks to leave, and the confirmation dialog's positive
        // button carries it out.
        steps.menu(team(), 4);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertLeft();
    }

    @Test
    public void leaveFromTheMembersScreen() throws Exception {
        ListroomMembers members = membersScreen(team());
        // The members screen has its own leave button; after leaving, the main screen is shown.
        members.findViewById(com.ixnorex.messenger.R.id.delete_group).performClick();
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertLeft();
        assertTrue(shown(steps.phone, MainActivity.class) != null);
    }

    @Test
    public void leaveFromTheConversationList() throws Exception {
        // Going back from the chat shows the conversation list, where a long press on the group's
        // row offers to leave.
        team().onBackPressed();
        steps.phone.runUntil("the group's row", 3000, () -> RoomSteps.conversationRow(main, "Team") != null);
        RoomSteps.conversationRow(main, "Team").performLongClick();
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertLeft();
        // The row disappears from the list as well as from the database.
        steps.phone.runUntil("the row gone", 3000, () -> RoomSteps.conversationRow(main, "Team") == null);
    }
}
