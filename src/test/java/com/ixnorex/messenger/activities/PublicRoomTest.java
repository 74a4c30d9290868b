/*
 * Robolectric tests cover the communauté tab's public rooms and a public room's chat, using
 * RoomSteps for the user's phone and other signed-up phones. communaute switches to the tab and
 * waits for its two tiles, and openMusique taps the first tile and waits until ChatPublicRoom has
 * joined its room. Bob's phone joins the musique room directly through Smack, so it can send
 * messages the app must show and collect the messages the app sends. After each test, switchOff
 * disconnects every other phone and closes the user's phone.
 */
package com.ixnorex.messenger.activities;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;

import com.afollestad.materialdialogs.DialogAction;
import com.ixnorex.messenger.R;
import com.ixnorex.messenger.dao.Conversation;
import com.ixnorex.messenger.fragment.FragmentCommunaute;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.utility.AppUtils;

import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.ixnorex.messenger.activities.RoomSteps.bookmarked;
import static com.ixnorex.messenger.activities.RoomSteps.dialog;
import static com.ixnorex.messenger.activities.RoomSteps.shown;
import static com.ixnorex.messenger.activities.RoomSteps.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The communauté tab's public rooms, and a public room's chat. */
@RunWith(RobolectricTestRunner.class)
public class PublicRoomTest {

    /**
     * Full address of the musique room, which the other phones join directly.
     */
    private static final String MUSIQUE = "musique" + AppUtils.mucAddressSuffix;

    private final RoomSteps steps = new RoomSteps();

    @After
    public void switchOff() {
        steps.close();
    }

    /** The communauté tab, shown with its tiles (rooms by name: 0 Carré Musique, 1 Carré VIP). */
    private RecyclerView communaute(MainActivity main) {
        // Index 2 is the communauté tab; running 100 ms lets its fragment create its view before
        // the lookup below.
        main.viewPager.setCurrentItem(2);
        steps.phone.run(100);
        RecyclerView tiles = communauteFragment(main).getView().findViewById(R.id.recyclerView);
        // Waits for the adapter and both tiles, 0 and 1.
        steps.phone.runUntil("the public rooms", 5000, () -> tiles.getAdapter() != null && tiles.getChildCount() == 2);
        return tiles;
    }

