/*
 * Handles push messages from the messaging service (GCM). Each push is classified by substring
 * tests on the bundle's text and sent to one branch: store an incoming one-to-one or group chat
 * message, register a contact who just joined, or keep the local group (CarreVip) and sticker
 * tables in step with the backend. onMessageReceived first refreshes the notification preferences
 * and sound URI held in fields, and restarts the XMPP connection service when it is not
 * authenticated. All branches then work through ServiceConnexionXmpp's shared DAO session,
 * connection and managers. Stored messages are posted on the event bus and shown through
 * showChatNotification or showGroupNotification, which read those refreshed fields; group and
 * sticker changes go to background tasks and Retrofit callbacks that receive this service.
 */
package com.ixnorex.messenger.gcm.xmpp;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteConstraintException;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.ixnorex.messenger.R;
import com.ixnorex.messenger.activities.Chat;
import com.ixnorex.messenger.activities.ChatPrivateRoom;
import com.ixnorex.messenger.activities.ChatPublicRoom;
import com.ixnorex.messenger.dao.Album;
import com.ixnorex.messenger.dao.CarreVip;
import com.ixnorex.messenger.dao.CarreVipDao;
import com.ixnorex.messenger.dao.CategorieStickersDao;
import com.ixnorex.messenger.dao.ChatMessage;
import com.ixnorex.messenger.dao.Conversation;
import com.ixnorex.messenger.dao.MessageDao;
import com.ixnorex.messenger.dao.MessageGroupDao;
import com.ixnorex.messenger.dao.MessageNotReadDao;
import com.ixnorex.messenger.dao.Numero;
import com.ixnorex.messenger.dao.NumerosDao;
import com.ixnorex.messenger.dao.Sticker;
import com.ixnorex.messenger.dao.StickersDao;
import com.ixnorex.messenger.bus.BusFlagStub;
import com.ixnorex.messenger.bus.EventBusHolder;
import com.ixnorex.messenger.bus.RoomState;
import com.ixnorex.messenger.retrofit.RetrofitServiceFactory;
import com.ixnorex.messenger.retrofit.api.CategorieStickerCRUDApi;
import com.ixnorex.messenger.retrofit.api.StickerCRUDApi;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.service.ServiceMultimedia;
import com.ixnorex.messenger.utility.AppUtils;
import com.google.android.gms.gcm.GcmListenerService;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Minutes;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;

/**
 * Holds per-push state in fields: the split parts of the last command of each kind, the last chat
 * message built, the category and group last matched, and the preference flags. Each push
 * overwrites the fields its own branch uses, and the rest keep their values from earlier pushes.
 */
public class MyGcmListenerService extends GcmListenerService {

    static final String TAG = MyGcmListenerService.class.getName();

    /**
     * Each array holds one command value split on "_", so "12_x" gives {"12", "x"}. Most branches
     * use the first part as a nid or title; the sticker update uses the second part.
     */
    private String[] decoupeExtraUpdateStickers, decoupeExtraAddCategSticker,
            decoupeExtraUpdateCategSticker, decoupeExtraDeleteCategSticker,
            decoupeExtraAddCarreVip, decoupeExtraUpdateCarreVip;
    String[] decoupeExtraDeleteCarreVips;
    /**
     * Built in the chat branch and inserted right after. Because it is a field, it keeps the last
     * chat message built between pushes.
     */
    private ChatMessage message;
    /**
     * Custom notification sound, rebuilt at the start of each push and used by
     * showChatNotification in normal ringer mode.
     */
    private Uri soundUri;
    /**
     * Category matched by the last sticker or category command. It is set before the Retrofit
     * request whose callback is given this service.
     */
    com.ixnorex.messenger.dao.CategorieStickers currentCategorie;
    /**
     * Group row matched by the last update command; its contact id is what updateCarreVip
     * receives.
     */
    com.ixnorex.messenger.dao.CarreVip carreVip;
    /**
     * Preference flags read at the start of each push; showChatNotification combines them with the
     * ringer mode to pick sound, vibration or no notification.
     */
    private boolean vibrate, notification;

    @Override
    public final void onMessageReceived(String pushFrom, Bundle data) {
        // Preferences are read again on every push, so a settings change applies from the next
        // message. Both keys default to true when never set.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        notification = sharedPreferences.getBoolean("notifications", true);
        vibrate = sharedPreferences.getBoolean("notifications_vibrate", true);
        // Builds an android.resource URI from the package name and the raw resource id, the form
        // the notification builder accepts as a sound.
        soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + this.getPackageName() + "/" + R.raw.osiel);

