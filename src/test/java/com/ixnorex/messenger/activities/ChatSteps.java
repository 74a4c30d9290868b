package com.ixnorex.messenger.activities;

import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixnorex.messenger.AppDriver;
import com.ixnorex.messenger.Hosts;
import com.ixnorex.messenger.PhoneBook;
import com.ixnorex.messenger.R;
import com.ixnorex.messenger.contextmenu.ContextMenuDialogFragment;
import com.ixnorex.messenger.dao.Album;
import com.ixnorex.messenger.dao.ChatMessage;
import com.ixnorex.messenger.dao.DaoSession;
import com.ixnorex.messenger.dao.MessageDao;
import com.ixnorex.messenger.dao.MessageNotReadDao;
import com.ixnorex.messenger.message.extension.DisplayedExtension;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.utility.AppUtils;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.filter.MessageWithBodiesFilter;
import org.jivesoftware.smack.filter.StanzaExtensionFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import static org.robolectric.Shadows.shadowOf;

/**
 * Steps of the chat tests: Alice, the app's user, and Bob, another phone logged in to the XMPP
 * server, who is in her address book.
 */
public abstract class ChatSteps {

    protected final AppDriver phone = new AppDriver();
    protected final BlockingQueue<Message> bobInbox = new LinkedBlockingQueue<>();
    protected final BlockingQueue<Message> bobReadMarkers = new LinkedBlockingQueue<>();
    private long downloaded;
    protected String alice;
    protected String bob;
    protected XMPPTCPConnection bobPhone;

    @After
    public void switchOff() {
        if (bobPhone != null) {
            bobPhone.disconnect();
        }
        phone.close();
    }

    /** Alice has Bob in her address book and is signed in; Bob's phone is logged in. */
    protected MainActivity aliceWithBob() throws Exception {
        return aliceWithBob(true);
    }

