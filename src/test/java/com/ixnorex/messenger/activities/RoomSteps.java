package com.ixnorex.messenger.activities;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixnorex.messenger.AppDriver;
import com.ixnorex.messenger.Hosts;
import com.ixnorex.messenger.PhoneBook;
import com.ixnorex.messenger.R;
import com.ixnorex.messenger.contextmenu.ContextMenuDialogFragment;
import com.ixnorex.messenger.dao.CarreVip;
import com.ixnorex.messenger.dao.CarreVipDao;
import com.ixnorex.messenger.dao.ContactDao;
import com.ixnorex.messenger.dao.DaoSession;
import com.ixnorex.messenger.fragment.ListMessageFragment;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.utility.MyApplication;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.bookmarks.BookmarkManager;
import org.jivesoftware.smackx.bookmarks.BookmarkedConference;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

/** The steps the room tests share: the user's phone, other phones, groups made through the app. */
final class RoomSteps {

    /** Another phone, signed up and online, with the room invitations it got ("room reason"). */
    static final class Other {
        String number;
        XMPPTCPConnection xmpp;
        final List<String> invitations = new CopyOnWriteArrayList<>();

        /** Joins a room as the other phone does when its user accepts the invitation. */
        MultiUserChat join(String room) throws Exception {
            MultiUserChat muc = MultiUserChatManager.getInstanceFor(xmpp).getMultiUserChat(room);
            muc.join(number);
            return muc;
        }
    }

    final AppDriver phone = new AppDriver();
    final List<Other> others = new CopyOnWriteArrayList<>();
    final String me = Hosts.newNumber();
    private int contacts;

    /** Another phone; with a name, it is also in the user's phone book (before the user signs in). */
    Other other(String name) throws Exception {
        Other other = new Other();
        other.number = Hosts.newNumber();
        other.xmpp = Hosts.phone(other.number, Hosts.signUp(other.number, "token-" + other.number));
        MultiUserChatManager.getInstanceFor(other.xmpp).addInvitationListener(
                (conn, room, inviter, reason, password, message) -> other.invitations.add(room.getRoom() + " " + reason));
        others.add(other);
        if (name != null) {
            if (contacts++ == 0) {
                PhoneBook.install();
            }
            PhoneBook.add(contacts, name, "0" + other.number.substring(4), Phone.TYPE_MOBILE);
        }
        return other;
    }

    /** The user signed in, the phone book imported and its app users known. */
    MainActivity signIn() throws Exception {
        MainActivity main = signInBeforeContactCheck();
        if (contacts > 0) {
            appUsersKnown(main);
        }
        return main;
    }

    /** The contacts tab, once shown, asks the backend which contacts use the app. */
    void appUsersKnown(MainActivity main) {
        main.viewPager.setCurrentItem(1);
        phone.runUntil("the app users known", 10000, () -> session().getContactDao().queryBuilder()
                .where(ContactDao.Properties.isGinger.eq(true)).count() == contacts);
        main.viewPager.setCurrentItem(0);
    }

    MainActivity signInBeforeContactCheck() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("useraccept", true).commit();
        MainActivity main = phone.signedIn(me, Hosts.signUp(me, "token-" + me), "Alice", "token-" + me);
        phone.runUntil("the phone book imported", 5000, () -> session().getNumerosDao().count() == contacts);
        return main;
    }

    /** Creates a group from the conversation list with the contacts at the given rows; returns its gid. */
    String createGroup(MainActivity main, String name, int... rows) {
        shadowOf(main).clickMenuItem(R.id.create_groupe);
        phone.runUntil("CreateRoom", 3000, () -> phone.current() instanceof CreateRoom);
        CreateRoom create = (CreateRoom) phone.current();
        for (int row : rows) {
            create.listView.getChildAt(row).performClick();
        }
        create.groupNameInput.setText(name);
        shadowOf(create).clickMenuItem(R.id.menu_create);
        return confirmCreated();
    }

    /** Confirms the "group created" dialog and waits for the group's screen; returns its gid. */
    String confirmCreated() {
        phone.runUntil("the group created", 10000, () -> dialogText().equals(
                RuntimeEnvironment.getApplication().getString(R.string.group_bien_cree)));
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        phone.runUntil("the group's screen", 5000, () -> phone.current() instanceof ChatPrivateRoom
                && ((ChatPrivateRoom) phone.current()).multiUserChat != null
                && ((ChatPrivateRoom) phone.current()).multiUserChat.isJoined());
        return phone.current().getIntent().getStringExtra("gid");
    }

    /** Taps a row of the toolbar's context menu (menu_details). */
    void menu(AppCompatActivity activity, int position) {
        shadowOf(activity).clickMenuItem(R.id.menu_details);
        phone.run(100);
        DialogFragment menu = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ContextMenuDialogFragment.TAG);
        ((ViewGroup) menu.getView()).getChildAt(position).performClick();
        phone.run(100);
    }

    /** The conversation list's row that shows the given name. */
    static View conversationRow(MainActivity main, String name) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ListMessageFragment) {
                return row(fragment.getView().findViewById(R.id.recyclerView), name);
            }
        }
        return null;
    }

    /** The row of a list that shows the given name. */
    static View row(ViewGroup list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.nom_contact)).getText().toString().trim().equals(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Picks an item of the list dialog on screen. */
    void choose(int item) {
        phone.run(100);
        dialog().getRecyclerView().getChildAt(item).performClick();
    }

    static CarreVip stored(String gid) {
        List<CarreVip> rooms = session().getCarreVipDao().queryBuilder().where(CarreVipDao.Properties.Prenom.eq(gid)).list();
        return rooms.isEmpty() ? null : rooms.get(0);
    }

    /** The group's members as the backend lists them. */
    static String members(String gid) {
        try {
            return Hosts.get("listmembres?nomgrp=" + gid);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean bookmarked(String room) throws Exception {
        for (BookmarkedConference conference : BookmarkManager.getBookmarkManager(
                ServiceConnexionXmpp.getXmppConnection()).getBookmarkedConferences()) {
            if (conference.getJid().equals(room)) {
                return true;
            }
        }
        return false;
    }

    static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    static String dialogText() {
        MaterialDialog dialog = dialog();
        return dialog == null || !dialog.isShowing() || dialog.getContentView() == null ? ""
                : dialog.getContentView().getText().toString();
    }

    static DaoSession session() {
        return ((MyApplication) RuntimeEnvironment.getApplication()).getDaoSession();
    }

    static <T extends Activity> T shown(AppDriver phone, Class<T> type) {
        phone.runUntil(type.getSimpleName(), 5000, () -> type.isInstance(phone.current()));
        return type.cast(phone.current());
    }

    void close() {
        for (Other other : others) {
            other.xmpp.disconnect();
        }
        phone.close();
    }
}
