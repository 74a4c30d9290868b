/*
 * Tests the recent-conversations tab, the first page of MainActivity's pager, with a real peer on
 * the XMPP server. One test receives a direct message and checks its row, opening it and deleting
 * it. The other joins a private group made through the backend, checks that the newest
 * conversation moves to the top, and deletes the group, which leaves it on the server and at the
 * backend. signedIn returns the tab's fragment so the tests can read its list, session and
 * recent-message data.
 */
package com.ixnorex.messenger.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixnorex.messenger.AppDriver;
import com.ixnorex.messenger.Hosts;
import com.ixnorex.messenger.R;
import com.ixnorex.messenger.activities.Chat;
import com.ixnorex.messenger.activities.ChatPrivateRoom;
import com.ixnorex.messenger.activities.MainActivity;
import com.ixnorex.messenger.dao.CarreVipDao;
import com.ixnorex.messenger.utility.AppUtils;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/** The first tab: recent conversations. */
@RunWith(RobolectricTestRunner.class)
public class ConversationListTest {

    private final AppDriver phone = new AppDriver();

    @After
    public void switchOff() {
        phone.close();
    }

    @Test
    public void receivedMessageShowsOpensAndIsDeleted() throws Exception {
        String me = Hosts.newNumber(), peer = Hosts.newNumber();
        String password = Hosts.signUp(me, "token-" + me);
        String peerPassword = Hosts.signUp(peer, "token-" + peer);
        ListMessageFragment list = signedIn(me, password);
        // With no conversation yet, the tab shows its empty-list image.
        phone.runUntil("the empty-list image", 5000, () -> list.noMessageImage.getVisibility() == View.VISIBLE);

        XMPPTCPConnection other = Hosts.phone(peer, peerPassword);
        ChatManager.getInstanceFor(other).createChat(me + AppUtils.chatAddressSuffix).sendMessage("Salut Alice");
        phone.runUntil("the conversation row", 10000, () -> list.recyclerView.getChildCount() == 1);
        View row = list.recyclerView.getChildAt(0);
        // The row names the peer by number and shows the message text and an unread badge of 1.
        assertEquals(peer, ((TextView) row.findViewById(R.id.nom_contact)).getText().toString());
        assertEquals("Salut Alice", ((TextView) row.findViewById(R.id.message)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.badge)).getText().toString());
        other.disconnect();

        row.performClick();
        phone.runUntil("the chat", 5000, () -> phone.current() instanceof Chat);
        // The chat is opened with the peer's full address as its numero_contact extra.
        assertEquals(peer + AppUtils.chatAddressSuffix, phone.current().getIntent().getStringExtra("numero_contact"));
        phone.current().finish();

        // A long press asks for confirmation; its positive button removes the row and every stored
        // message.
        list.recyclerView.getChildAt(0).performLongClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        phone.runUntil("the conversation deleted", 5000, () -> list.recyclerView.getAdapter().getItemCount() == 0
                && list.daoSession.getMessageDao().count() == 0);
    }

    @Test
    public void groupMessageShowsOpensAndLeaves() throws Exception {
        String me = Hosts.newNumber(), peer = Hosts.newNumber();
        String password = Hosts.signUp(me, "token-" + me);
        String peerPassword = Hosts.signUp(peer, "token-" + peer);
        ListMessageFragment list = signedIn(me, password);

        // The peer creates a private group as the app does and invites me.
        String gid = "private_" + peer + "_android";
        // The backend is told of the group and its member before the room exists on the XMPP
        // server.
        Hosts.post("privategrp", "numero=" + peer + "&nomgrp=" + gid);
        Hosts.post("addusertogrp", "{\"nomgrp\":\"" + gid + "\",\"numero\":[\"" + me + "\"]}");
        XMPPTCPConnection other = Hosts.phone(peer, peerPassword);
        MultiUserChat room = MultiUserChatManager.getInstanceFor(other).getMultiUserChat(gid + AppUtils.mucAddressSuffix);
        room.create(peer);
        room.changeSubject("Amis");
        room.invite(me + AppUtils.chatAddressSuffix, "Amis");
        // The row appears once Alice has joined as the second occupant, and it is named by the
        // room's subject.
        phone.runUntil("the joined group's row", 10000, () -> room.getOccupantsCount() == 2
                && list.recyclerView.getChildCount() == 1 && "Amis".equals(name(list, 0)));

        // The latest conversation comes first.
        ChatManager.getInstanceFor(other).createChat(me + AppUtils.chatAddressSuffix).sendMessage("Salut");
        // A direct message from the peer puts its row above the group's.
        phone.runUntil("the contact row on top", 10000, () -> list.recyclerView.getChildCount() == 2
                && peer.equals(name(list, 0)));
        room.sendMessage("Bonjour le groupe");
        // The group message then brings the group back to the top, with its text and a badge of 1.
        phone.runUntil("the group row on top", 10000, () -> "Amis".equals(name(list, 0)));
        View row = list.recyclerView.getChildAt(0);
        assertEquals("Bonjour le groupe", ((TextView) row.findViewById(R.id.message)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.badge)).getText().toString());

        row.performClick();
        phone.runUntil("the group chat", 5000, () -> phone.current() instanceof ChatPrivateRoom);
        // The group chat is opened with the gid as its extra.
        assertEquals(gid, phone.current().getIntent().getStringExtra("gid"));
        phone.current().finish();

        // Deleting the group leaves it, on the server and at the backend.
        list.recyclerView.getChildAt(0).performLongClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Deleting waits for three signs of leaving: one row left, one occupant in the room, and
        // Alice's number, without its first two characters, gone from the backend's member list.
        phone.runUntil("the group left", 10000, () -> list.recyclerView.getAdapter().getItemCount() == 1
                && room.getOccupantsCount() == 1 && !members(gid).contains(me.substring(2)));
        assertEquals(peer, list.recentMessages.get(0).getNumero());
        // The local group row is removed too.
        assertEquals(0, list.daoSession.getCarreVipDao().queryBuilder().where(CarreVipDao.Properties.Gid.eq(gid)).count());
        other.disconnect();
    }

    /**
     * Returns the shown name of the row at the given child position.
     */
    private static String name(ListMessageFragment list, int row) {
        return ((TextView) list.recyclerView.getChildAt(row).findViewById(R.id.nom_contact)).getText().toString();
    }

    /**
     * Wraps the backend call so it can run inside a wait condition; any failure fails the test.
     */
    private static String members(String gid) {
        try {
            return Hosts.get("listmembres?nomgrp=" + gid);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Signs in through the driver and returns page 0 of the main pager, the conversation list.
     */
    private ListMessageFragment signedIn(String me, String password) {
        MainActivity main = phone.signedIn(me, password, "Alice", "token-" + me);
        return (ListMessageFragment) ((FragmentPagerItemAdapter)
                ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter()).getPage(0);
    }
}