    /** The same, with Bob in the address book or a stranger to Alice. */
    protected MainActivity aliceWithBob(boolean inAddressBook) throws Exception {
        bob = Hosts.newNumber();
        bobPhone = Hosts.phone(bob, Hosts.signUp(bob, "token-" + bob));
        bobPhone.addAsyncStanzaListener(stanza -> bobInbox.add((Message) stanza), MessageWithBodiesFilter.INSTANCE);
        bobPhone.addAsyncStanzaListener(stanza -> bobReadMarkers.add((Message) stanza),
                new StanzaExtensionFilter(DisplayedExtension.ELEMENT, DisplayedExtension.NAMESPACE));
        alice = Hosts.newNumber();
        PhoneBook.install();
        if (inAddressBook) {
            PhoneBook.add(1, "Bob", "+" + bob.substring(2), ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        }
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("useraccept", true).commit();
        MainActivity main = phone.signedIn(alice, Hosts.signUp(alice, "token-" + alice), "Alice", "token-" + alice);
        phone.runUntil("Bob imported", 5000, () -> !inAddressBook || dao().getNumerosDao().count() == 1);
        return main;
    }

    protected static DaoSession dao() {
        return ServiceConnexionXmpp.getDaoSession();
    }

    /** The messages stored for the chat with Bob. */
    protected List<ChatMessage> stored() {
        return dao().getMessageDao().queryBuilder().where(MessageDao.Properties.Jid.eq(bob + AppUtils.chatAddressSuffix)).list();
    }

    /** Opens the chat with Bob as the app's lists do (numero_contact extra). */
    protected Chat openChat() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Chat.class);
        intent.putExtra("numero_contact", bob + AppUtils.chatAddressSuffix);
        intent.putExtra("from_push", 0);
        return phone.open(intent);
    }

    /** Bob's phone sends a chat message to Alice. */
    protected void bobSays(String text) throws Exception {
        ChatManager.getInstanceFor(bobPhone).createChat(alice + AppUtils.chatAddressSuffix, null).sendMessage(text);
    }

    /** The first row of a main-screen tab's list, once it shows one. */
    protected View firstRow(MainActivity main, int tab) {
        main.viewPager.setCurrentItem(tab);
        RecyclerView list = (RecyclerView) ((FragmentPagerItemAdapter) main.viewPager.getAdapter())
                .getPage(tab).getView().findViewById(R.id.recyclerView);
        phone.runUntil("a row in tab " + tab, 10000, () -> {
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            return list.getChildCount() > 0;
        });
        return list.getChildAt(0);
    }

    /** Bob's unread count in the conversation list (-1 without a conversation). */
    protected int unread() {
        List<Album> rows = dao().getMessageNotReadDao().queryBuilder().where(MessageNotReadDao.Properties.Jid.eq(bob)).list();
        return rows.isEmpty() ? -1 : rows.get(0).getCount();
    }

    /**
     * Alice looks at her contacts (Bob is found to use the app) and again (the tab subscribes to
     * the presence of those who do), then opens the chat.
     */
    protected Chat openChatSubscribed() throws Exception {
        MainActivity main = aliceWithBob();
        firstRow(main, 1);
        main.viewPager.setCurrentItem(0);
        main.viewPager.setCurrentItem(1);
        Roster bobRoster = Roster.getInstanceFor(bobPhone);
        phone.runUntil("Alice subscribed to Bob", 5000, () -> bobRoster.isSubscribedToMyPresence(alice + AppUtils.chatAddressSuffix));
        return openChat();
    }

    /** The first view of the given type in a view tree. */
    protected static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The phone's download provider (Robolectric's DownloadManager only queues): once the app has
     * queued the given number of new requests, each is fetched into its destination, marked
     * successful and announced.
     */
    protected void completeDownloads(int count) throws Exception {
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        phone.runUntil(count + " downloads", 5000, () -> shadowOf(manager).getRequestCount() >= downloaded + count);
        for (long id = downloaded; id < shadowOf(manager).getRequestCount(); id = ++downloaded) {
            ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(id));
            File file = new File(request.getDestination().getPath());
            file.getParentFile().mkdirs();
            try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        }
    }

    /** Installs a video camera app on the phone, which Robolectric's package manager lacks. */
    static void installVideoCamera(Context context) {
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "camera";
        cameraApp.activityInfo.name = "Camera";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), cameraApp);
    }

    /** Long-presses a row of the chat and picks an item of the options dialog. */
    protected void messageAction(Chat chat, int row, int item) {
        chat.chatListView.getOnItemLongClickListener().onItemLongClick(chat.chatListView, null, row, row);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        String text = chat.getString(item);
        dialog.onItemSelected(dialog, new View(chat), dialog.getItems().indexOf(text), text, false);
    }

    /** The phone's media store (Robolectric has none): files by id, with their path and type. */
    public static class MediaStoreProvider extends ContentProvider {
        final List<String[]> files = new ArrayList<>();

        Uri add(File file, String type) {
            files.add(new String[] {file == null ? null : file.getPath(), type});
            return Uri.parse("content://media/external/file/" + files.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String path = files.get((int) ContentUris.parseId(uri) - 1)[0];
            // No file stands for a provider that gives a name and no path, as a FileProvider does.
            MatrixCursor cursor = new MatrixCursor(new String[] {path != null ? MediaStore.MediaColumns.DATA : OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[] {path != null ? path : "photo.jpg"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return files.get((int) ContentUris.parseId(uri) - 1)[1];
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A file on the phone, as a camera or another app left it. */
    protected static File file(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        return file;
    }

    /** Taps a row of the chat toolbar's context menu (menu_details). */
    protected void menu(Chat chat, int position) {
        shadowOf(chat).clickMenuItem(R.id.menu_details);
        phone.run(100);
        DialogFragment menu = (DialogFragment) chat.getSupportFragmentManager().findFragmentByTag(ContextMenuDialogFragment.TAG);
        ((ViewGroup) menu.getView()).getChildAt(position).performClick();
        phone.run(100);
    }
}