        try {
            // Any exception from the check, such as no connection object yet, is handled like an
            // unauthenticated connection: the connection service is started in both cases. The
            // push is processed right away; nothing here waits for the connection.
            if (!ServiceConnexionXmpp.getXmppConnection().isAuthenticated()) {
                this.startService(new Intent(this, ServiceConnexionXmpp.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.startService(new Intent(this, ServiceConnexionXmpp.class));
        }

        // Tests run on the text form of the whole bundle, keys and values together, so a marker
        // appearing anywhere in the payload selects its branch. The join test comes first and wins
        // over all others.
        if (data.toString().contains("gcm.notification.type=join")) {
            // Spaces are removed before every lookup and insert, so "+1 23 45" is matched and
            // stored as "+12345". The presence and vCard addresses below use the sender exactly as
            // received.
            String sender = data.getString("gcm.notification.sender");
            // A joiner counts as known only through an exact match on the spaceless international
            // form.
            List<Numero> listeNumeros = ServiceConnexionXmpp.getDaoSession().getNumerosDao().queryBuilder()
                    .where(NumerosDao.Properties.NumeroFormatInternational.eq(sender.replaceAll(" ", "")))
                    .list();
            if (listeNumeros.size() != 0) {
                // le contact existe en base donc on laisse le code lui meme trouver le contact à partir de son numero
                showChatNotification(sender.replaceAll(" ", ""), getString(R.string.viens_de_rejoindre));
            } else {
                // le contact n'existe pas en base de donnée on va demander une inscription
                try {
                    // A subscribe presence asks the new user for their presence. If the connection
                    // is down, the error is only logged, and the vCard step still runs through the
                    // finally block.
                    Presence presence = new Presence(Presence.Type.subscribe);
                    presence.setTo(sender + AppUtils.chatAddressSuffix);
                    ServiceConnexionXmpp.getXmppConnection().sendStanza(presence);
                } catch (SmackException.NotConnectedException notConnectedEx) {
                    notConnectedEx.printStackTrace();
                } finally {
                    try {
                        // The vCard nickname becomes the contact's name. Any of the three Smack
                        // exceptions caught below skips both inserts. Other exceptions pass
                        // through after the final notification attempt.
                        VCard vCard = ServiceConnexionXmpp.getVCardManager().loadVCard(sender + AppUtils.chatAddressSuffix);
                        new StringBuilder("vcard : ").append(vCard.getNickName());
                        // Inserted before the Numero, which is built with contact.getId() as its
                        // link.
                        com.ixnorex.messenger.dao.Contact contact = new com.ixnorex.messenger.dao.Contact(null, new Date().getTime(),
                                vCard.getNickName(), false, false, null, false);
                        ServiceConnexionXmpp.getDaoSession().getContactDao().insert(contact);
                        String formatNumber = sender.replaceAll(" ", "");
                        // Second number form: spaces dropped, then "+" replaced by "00". "+1 23
                        // 45" becomes "+12345" and then "0012345".
                        String normalizeNumber = formatNumber.replace("+", "00");
                        String numberTrim = normalizeNumber.replaceAll(" ", "");
                        // Stores the spaceless form as the international number, which later
                        // lookups match, and the 00 form beside it. The last argument links the
                        // row to the contact inserted above.
                        Numero numero = new com.ixnorex.messenger.dao.Numero(null, sender.replaceAll(" ", ""), numberTrim, "", "", "", "", null, "",
                                2, false, false, true, false,
                                contact.getId());
                        ServiceConnexionXmpp.getDaoSession().getNumerosDao().insert(numero);
                        new StringBuilder().append(contact.getLocalId()).append(" ").append(contact.getNom()).append(" ")
                                .append(numero.getNumeroFormatInternational());
                    } catch (SmackException.NoResponseException e) {
                        e.printStackTrace();
                    } catch (XMPPException.XMPPErrorException e) {
                        e.printStackTrace();
                    } catch (SmackException.NotConnectedException e) {
                        e.printStackTrace();
                    } finally {
                        // showChatNotification takes the first Numero for sender, so nothing is
                        // shown unless the number was stored above.
                        showChatNotification(sender.replaceAll(" ", ""), getString(R.string.viens_de_rejoindre));
                    }
                }
            }
        } else if (data.toString().contains("numero") && data.toString().contains("msgid")) {
            Gson gson = new Gson();
            // These lines are outside any try. A value that is not a JSON object, or a missing
            // "type", throws out of onMessageReceived.
            JsonElement root = gson.fromJson(data.getString("message"), JsonElement.class);
            JsonObject rootobj = root.getAsJsonObject();
            String chatType = rootobj.get("type").getAsString();
            if (chatType.equals("chat")) {
                try {
                    new StringBuilder("Chat message : ").append(rootobj.toString());
                    String mmessage = rootobj.get("message").getAsString();
                    String from = rootobj.get("numero").getAsString();
                    String msgId = rootobj.get("msgid").getAsString();
                    String date = rootobj.get("date").getAsString();
                    DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // The stored time is the moment of receipt, new Date(), not the payload's date
                    // string.
                    Date mdate = new Date();
                    // msgid is the dedup key. When a message with this PaquetId is already stored,
                    // the push is dropped, with no insert and no notification.
                    List<ChatMessage> chatMessages = ServiceConnexionXmpp.getDaoSession().getMessageDao().queryBuilder()
                            .where(MessageDao.Properties.PaquetId.eq(msgId))
                            .list();
                    if (chatMessages.size() == 0) {
                        List<com.ixnorex.messenger.dao.Numero> listeNumeros = ServiceConnexionXmpp.getDaoSession().getNumerosDao().queryBuilder()
                                .where(NumerosDao.Properties.NumeroFormatInternational.eq(from))
                                .build().list();
                        try {
                            // An unknown sender gets a Contact named with the number itself and a
                            // Numero holding the number in both forms. This lets
                            // showChatNotification find it.
                            if (listeNumeros.size() == 0) {
                                try {
                                    com.ixnorex.messenger.dao.Contact c = new com.ixnorex.messenger.dao.Contact(null, new Date().getTime(), from,
                                            true, false, null, false);
                                    ServiceConnexionXmpp.getDaoSession().getContactDao().insert(c);
                                    new StringBuilder("Ajout contact").append(c.getNom()).append(" dans la base de donnÃ©es");
                                    com.ixnorex.messenger.dao.Numero n = new com.ixnorex.messenger.dao.Numero(null, from, from, "", "", "", "", null, "",
                                            2, false, false, false,
                                            false, c.getId());
                                    ServiceConnexionXmpp.getDaoSession().getNumerosDao().insert(n);
                                    new StringBuilder("Ajout Numero").append(n.getNumeroFormatInternational())
                                            .append(" dans la base de donnÃ©es");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                com.ixnorex.messenger.dao.Numero n = listeNumeros.get(0);
                                com.ixnorex.messenger.dao.Contact c = n.getContact();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Storing happens in finally, so the message is saved even when
                            // creating the contact failed. An empty body skips storing and
                            // notifying entirely.
                            if (!TextUtils.isEmpty(mmessage)) {
                                try {
                                    // Markers are checked in this order: sticker, image, audio,
                                    // video. The first match sets the choice constant stored with
                                    // the message.
                                    if (mmessage.contains("file::#::sticker::#::")) {
                                        // A sticker is stored with its full text and starts no
                                        // download.
                                        message = new ChatMessage(null,
                                                msgId, 2,
                                                mmessage, mdate,
                                                mdate.getTime(), from + AppUtils.chatAddressSuffix,
                                                AppUtils.typeMobile,
                                                AppUtils.choiceFourth);
                                    } else if (mmessage.contains("file::#::image::#::")) {
                                        // For media, the file name is the text after the last "/":
                                        // "a/b/pic.jpg" gives "pic.jpg", and text with no "/" is
                                        // taken whole. The download starts only when that name is
                                        // missing from the local directory. The stored body is the
                                        // type prefix plus the name, not the original text.
                                        String[] decoupeChaine = mmessage.split("/");
                                        String image = decoupeChaine[decoupeChaine.length - 1];
                                        if (!new File(AppUtils.imagesDirectory + image).exists()) {
                                            ServiceMultimedia.startDownloadFile(
                                                    this,
                                                    AppUtils.uploadsUrl + image,
                                                    image);
                                        }
                                        message = new ChatMessage(null,
                                                msgId, 2,
                                                AppUtils.imageFilePrefix + image, mdate,
                                                mdate.getTime(), from + AppUtils.chatAddressSuffix,
                                                AppUtils.typeMobile,
                                                AppUtils.choiceFirst);
                                    } else if (mmessage.contains("file::#::audio::#::")) {
                                        // Same handling as images, with the audio directory,
                                        // prefix and choice.
                                        String[] decoupeChaine2 = mmessage.split("/");
                                        String audio = decoupeChaine2[decoupeChaine2.length - 1];
                                        if (!new File(AppUtils.audiosDirectory + audio).exists()) {
                                            ServiceMultimedia.startDownloadFile(
                                                    this,
                                                    AppUtils.uploadsUrl + audio,
                                                    audio);
                                        }
                                        message = new ChatMessage(null,
                                                msgId, 2,
                                                AppUtils.audioFilePrefix + audio, mdate,
                                                mdate.getTime(), from + AppUtils.chatAddressSuffix,
                                                AppUtils.typeMobile,
                                                AppUtils.choiceSecond);

                                    } else if (mmessage.contains("file::#::video::#::")) {
                                        // Same handling as images, with the video directory,
                                        // prefix and choice.
                                        String[] decoupeChaineList = mmessage.split("/");
                                        String video = decoupeChaineList[decoupeChaineList.length - 1];
                                        if (!new File(AppUtils.videosDirectory + video).exists()) {
                                            ServiceMultimedia
                                                    .startDownloadFile(this,
                                                            AppUtils.uploadsUrl
                                                                    + video,
                                                            video);
                                        }
                                        message = new ChatMessage(null,
                                                msgId, 2,
                                                AppUtils.videoFilePrefix + video, mdate,
                                                mdate.getTime(), from + AppUtils.chatAddressSuffix,
                                                AppUtils.typeMobile,
                                                AppUtils.choiceThird);

                                    } else {
                                        // Plain text is stored unchanged with no attachment
                                        // choice.
                                        message = new ChatMessage(null,
                                                msgId, 2,
                                                mmessage, mdate,
                                                mdate.getTime(), from + AppUtils.chatAddressSuffix,
                                                AppUtils.typeMobile,
                                                AppUtils.choiceNone);

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    try {
                                        // Insert, unread update, bus event and notification run in
                                        // this order. A constraint violation on the insert skips
                                        // the other three; other exceptions reach the outer catch
                                        // and are only logged.
                                        ServiceConnexionXmpp.getDaoSession().getMessageDao().insert(message);
                                        ServiceConnexionXmpp.updateMessageNotRead(from, false, false);
                                        EventBusHolder.getDefault().post(new BusFlagStub());
                                        showChatNotification(from, mmessage);
                                    } catch (SQLiteConstraintException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (chatType.equals("privateroom")) {
                try {
                    new StringBuilder("Room message : ").append(rootobj.toString());
                    String mmessage = rootobj.get("message").getAsString();
                    String numeroTmp = rootobj.get("numero").getAsString();
                    String gid = rootobj.get("gid").getAsString();
                    String msgId = rootobj.get("msgid").getAsString();
                    String mdate = rootobj.get("date").getAsString();
                    DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date();
                    // Without a local group row for the gid, the whole message is dropped.
                    List<com.ixnorex.messenger.dao.CarreVip> carreVips = ServiceConnexionXmpp.getDaoSession().getCarreVipDao().queryBuilder()
                            .where(CarreVipDao.Properties.Gid.eq(gid))
                            .list();

                    if (carreVips.size() != 0) {
                        if (numeroTmp.equals(ServiceConnexionXmpp.getCurrentUser().getNumero())) {
                            // message envoye par l'utilisateur courant : ignore
                        } else if (msgId != null && !TextUtils.isEmpty(msgId)) {
                            // Same query as above. When it finds nothing and the gid starts with
                            // "private", a local group row is created and the message itself is
                            // not stored.
                            List<CarreVip> carreVips1 = ServiceConnexionXmpp.getDaoSession().getCarreVipDao().queryBuilder()
                                    .where(CarreVipDao.Properties.Gid.eq(gid))
                                    .list();
                            if (carreVips1.size() == 0) {
                                if (gid.startsWith("private")) {
                                    try {
                                        // The room comes from the multi-user chat manager. Its
                                        // subject names the new row, or "Groupe " alone when the
                                        // subject is empty.
                                        MultiUserChat mMultiUserChat = ServiceConnexionXmpp.getMultiUserChatManager()
                                                .getMultiUserChat(gid + AppUtils.mucAddressSuffix);
                                        if (TextUtils.isEmpty(mMultiUserChat.getSubject())) {
                                            CarreVip nouveauCarreVip = new com.ixnorex.messenger.dao.CarreVip(null, null, "Groupe ", gid, ServiceConnexionXmpp.getCurrentUser().getNumero(),
                                                    false, "", "", "", true, null, null);

                                            ServiceConnexionXmpp.getDaoSession().getCarreVipDao().insert(nouveauCarreVip);
                                        } else {
                                            CarreVip nouveauCarreVip = new com.ixnorex.messenger.dao.CarreVip(null, null, "Groupe " + mMultiUserChat.getSubject(), gid, ServiceConnexionXmpp.getCurrentUser().getNumero(),
                                                    false, "", "", "", true, null, null);
                                            ServiceConnexionXmpp.getDaoSession().getCarreVipDao().insert(nouveauCarreVip);
                                        }

                                    } catch (SQLiteConstraintException e) {
                                        // groupe deja enregistre
                                    }
                                }
                            } else {

                                // Dedup on PaquetId in the group message table: a msgid already
                                // stored is ignored.
                                List<Conversation> conversations = ServiceConnexionXmpp.getDaoSession().getMessageGroupDao().queryBuilder()
                                        .where(MessageGroupDao.Properties.PaquetId.eq(msgId))
                                        .list();
                                if (conversations.size() == 0) {
                                    try {
                                        // When the sender number equals the group's getPrenom()
                                        // value, the whole push ends here without storing.
                                        if (carreVips1.get(0).getPrenom().equals(numeroTmp)) {
                                            return;
                                        }
                                        com.ixnorex.messenger.dao.Conversation conversation = null;
                                        // Unlike one-to-one messages, the stored text is always
                                        // the original payload. Only the choice constant differs
                                        // by marker, and media missing locally are downloaded
                                        // first.
                                        if (mmessage.contains("file::#::sticker::#::")) {
                                            conversation = new Conversation(null, msgId, carreVips1.get(0).getPrenom(), numeroTmp, numeroTmp, 2, mmessage, AppUtils.choiceFourth, AppUtils.typeMobile, date, false);
                                        } else {
                                            if (mmessage.contains("file::#::audio::#::")) {
                                                String[] decoupeChainePay = mmessage.split("/");
                                                String audio = decoupeChainePay[decoupeChainePay.length - 1];
                                                if (!new File(AppUtils.audiosDirectory + audio).exists()) {
                                                    ServiceMultimedia.startDownloadFile(
                                                            getBaseContext(),
                                                            AppUtils.uploadsUrl + audio,
                                                            audio);
                                                }
                                                conversation = new Conversation(null, msgId, carreVips1.get(0).getPrenom(), numeroTmp, numeroTmp, 2, mmessage, AppUtils.choiceSecond, AppUtils.typeMobile, date, false);
                                            } else if (mmessage.contains("file::#::video::#::")) {
                                                String[] decoupeChaine = mmessage.split("/");
                                                String video = decoupeChaine[decoupeChaine.length - 1];
                                                if (!new File(AppUtils.videosDirectory + video).exists()) {
                                                    ServiceMultimedia.startDownloadFile(getApplicationContext(), AppUtils.uploadsUrl + video, video);
                                                }
                                                conversation = new Conversation(null, msgId, carreVips1.get(0).getPrenom(), numeroTmp, numeroTmp, 2, mmessage, AppUtils.choiceThird, AppUtils.typeMobile, date, false);
                                            } else if (mmessage.contains("file::#::image::#::")) {
                                                String[] decoupeChaine2 = mmessage.split("/");
                                                String file = decoupeChaine2[decoupeChaine2.length - 1];
                                                if (!new File(AppUtils.imagesDirectory + file).exists()) {
                                                    ServiceMultimedia.startDownloadFile(getApplicationContext(), AppUtils.uploadsUrl + file, file);
                                                }
                                                conversation = new Conversation(null, msgId, carreVips1.get(0).getPrenom(), numeroTmp, numeroTmp, 2, mmessage, AppUtils.choiceFirst, AppUtils.typeMobile, date, false);
                                            } else {
                                                conversation = new Conversation(null, msgId, carreVips1.get(0).getPrenom(), numeroTmp, numeroTmp, 2, mmessage, AppUtils.choiceNone, AppUtils.typeMobile, date, false);
                                            }
                                        }

                                        if (numeroTmp.equals(ServiceConnexionXmpp.getCurrentUser().getNumero())) {
                                            // message envoye par l'utilisateur courant : ignore

                                        } else {
                                            try {
                                                // Reads the group's messages oldest first, so the
                                                // last element is the newest one already stored. The
                                                // quiet window is measured against it.
                                                List<com.ixnorex.messenger.dao.Conversation> conversations1 = ServiceConnexionXmpp.getDaoSession().getMessageGroupDao().queryBuilder()
                                                        .where(MessageGroupDao.Properties.GroupeName.eq(carreVips1.get(0).getPrenom()))
                                                        .orderAsc(MessageGroupDao.Properties.Date)
                                                        .build().list();
                                                if (conversations1.size() != 0) {
                                                    com.ixnorex.messenger.dao.Conversation conversation1 = conversations1.get(conversations1.size() - 1);
                                                    // dernier message du groupe recent : pas de nouvelle notification
                                                    if (Minutes.minutesBetween(new DateTime(conversation1.getDate()), new DateTime(date)).toStandardDuration().getStandardMinutes() < 10L) {
                                                        // Only this path posts RoomState with the
                                                        // conversation; the notifying paths post an empty
                                                        // RoomState. Failures in either path are swallowed,
                                                        // so nothing is shown.
                                                        try {
                                                            ServiceConnexionXmpp.getDaoSession().getMessageGroupDao().insert(conversation);
                                                            EventBusHolder.getDefault().post(new RoomState(conversation));
                                                            ServiceConnexionXmpp.updateMessageNotRead(carreVips1.get(0).getPrenom(), false, true);
                                                        } catch (Exception e) {
                                                        }
                                                    } else {
                                                        try {
                                                            ServiceConnexionXmpp.getDaoSession().getMessageGroupDao().insert(conversation);
                                                            EventBusHolder.getDefault().post(new RoomState());
                                                            ServiceConnexionXmpp.updateMessageNotRead(carreVips1.get(0).getPrenom(), false, true);
                                                            // The notification uses the first matching group row
                                                            // and the conversation's preview and label.
                                                            showGroupNotification(carreVips1.get(0), conversation.getPreview(), conversation.getLabel());
                                                        } catch (Exception e) {
                                                        }
                                                    }

                                                } else {
                                                    // First message stored for the group: it is always
                                                    // inserted, posted and notified.
                                                    ServiceConnexionXmpp.getDaoSession().getMessageGroupDao().insert(conversation);
                                                    EventBusHolder.getDefault().post(new RoomState());
                                                    ServiceConnexionXmpp.updateMessageNotRead(carreVips1.get(0).getPrenom(), false, true);
                                                    showGroupNotification(carreVips1.get(0), conversation.getPreview(), conversation.getLabel());
                                                }
                                            } catch (SQLiteConstraintException e) {
                                                EventBusHolder.getDefault().post(new RoomState(conversation));
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (data.toString().contains("add_carre_vip_nid")) {
            decoupeExtraAddCarreVip = data.getString("add_carre_vip_nid").split("_");
            addCarreVip(decoupeExtraAddCarreVip[0]);
        } else if (data.toString().contains("maj_carre_vip_nid")) {
            decoupeExtraUpdateCarreVip = data.getString("maj_carre_vip_nid").split("_");
            List<com.ixnorex.messenger.dao.CarreVip> carreVipList = ServiceConnexionXmpp.getDaoSession().getCarreVipDao().queryBuilder()
                    .where(CarreVipDao.Properties.Nid.eq(decoupeExtraUpdateCarreVip[0]))
                    .build().list();
            // A nid with no local row does nothing. Otherwise the group is fetched again by its
            // contact id.
            if (carreVipList.size() != 0) {
                carreVip = carreVipList.get(0);
                updateCarreVip(carreVip.getContactId());
            }
        } else if (data.toString().contains("del_carr_vip_nid")) {
            decoupeExtraDeleteCarreVips = data.getString("del_carr_vip_nid").split("_");
            // The first part must parse as a long. A non-numeric value throws
            // NumberFormatException before the delete task starts. The task receives only this
            // service; the split parts stay in decoupeExtraDeleteCarreVips.
            Long contactId = Long.parseLong(decoupeExtraDeleteCarreVips[0]);
            deleteCarreVip();
        } else if (data.toString().contains("maj_cat_sticker_nid")) {
            // Category update: the local row is matched by Nid and the backend is asked for that
            // category again, with the update callback given this service. An unknown nid does
            // nothing.
            decoupeExtraUpdateCategSticker = data.getString("maj_cat_sticker_nid").split("_");
            List<com.ixnorex.messenger.dao.CategorieStickers> listcate = ServiceConnexionXmpp.getDaoSession().getCategorieStickersDao().queryBuilder()
                    .where(CategorieStickersDao.Properties.Nid.eq(decoupeExtraUpdateCategSticker[0]))
                    .build().list();
            if (listcate.size() != 0) {
                currentCategorie = listcate.get(0);
                CategorieStickerCRUDApi categorieStickerCRUDApi = RetrofitServiceFactory.createService(CategorieStickerCRUDApi.class,
                        AppUtils.backendUrl);
                categorieStickerCRUDApi.getListCategorieSticker(String.valueOf(currentCategorie.getNid()),
                        new CategoryStickerUpdateCallback(MyGcmListenerService.this));
            }
        } else if (data.toString().contains("add_cat_stick_nid")) {
            // Category insert needs no local row. The first part goes straight into the backend
            // request, and the insert callback handles the reply.
            decoupeExtraAddCategSticker = data.getString("add_cat_stick_nid").split("_");
            CategorieStickerCRUDApi categorieStickerCRUDApi = RetrofitServiceFactory.createService(CategorieStickerCRUDApi.class,
                    AppUtils.backendUrl);
            categorieStickerCRUDApi.getListCategorieSticker(decoupeExtraAddCategSticker[0],
                    new CategoryStickerInsertCallback(MyGcmListenerService.this));
        } else if (data.toString().contains("del_cat_stick_nid")) {
            // Category delete removes only the local category row matched by Nid. Its stickers are
            // not touched in this branch.
            decoupeExtraDeleteCategSticker = data.getString("del_cat_stick_nid").split("_");
            List<com.ixnorex.messenger.dao.CategorieStickers> listCateg = ServiceConnexionXmpp.getDaoSession().getCategorieStickersDao().queryBuilder()
                    .where(CategorieStickersDao.Properties.Nid.eq(decoupeExtraDeleteCategSticker[0]))
                    .build().list();
            if (listCateg.size() != 0) {
                currentCategorie = listCateg.get(0);
                ServiceConnexionXmpp.getDaoSession().getCategorieStickersDao().delete(currentCategorie);
                new StringBuilder("Categorie stickers ").append(currentCategorie.getNom()).append(" a ete supprime");
            }
        } else if (data.toString().contains("maj_sticker_nid")) {
            // Sticker update: the second part is the category title, so "7_Animals" gives
            // "Animals". A value without "_" has no second part and throws
            // ArrayIndexOutOfBoundsException.
            decoupeExtraUpdateStickers = data.getString("maj_sticker_nid").split("_");
            List<com.ixnorex.messenger.dao.CategorieStickers> listcate = ServiceConnexionXmpp.getDaoSession().getCategorieStickersDao().queryBuilder()
                    .where(CategorieStickersDao.Properties.Title.eq(decoupeExtraUpdateStickers[1]))
                    .build().list();
            if (listcate.size() != 0) {
                currentCategorie = listcate.get(0);
                try {
                    // All local stickers of the category are deleted first. The full list is then
                    // fetched in finally, so the fetch runs even if a delete fails.
                    List<Sticker> listStickers = ServiceConnexionXmpp.getDaoSession().getStickersDao().queryBuilder()
                            .where(StickersDao.Properties.CatStickerNid.eq(currentCategorie.getNid()))
                            .build().list();
                    for (Sticker sticker : listStickers) {
                        ServiceConnexionXmpp.getDaoSession().getStickersDao().delete(sticker);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    StickerCRUDApi stickerCRUDApi = RetrofitServiceFactory.createService(StickerCRUDApi.class,
                            AppUtils.backendUrl);
                    stickerCRUDApi.getListStickers(String.valueOf(currentCategorie.getNid()), new StickerUpdateCallback(MyGcmListenerService.this));
                }
            }
        } else if (data.toString().contains("add_sticker_nid")) {
            String[] decoupeExtraAddStickers = data.getString("add_sticker_nid").split("_");
            // Sticker insert matches the category by the title in the first part. It fetches that
            // category's stickers without deleting the local ones first.
            List<com.ixnorex.messenger.dao.CategorieStickers> listcate = ServiceConnexionXmpp.getDaoSession().getCategorieStickersDao().queryBuilder()
                    .where(CategorieStickersDao.Properties.Title.eq(decoupeExtraAddStickers[0]))
                    .build().list();
            if (listcate.size() != 0) {
                currentCategorie = listcate.get(0);
                StickerCRUDApi stickerCRUDApi = RetrofitServiceFactory.createService(StickerCRUDApi.class,
                        AppUtils.backendUrl);
                stickerCRUDApi.getListStickers(String.valueOf(currentCategorie.getNid()), new StickerInsertCallback(MyGcmListenerService.this));
            }

        } else if (data.toString().contains("del_stick_nid")) {
            String[] decoupeExtraDeleteStickers = data.getString("del_stick_nid").split("_");
            new StringBuilder("decoupe_extra_delete_sticker : ").append(decoupeExtraDeleteStickers);
            // Matched by Title on the first part. The category keeps its place: its stickers are
            // removed and fetched again, which leaves out the deleted one.
            List<com.ixnorex.messenger.dao.CategorieStickers> listCateg = ServiceConnexionXmpp.getDaoSession().getCategorieStickersDao().queryBuilder()
                    .where(CategorieStickersDao.Properties.Title.eq(decoupeExtraDeleteStickers[0]))
                    .build().list();
            if (listCateg.size() != 0) {
                currentCategorie = listCateg.get(0);
                // Unlike the update branch, these deletes have no try, so a failing delete stops
                // the branch before the fetch.
                for (Sticker sticker : ServiceConnexionXmpp.getDaoSession().getStickersDao().queryBuilder()
                        .where(StickersDao.Properties.CatStickerNid.eq(currentCategorie.getNid())).list()) {
                    ServiceConnexionXmpp.getDaoSession().getStickersDao().delete(sticker);
                }
                RetrofitServiceFactory.createService(StickerCRUDApi.class, AppUtils.backendUrl)
                        .getListStickers(String.valueOf(currentCategorie.getNid()), new StickerUpdateCallback(MyGcmListenerService.this));
            }
        }

    }

    @Override
    public final void onSendError(String s, String s1) {
        super.onSendError(s, s1);
        new StringBuilder("onSendError :  msgId : ").append(s).append(" | error : ").append(s1);
    }

    private void updateCarreVip(long contactId) {
        // Starts a background fetch of the group with this contact id and returns at once.
        new CarreVipFetchByIdTask(this, contactId).execute();
    }

    @TargetApi(16)
    private void showGroupNotification(com.ixnorex.messenger.dao.CarreVip carreVip, String prenom, String chaine) {
        String mess = chaine;
        if (chaine.contains("file::#::sticker::#::")) {
            mess = "Sticker";
        } else if (chaine.contains("file::#::image::#::")) {
            mess = "Message image";
        } else if (chaine.contains("file::#::audio::#::")) {
            mess = "Message audio";
        } else if (chaine.contains("file::#::video::#::")) {
            mess = "Message Video";
        }

        Intent notificationIntent = null;
        // VIP groups open the public room screen, others the private room. Both screens get the
        // group's getPrenom() as "gid" and its name as "nom_groupe".
        if (carreVip.getIsVip())
            notificationIntent = new Intent(getApplicationContext(), ChatPublicRoom.class);
        else
            notificationIntent = new Intent(getApplicationContext(), ChatPrivateRoom.class);
        notificationIntent.putExtra("gid", carreVip.getPrenom());
        notificationIntent.putExtra("nom_groupe", carreVip.getNom());

        // Extras do not count when intents are matched, so the request code is the group's id and
        // each group has its own PendingIntent. FLAG_UPDATE_CURRENT rewrites its extras, and
        // FLAG_ONE_SHOT lets it fire only once.
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), carreVip.getId().intValue(), notificationIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        List<Numero> numeros = ServiceConnexionXmpp.getDaoSession().getNumerosDao().queryBuilder()
                .where(NumerosDao.Properties.NumeroFormatInternational.eq(prenom))
                .build().list();
        if (numeros.size() != 0) {
            // getContact() follows the Numero's link to its contact. That name replaces the raw
            // number in both text lines.
            prenom = numeros.get(0).getContact().getNom();
        }
        NotificationCompat.Builder notificationCompatBuilder;

        notificationCompatBuilder =
                new NotificationCompat.Builder(getApplicationContext())
                        .setSmallIcon(R.drawable.tex_icone_notification_messages)
                        .setContentTitle(carreVip.getNom())
                        .setStyle(new NotificationCompat.InboxStyle()
                                .addLine(prenom + " " + mess)
                                .setBigContentTitle("Groupe " + carreVip.getNom()))
                        .setContentText(prenom + " :  " + mess)
                        .setGroup(carreVip.getNom())
                        .setGroupSummary(true)
                        .setContentIntent(contentIntent)
                        .setAutoCancel(true);

        Notification n = null;
        // Silent mode gets lights only, vibrate mode lights and vibration, and normal mode the
        // custom sound plus lights but no vibration.
        switch (ServiceConnexionXmpp.getAudioManager().getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                notificationCompatBuilder.setDefaults(android.app.Notification.DEFAULT_LIGHTS);
                n = notificationCompatBuilder.build();
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                notificationCompatBuilder.setDefaults(android.app.Notification.DEFAULT_LIGHTS
                        | android.app.Notification.DEFAULT_VIBRATE);
                n = notificationCompatBuilder.build();
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                // Builds the same resource URI as soundUri, here from the application context.
                notificationCompatBuilder.setSound(Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.osiel));
                notificationCompatBuilder.setDefaults(android.app.Notification.DEFAULT_LIGHTS);
                n = notificationCompatBuilder.build();
                break;

        }
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
        // The group's id is the notification id, so a later notification for the same group
        // replaces this one.
        notificationManager.notify(carreVip.getId().intValue(), n);
    }

    private void addCarreVip(String nid) {
        // Starts a background fetch of the group with this nid; nothing is inserted here.
        new CarreVipFetchTask(this, nid).execute();
    }

    private void deleteCarreVip() {
        // Starts the background delete. The task receives only this service.
        new CarreVipDeleteTask(this).execute();
    }


    /**
     * Nothing is shown when no Numero is stored for from (a join whose vCard could not be
     * loaded). The notification id is the contact id, giving one notification per contact.
     */
    private void showChatNotification(String from, String message) {
        List<Numero> numeros = ServiceConnexionXmpp.getDaoSession().getNumerosDao().queryBuilder()
                .where(NumerosDao.Properties.NumeroFormatInternational.eq(from))
                .build().list();
        if (numeros.isEmpty()) {
            return;
        }
        Numero numero = numeros.get(0);

        // Same marker-to-label mapping as group notifications. Callers pass the original payload,
        // so media messages show a label instead of the raw attachment text.
        if (message.contains("file::#::sticker::#::")) {
            message = "Sticker";
        } else if (message.contains("file::#::image::#::")) {
            message = "Message image";
        } else if (message.contains("file::#::audio::#::")) {
            message = "Message audio";
        } else if (message.contains("file::#::video::#::")) {
            message = "Message Video";
        }

        Intent resultIntent = new Intent(this, Chat.class);
        // The chat screen gets the full address, the number plus the chat suffix, and a from_push
        // flag of 1.
        resultIntent.putExtra("numero_contact", from + AppUtils.chatAddressSuffix);
        resultIntent.putExtra("from_push" , 1);
        // As for group notifications, the request code is the contact id, so each contact has its
        // own PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(this,
                numero.getContact().getId().intValue(), resultIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        // The title is the stored contact name. For a sender who was unknown, this is the number
        // itself, as set in the chat branch.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.tex_icone_notification_messages)
                .setContentTitle(numero.getContact().getNom())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message);

        mBuilder.setContentIntent(contentIntent);
        mBuilder.setAutoCancel(true);
        // The badge number is the unread count of the conversation with from. When it has no row,
        // no number is set.
        List<Album> list = ServiceConnexionXmpp.getDaoSession().getMessageNotReadDao().queryBuilder()
                .where(MessageNotReadDao.Properties.Numero.eq(from))
                .list();
        if (list.size() > 0) {
            mBuilder.setNumber(list.get(0).getRank());
        }
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

        // Lights are used in every posted case. Vibration needs vibrate or normal mode with the
        // vibrate preference on. The custom sound needs normal mode with notifications on. With
        // vibrate on and notifications off, no branch matches and nothing is posted; other ringer
        // modes post nothing either.
        switch (ServiceConnexionXmpp.getAudioManager().getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                // In silent mode the preferences only decide whether to post; every posting branch
                // uses lights alone.
                if (vibrate && notification) {
                    mBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
                    notificationManager.notify(numero.getContact().getId().intValue(), mBuilder.build());
                } else if (!vibrate && notification) {
                    mBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
                    notificationManager.notify(numero.getContact().getId().intValue(), mBuilder.build());
                } else if (!vibrate && !notification) {
                    mBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
                    notificationManager.notify(numero.getContact().getId().intValue(), mBuilder.build());
                }
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                // In vibrate mode, only the vibrate preference adds DEFAULT_VIBRATE.
                if (vibrate && notification) {
                    mBuilder.setDefaults(Notification.DEFAULT_LIGHTS
                            | Notification.DEFAULT_VIBRATE);
                    notificationManager.notify(numero.getContact().getId().intValue(), mBuilder.build());
                } else if (!vibrate && notification) {
                    mBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
                    notificationManager.notify(numero.getContact().getId().intValue(), mBuilder.build());
                } else if (!vibrate && !notification) {
                    mBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
                    notificationManager.notify(numero.getContact().getId().intValue(), mBuilder.build());
                }
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                if (vibrate && notification) {
                    // The defaults here leave out DEFAULT_SOUND, so the custom sound set just
                    // before is the one played.
                    mBuilder.setSound(soundUri);
                    mBuilder.setDefaults(Notification.DEFAULT_LIGHTS
                            | Notification.DEFAULT_VIBRATE);
                    notificationManager.notify(numero.getContact().getId().intValue(), mBuilder.build());
                } else if (!vibrate && notification) {
                    mBuilder.setSound(soundUri);
                    mBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
                    notificationManager.notify(numero.getContact().getId().intValue(), mBuilder.build());
                } else if (!vibrate && !notification) {
                    // With both preferences off, a notification is still posted, silent, with
                    // lights only.
                    mBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
                    notificationManager.notify(numero.getContact().getId().intValue(), mBuilder.build());
                }
                break;
            default:
                break;
        }
    }

}
