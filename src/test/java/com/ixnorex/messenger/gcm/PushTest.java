/*
 * Feeds pushes to MyGcmListenerService the way GCM would, by starting it with each data entry as a
 * string extra, and checks what the app stores and notifies. For chat, join and group messages the
 * pushes are real: the test posts to the backend's relay scripts and takes the payloads queued for
 * Alice's token with Hosts.pushes. Room and sticker pushes are single key-value maps built by
 * push(). Results are read back from the database through the application's session and from
 * Robolectric's record of posted notifications.
 */
package com.ixnorex.messenger.gcm;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ixnorex.messenger.AppDriver;
import com.ixnorex.messenger.Hosts;
import com.ixnorex.messenger.R;
import com.ixnorex.messenger.dao.CarreVip;
import com.ixnorex.messenger.dao.CarreVipDao;
import com.ixnorex.messenger.dao.CategorieStickers;
import com.ixnorex.messenger.dao.CategorieStickersDao;
import com.ixnorex.messenger.dao.ChatMessage;
import com.ixnorex.messenger.dao.ContactDao;
import com.ixnorex.messenger.dao.Conversation;
import com.ixnorex.messenger.dao.DaoSession;
import com.ixnorex.messenger.dao.MessageDao;
import com.ixnorex.messenger.dao.MessageGroupDao;
import com.ixnorex.messenger.dao.MessageNotReadDao;
import com.ixnorex.messenger.dao.Sticker;
import com.ixnorex.messenger.dao.StickersDao;
import com.ixnorex.messenger.gcm.xmpp.MyGcmListenerService;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.utility.AppUtils;
import com.ixnorex.messenger.utility.MyApplication;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Pushes as GCM hands them to MyGcmListenerService, taken from the backend's relays where it has one. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final AppDriver phone = new AppDriver();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each test instance gets two fresh numbers, so Alice and Bob are new accounts every time.
     */
    private final String alice = Hosts.newNumber();
    private final String bob = Hosts.newNumber();

    @After
    public void switchOff() {
        phone.close();
    }

    private DaoSession db() {
        return ((MyApplication) app).getDaoSession();
    }

    private List<Notification> notifications() {
        return shadowOf(notificationManager()).getAllNotifications();
    }

    private static String title(Notification n) {
        return n.extras.getString(Notification.EXTRA_TITLE);
    }

    private static String text(Notification n) {
        return n.extras.getString(Notification.EXTRA_TEXT);
    }

    /** Alice's phone, signed up and logged in; returns its push token. */
    private String signIn() throws Exception {
        String token = "token-" + alice;
        phone.signedIn(alice, Hosts.signUp(alice, token), "Alice", token);
        return token;
    }

    /** Hands a push to the app as GCM does: MyGcmListenerService started with the data as extras. */
    private void deliver(Map<String, String> data) {
        // Every entry of the map becomes a string extra on an explicit intent to the service.
        Intent intent = new Intent(app, MyGcmListenerService.class);
        for (Map.Entry<String, String> entry : data.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        app.startService(intent);
    }

    @Test
    public void joinPushStoresTheNewContactFromItsVCardAndNotifies() throws Exception {
        String bobCode = Hosts.signUp(bob, "token-" + bob);
        XMPPTCPConnection bobPhone = Hosts.phone(bob, bobCode);
        // Bob's vCard carries the nickname the app uses for the new contact and for the
        // notification title.
        VCard card = new VCard();
        card.setNickName("Bob");
        VCardManager.getInstanceFor(bobPhone).saveVCard(card);
        String token = signIn();

        Hosts.post("push_joinG.php", "emetteur=" + bob + "&code=" + bobCode + "&destinataire=" + alice
                + "&message=Viens+de+rejoindre+Ginger");
        // The first push queued for Alice's token is the one the relay just sent.
        deliver(Hosts.pushes(token).get(0));
        phone.runUntil("the join notification", 10000, () -> !notifications().isEmpty());

        assertEquals("Bob", title(notifications().get(0)));
        assertEquals(app.getString(R.string.viens_de_rejoindre), text(notifications().get(0)));
        // The contact named Bob is stored with Bob's international number.
        assertEquals(bob, db().getContactDao().queryBuilder().where(ContactDao.Properties.nom.eq("Bob")).unique()
                .getNumeros().get(0).getNumeroFormatInternational());
        bobPhone.disconnect();
    }

    @Test
    public void chatPushStoresTheMessageOnceAndNotifies() throws Exception {
        String bobCode = Hosts.signUp(bob, "token-" + bob);
        String token = signIn();

        Hosts.post("sendpushdev_unity.php", "emetteur=" + bob + "&code=" + bobCode + "&destinataire=" + alice
                + "&msgid=m-" + bob + "&nom=Bob&message=Salut+Alice");
        List<Map<String, String>> pushes = Hosts.pushes(token);
        // The same push arrives twice, and the checks below expect one row and one notification.
        deliver(pushes.get(0));
        deliver(pushes.get(0));
        phone.runUntil("the message notification", 10000, () -> !notifications().isEmpty());
        // Runs on for 500 after the first notification so the duplicate has time to be handled.
        phone.run(500);

        List<ChatMessage> rows = db().getMessageDao().queryBuilder()
                .where(MessageDao.Properties.Jid.eq(bob + AppUtils.chatAddressSuffix)).list();
        assertEquals(1, rows.size());
        assertEquals("Salut Alice", rows.get(0).getBody());
        // The stored row has the mobile type as its status.
        assertEquals(AppUtils.typeMobile, rows.get(0).getStatus());
        assertEquals(1, notifications().size());
        assertEquals(bob, title(notifications().get(0)));
        assertEquals("Salut Alice", text(notifications().get(0)));
        assertEquals(1, notifications().get(0).number);
    }

    @Test
    public void groupPushIsStoredOnceAndNotifiesOnlyAfterTenQuietMinutes() throws Exception {
        String bobCode = Hosts.signUp(bob, "token-" + bob);
        String token = signIn();
        // The gid is built from Bob's number without its first four characters.
        String gid = "private_" + bob.substring(4) + "_android";
        Hosts.post("privategrp", "numero=" + bob + "&nomgrp=" + gid);
        Hosts.post("addusertogrp", "{\"nomgrp\":\"" + gid + "\",\"numero\":[\"" + alice + "\"]}");
        // The group is stored locally under its gid before any push arrives.
        db().getCarreVipDao().insert(new CarreVip(null, null, "Amis", gid, bob, false, "", "", "", true, null, null));
        // Three group messages, Un, Deux and Trois, each with its own message id, queue three
        // pushes for Alice.
        for (String text : new String[] {"Un", "Deux", "Trois"}) {
            Hosts.post("sendpushinprivategrp_eja.php", "emetteur=" + bob + "&gid=" + gid + "&nomgrp=Amis&code=" + bobCode
                    + "&message=" + text + "&msgid=" + text + "-" + bob + "&nom=Bob");
        }
        List<Map<String, String>> pushes = Hosts.pushes(token);

        // Her own message, as a relay that also pushes to the sender would, is left out.
        Map<String, String> own = new HashMap<>(pushes.get(0));
        // Replacing Bob's number with Alice's in every value makes the copy look as if Alice sent
        // it.
        own.replaceAll((key, value) -> value.replace(bob, alice));
        deliver(own);
        deliver(pushes.get(0));
        deliver(pushes.get(0));
        phone.runUntil("the group notification", 10000, () -> !notifications().isEmpty());
        assertEquals("Amis", title(notifications().get(0)));
        // The first notification names the group and shows the sender's number, then " :  " and
        // the text.
        assertEquals(bob + " :  Un", text(notifications().get(0)));
        // Clearing the notifications lets the next check see whether a new one is posted.
        notificationManager().cancelAll();

        deliver(pushes.get(1));
        phone.runUntil("the second row", 10000, () -> groupRows(gid).size() == 2);
        phone.run(300);
        // The second message is stored but not notified, and the group's unread rank reaches 2.
        assertEquals(0, notifications().size());
        assertEquals(2, (int) db().getMessageNotReadDao().queryBuilder()
                .where(MessageNotReadDao.Properties.Numero.eq(gid)).unique().getRank());

        // Ten minutes pass (the app's own session holds the rows it compares with).
        MessageGroupDao appRows = ServiceConnexionXmpp.getDaoSession().getMessageGroupDao();
        // Each of the group's rows is dated 11 minutes back, 11 * 60000 = 660000 ms, one minute
        // past the ten.
        for (Conversation row : appRows.queryBuilder().where(MessageGroupDao.Properties.GroupeName.eq(gid)).list()) {
            row.setDate(new Date(System.currentTimeMillis() - 11 * 60000));
            appRows.update(row);
        }
        deliver(pushes.get(2));
        phone.runUntil("the notification after ten quiet minutes", 10000, () -> !notifications().isEmpty());
        assertEquals(3, groupRows(gid).size());
        // The third message is then notified, with three rows stored.
        assertEquals(bob + " :  Trois", text(notifications().get(0)));
    }

    @Test
    public void roomPushesAddUpdateAndDeleteThePublicRoomAsTheBackendHasIt() throws Exception {
        signIn();
        assertNull(room());
        // The push stores a room with nid 2, gid musique and the backend's name, inactive at
        // first.
        deliver(push("add_carre_vip_nid", "2_musique"));
        phone.runUntil("the added room", 10000, () -> room() != null);
        assertEquals("Carré Musique", room().getNom());
        assertEquals("musique", room().getGid());
        assertFalse(room().getIsActive());

        // The room's name is changed locally so the update push can be seen restoring the
        // backend's name.
        CarreVip stale = room();
        stale.setNom("Ancien nom");
        db().getCarreVipDao().update(stale);
        deliver(push("maj_carre_vip_nid", "2_musique"));
        phone.runUntil("the updated room", 10000, () -> "Carré Musique".equals(room().getNom()));

        // The delete push removes the row with nid 2.
        deliver(push("del_carr_vip_nid", "2_musique"));
        phone.runUntil("the deleted room", 10000, () -> room() == null);
    }

    @Test
    public void stickerPushesKeepCategoriesAndStickersAsTheBackendHasThem() throws Exception {
        signIn();
        // Category 11 is added first, then its stickers, two in all at the backend.
        deliver(push("add_cat_stick_nid", "11_Animaux"));
        phone.runUntil("the added category", 10000, () -> category() != null);
        assertEquals("Animaux", category().getNom());
        deliver(push("add_sticker_nid", "Animaux_sticker"));
        phone.runUntil("the category's stickers", 10000, () -> stickers().size() == 2);

        // A sticker the backend no longer has goes on a removal, and on an update of the category's stickers.
        for (String[] push : new String[][] {{"del_stick_nid", "Animaux_old"}, {"maj_sticker_nid", "11_Animaux"}}) {
            // Each round first stores a sticker the backend lacks under category 11, then checks
            // that the push removes it and keeps the two real ones.
            db().getStickersDao().insert(new Sticker(null, 11L, AppUtils.backendUrl + "images/old.png", 11L));
            deliver(push(push[0], push[1]));
            phone.runUntil(push[0], 10000, () -> stickers().size() == 2 && !stickers().contains(AppUtils.backendUrl + "images/old.png"));
        }

        // Renaming the category locally lets the update push be seen restoring Animaux.
        CategorieStickers stale = category();
        stale.setNom("Vieux");
        db().getCategorieStickersDao().update(stale);
        deliver(push("maj_cat_sticker_nid", "11_Animaux"));
        phone.runUntil("the updated category", 10000, () -> "Animaux".equals(category().getNom()));

        deliver(push("del_cat_stick_nid", "11_Animaux"));
        phone.runUntil("the deleted category", 10000, () -> category() == null);
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * A push of one data entry.
     */
    private static Map<String, String> push(String key, String value) {
        return Collections.singletonMap(key, value);
    }

    /**
     * The group's message rows, read through the application's session.
     */
    private List<Conversation> groupRows(String gid) {
        return db().getMessageGroupDao().queryBuilder().where(MessageGroupDao.Properties.GroupeName.eq(gid)).list();
    }

    /**
     * The room with nid 2, or null when there is none.
     */
    private CarreVip room() {
        return db().getCarreVipDao().queryBuilder().where(CarreVipDao.Properties.Nid.eq(2L)).unique();
    }

    /**
     * The sticker category with nid 11, or null when there is none.
     */
    private CategorieStickers category() {
        return db().getCategorieStickersDao().queryBuilder().where(CategorieStickersDao.Properties.nid.eq(11L)).unique();
    }

    /**
     * The image URLs of the stickers stored under category 11.
     */
    private List<String> stickers() {
        List<String> images = new ArrayList<>();
        for (Sticker sticker : db().getStickersDao().queryBuilder().where(StickersDao.Properties.CatStickerNid.eq(11L)).list()) {
            images.add(sticker.getImage());
        }
        return images;
    }
}
