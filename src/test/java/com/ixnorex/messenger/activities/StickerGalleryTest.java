/*
 * Drives the sticker gallery against the test backend. A signed-in user with one received
 * conversation opens the gallery twice, downloads the Animaux category, sees it in a chat's emoji
 * panel and deletes it. serveDownloads plays the phone's download provider over Robolectric's
 * shadow download manager, and the test polls it until the expected request count is reached. The
 * category's state is read both from its folder on disk and from the isVisible flag in the
 * database.
 */
package com.ixnorex.messenger.activities;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixnorex.messenger.AppDriver;
import com.ixnorex.messenger.Hosts;
import com.ixnorex.messenger.R;
import com.ixnorex.messenger.dao.CategorieStickersDao;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.utility.AppUtils;
import com.ixnorex.messenger.utility.MyApplication;

import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sticker gallery: categories from the backend, a category's download and deletion. */
@RunWith(RobolectricTestRunner.class)
public class StickerGalleryTest {

    private final AppDriver phone = new AppDriver();

    @After
    public void switchOff() {
        phone.close();
    }

    @Test
    public void categoryDownloadedShownInEmojiPanelAndDeleted() throws Exception {
        String me = Hosts.newNumber(), peer = Hosts.newNumber();
        String password = Hosts.signUp(me, "token-" + me);
        String peerPassword = Hosts.signUp(peer, "token-" + peer);
        MainActivity main = phone.signedIn(me, password, "Alice", "token-" + me);
        XMPPTCPConnection other = Hosts.phone(peer, peerPassword);
        // The peer's message gives the user a conversation, which the emoji-panel step later opens
        // from the main list.
        ChatManager.getInstanceFor(other).createChat(me + AppUtils.chatAddressSuffix).sendMessage("Salut");
        other.disconnect();

        // A first visit of the gallery loads the categories; the next one lists them.
        openGallery(main);
        CategorieStickersDao categories = ServiceConnexionXmpp.getDaoSession().getCategorieStickersDao();
        // Waits until both tables hold what the backend serves: 2 categories and 5 stickers in
        // all.
        phone.runUntil("the categories and stickers", 10000, () -> categories.count() == 2
                && ServiceConnexionXmpp.getDaoSession().getStickersDao().count() == 5);
        phone.current().finish();
        ListView list = openGallery(main).listView;
        // Three rows, with the two categories at positions 1 and 2, which the row texts below
        // check.
        phone.runUntil("the category rows", 2000, () -> list.getChildCount() == 3);
        assertEquals("Smileys Gratuit", texts(list.getChildAt(1)));
        assertEquals("Animaux Payant", texts(list.getChildAt(2)));

        // Position 2 is the Animaux row, whose details screen lists its 2 stickers and still
        // offers the download.
        list.performItemClick(list.getChildAt(2), 2, 0);
        phone.runUntil("the category", 5000, () -> phone.current() instanceof DetailsCategorieStickers);
        DetailsCategorieStickers details = (DetailsCategorieStickers) phone.current();
        assertEquals(2, details.stickersGrid.getAdapter().getCount());
        assertEquals(details.getString(R.string.download), details.downloadButton.getText().toString());

        // Downloading fetches each sticker and the icon into the category's folder.
        details.downloadButton.performClick();
        // The label switches to delete as soon as the click is handled, before any file has
        // arrived.
        assertEquals(details.getString(R.string.suppr_cat_sticker), details.downloadButton.getText().toString());
        // The folder is named by the SHA-1 hex of the lower-case category name, under the stickers
        // directory.
        File folder = new File(AppUtils.stickersDirectory + AppUtils.sha1Hex("animaux"));
        // Each poll serves the requests queued so far, so the wait ends once six requests have
        // been made. The folder then holds the icon and both stickers beside the .nomedia marker.
        phone.runUntil("the downloads", 5000, () -> serveDownloads() == 6);
        assertEquals(Arrays.asList(".nomedia", "cat-11-icone.png", "sticker-11-1.png", "sticker-11-2.png"), sorted(folder.list()));
        assertTrue(animauxDownloaded());

        // A chat's emoji panel has a tab for each downloaded category.
        RecyclerView conversations = (RecyclerView) main.findViewById(R.id.recyclerView);
        phone.runUntil("the conversation", 5000, () -> conversations.getChildCount() == 1);
        conversations.getChildAt(0).performClick();
        phone.runUntil("the chat", 5000, () -> phone.current() instanceof Chat);
        Chat chat = (Chat) phone.current();
        chat.findViewById(R.id.chat_send_emoticone).performClick();
        assertEquals(3, ((ViewPager) chat.emojiPopup.getContentView().findViewById(R.id.pager)).getAdapter().getCount());
        chat.finish();

        // The same button now deletes, after a confirmation dialog whose positive button is
        // pressed here.
        details.downloadButton.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(folder.exists());
        assertFalse(animauxDownloaded());
        assertEquals(details.getString(R.string.download), details.downloadButton.getText().toString());
    }

    /**
     * Reads the isVisible flag of the category with nid 11 through a session from the application.
     * With no such row, the call on null fails.
     */
    private static boolean animauxDownloaded() {
        return ((MyApplication) RuntimeEnvironment.getApplication()).getDaoSession().getCategorieStickersDao()
                .queryBuilder().where(CategorieStickersDao.Properties.Nid.eq(11L)).unique().getIsVisible();
    }

    /**
     * Opens the gallery from the navigation drawer's menu item and waits until it is the current
     * activity.
     */
    private GallerieSticker openGallery(MainActivity main) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_gallerie_sticker, 0);
        phone.runUntil("the gallery", 5000, () -> phone.current() instanceof GallerieSticker);
        return (GallerieSticker) phone.current();
    }

    /**
     * The phone's download provider: fetches each new download from its URL into its destination
     * and announces its end. Returns how many downloads are done.
     */
    private int serveDownloads() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // Request ids are read from 0 up to the count minus one. Status 0 marks a request not yet
        // served; setting it to successful afterwards keeps later polls from serving it twice.
        for (long id = 0; id < downloads.getRequestCount(); id++) {
            ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
            if (request.getStatus() == 0) {
                // The file is fetched from its real URL and copied over anything already at the
                // destination. Any failure fails the test.
                try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                    Files.copy(in, new File(request.getDestination().getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
                request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
                // The completion broadcast carries the id of the request just served.
                app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                        .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            }
        }
        // The count includes requests served on earlier polls, so it is a running total rather
        // than this poll's work.
        return downloads.getRequestCount();
    }

    /**
     * Joins a row's title and type with one space, giving for example "Smileys Gratuit".
     */
    private static String texts(View row) {
        return ((TextView) row.findViewById(R.id.cat_sticker_titre)).getText() + " "
                + ((TextView) row.findViewById(R.id.cat_sticker_type)).getText();
    }

    /**
     * Sorts the names in place, since File.list gives them in no set order.
     */
    private static List<String> sorted(String[] names) {
        Arrays.sort(names);
        return Arrays.asList(names);
    }
}