    /**
     * Returns null if the fragment is not attached, and the caller then fails on getView.
     */
    private static FragmentCommunaute communauteFragment(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentCommunaute) {
                return (FragmentCommunaute) fragment;
            }
        }
        return null;
    }

    private ChatPublicRoom openMusique(RecyclerView tiles) {
        tiles.getChildAt(0).performClick();
        ChatPublicRoom chat = shown(steps.phone, ChatPublicRoom.class);
        // multiUserChat is set asynchronously, so this waits up to 10 s until it exists and
        // reports joined.
        steps.phone.runUntil("the room joined", 10000, () -> chat.multiUserChat != null && chat.multiUserChat.isJoined());
        return chat;
    }

    private static boolean shows(ChatPublicRoom chat, String body) {
        // Checks whether any row in the chat's messages list has exactly the given body.
        for (Conversation row : chat.messages) {
            if (body.equals(row.getBody())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void communauteListsThePublicRoomsAndOpensOne() throws Exception {
        RecyclerView tiles = communaute(steps.signIn());
        // Loading the tab stores both rooms as public in the CarreVip table.
        assertTrue(stored("musique").isPublic() && stored("ginger").isPublic());

        ChatPublicRoom chat = openMusique(tiles);
        // Tile 0 opens the chat with gid "musique" and nid 2.
        assertEquals("musique", chat.getIntent().getStringExtra("gid"));
        assertEquals(2L, chat.getIntent().getLongExtra("nid", 0));
    }

    @Test
    public void userWithoutStatusIsAskedForOne() throws Exception {
        MainActivity main = steps.signIn();
        // With an empty status, tapping a room opens ChangeStatus instead of the chat.
        ServiceConnexionXmpp.getCurrentUser().setStatus("");
        communaute(main).getChildAt(0).performClick();
        shown(steps.phone, ChangeStatus.class);
    }

    @Test
    public void publicRoomChat() throws Exception {
        RoomSteps.Other bob = steps.other(null);
        MultiUserChat bobs = MultiUserChatManager.getInstanceFor(bob.xmpp).getMultiUserChat(MUSIQUE);
        // The nickname has the form number, "::#::", then the display name.
        bobs.join(bob.number + "::#::Bob");
        // The listener runs on Smack's thread while the test reads the list, hence a copy-on-write
        // list.
        List<String> received = new CopyOnWriteArrayList<>();
        bobs.addMessageListener(message -> received.add(String.valueOf(message.getBody())));
        String before = "Avant " + bob.number;
        // Sent before the user joins, so the app receives it only as room history.
        bobs.sendMessage(before);
        ChatPublicRoom chat = openMusique(communaute(steps.signIn()));
        steps.phone.runUntil("the room's history", 5000, () -> shows(chat, before));

        // Its details from the backend: no promoted music in this room, its background stored.
        steps.phone.runUntil("the room's details", 5000, () -> chat.findViewById(R.id.titre_music).getVisibility() == View.GONE
                && chat.webView.getVisibility() == View.GONE);
        assertEquals(AppUtils.backendUrl + "images/vip-2-fond.png", stored("musique").getImageBackground());
        // The subtitle is the occupant count followed by " followers"; with two occupants it reads
        // "2 followers".
        steps.phone.runUntil("the followers", 5000, () -> (bobs.getOccupantsCount() + " followers").equals(String.valueOf(chat.toolbar.getSubtitle())));

        String text = "Bonjour " + steps.me;
        chat.messageInput.setText(text);
        chat.findViewById(R.id.chat_send_message).performClick();
        // The sent text shows at once, without waiting for the room's echo.
        assertTrue(shows(chat, text));
        steps.phone.runUntil("the text received", 5000, () -> received.contains(text));
        // The keyboard's send action sends as the button does.
        String typed = "Encore " + steps.me;
        chat.messageInput.setText(typed);
        // Calling onEditorAction with IME_ACTION_SEND triggers the input's editor-action handling,
        // as the keyboard would.
        chat.messageInput.onEditorAction(EditorInfo.IME_ACTION_SEND);
        steps.phone.runUntil("the typed text received", 5000, () -> received.contains(typed));
        String reply = "Salut " + bob.number;
        bobs.sendMessage(reply);
        steps.phone.runUntil("the reply shown", 5000, () -> shows(chat, reply));

        // A camera app that answers without the video sends nothing.
        ChatSteps.installVideoCamera(chat);
        chat.findViewById(R.id.chat_send_media).performClick();
        ((GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.gridview_media)).performItemClick(null, 2, 0);
        // The started camera activity is answered with RESULT_OK and null data.
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);

        // Row 1 of the details menu opens ListroomMembers for this room.
        steps.menu(chat, 1);
        assertEquals("musique", shown(steps.phone, ListroomMembers.class).getIntent().getStringExtra("gid"));
    }

    @Test
    public void leaveFromThePublicRoomMenuThenPullToRefresh() throws Exception {
        RoomSteps.Other bob = steps.other(null);
        MultiUserChat bobs = MultiUserChatManager.getInstanceFor(bob.xmpp).getMultiUserChat(MUSIQUE);
        bobs.join(bob.number + "::#::Bob");
        MainActivity main = steps.signIn();
        RecyclerView tiles = communaute(main);
        ChatPublicRoom chat = openMusique(tiles);

        // Row 4 of the details menu asks to leave; the positive button confirms.
        steps.menu(chat, 4);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        // Leaving finishes the chat and removes the user's nickname from Bob's occupant list.
        steps.phone.runUntil("the room left", 5000, () -> chat.isFinishing()
                && bobs.getOccupants().stream().noneMatch(o -> o.contains(steps.me)));
        // Leaving also drops the room's bookmark and its stored row.
        assertFalse(bookmarked(MUSIQUE));
        assertNull(stored("musique"));

        steps.phone.runUntil("the tab again", 3000, () -> steps.phone.current() == main);
        // The layout's private mListener is read by reflection and called directly, in place of a
        // pull gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.swipe_refresh_layout))).onRefresh();
        // The refresh lists and stores the room again, back to two tiles.
        steps.phone.runUntil("the room listed again", 5000, () -> stored("musique") != null && tiles.getChildCount() == 2);
    }
}
