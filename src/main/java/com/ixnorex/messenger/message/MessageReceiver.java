/*
 * Turns one incoming Smack Message into stored chat data and a system notification, with all of
 * the work done in the constructor. It first reads the notification preferences, then looks up
 * stored rows that have the message's stanza id. If there are any, it only rewrites the media body
 * of the rows whose direction is 2 and posts a BusFlagStub. Otherwise, for a non-empty body, it
 * finds or creates the sender's Numero and Contact, works out the dates, builds a ChatMessage,
 * inserts it, updates the number and its unread record, and calls showNotification. The DAO
 * session comes from the static getter on ServiceConnexionXmpp.
 */
package com.ixnorex.messenger.message;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteConstraintException;
import android.media.AudioManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.ixnorex.messenger.R;
import com.ixnorex.messenger.activities.Chat;
import com.ixnorex.messenger.bus.BusFlagStub;
import com.ixnorex.messenger.bus.EventBusHolder;
import com.ixnorex.messenger.dao.Album;
import com.ixnorex.messenger.dao.ChatMessage;
import com.ixnorex.messenger.dao.Contact;
import com.ixnorex.messenger.dao.MessageDao;
import com.ixnorex.messenger.dao.MessageNotReadDao;
import com.ixnorex.messenger.dao.Numero;
import com.ixnorex.messenger.dao.NumerosDao;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.service.ServiceMultimedia;
import com.ixnorex.messenger.utility.AppUtils;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.delay.packet.DelayInformation;

/**
 * The public delayInfo, sentDate and timestamp fields keep the values the constructor worked out,
 * so callers can read them after construction. On the duplicate path and the empty-body path they
 * stay null and zero.
 */
public class MessageReceiver {

    String tag = MessageReceiver.class.getName();

    private final Context context;
    private final MessageDao messageDao;
    /**
     * Both flags come from the default shared preferences and default to true when unset. They are
     * fixed for the life of this object and read only by showNotification, together with the
     * ringer mode.
     */
    private final boolean notificationsEnabled;
    private final boolean vibrateEnabled;
    /**
     * Built from this package's name and a numeric resource id. It is attached only when the
     * ringer is in normal mode and notifications are enabled.
     */
    private final Uri notificationSound;


    public DelayInformation delayInfo;
    public Date sentDate;
    public long timestamp;
    /**
     * Per-message state filled in as the constructor runs. The numero and contact fields are set
     * in the lookup step before the insert step dereferences them.
     */
    private List<ChatMessage> existingMessages;
    private ChatMessage pendingMessage;
    private String senderNumber;
    private Contact contact;
    private Numero numero;

    public MessageReceiver(Context context, Message message) {
        this.context = context;
        messageDao = ServiceConnexionXmpp.getDaoSession().getMessageDao();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        notificationsEnabled = sharedPreferences.getBoolean("notifications", true);
        vibrateEnabled = sharedPreferences.getBoolean("notifications_vibrate", true);
        notificationSound = Uri.parse("android.resource://" + this.context.getPackageName() + "/2131165184");
        // Matching on the stanza id is how a redelivered message is recognised. An empty list
        // sends control on to the sender lookup and insert path.
        existingMessages = messageDao.queryBuilder().where(MessageDao.Properties.StanzaId.eq((Object) message.getStanzaId())).list();
        // A message with this stanza id is already stored: only refresh its file link
        if (existingMessages.size() != 0) {
            for (ChatMessage message2 : existingMessages) {
                // Only rows with direction 2 are touched. A BusFlagStub is posted once for each
                // such row, even when the body carries no file marker.
                if (message2.getDirection() == 2) {
                    if (message.getBody().contains("file::#::image::#::")
                            || message.getBody().contains("file::#::audio::#::")
                            || message.getBody().contains("file::#::video::#::")) {

                        String body = message.getBody();

                        // The file name is whatever follows the last slash. For example,
                        // "file::#::image::#::/uploads/a.jpg" gives "a.jpg", and a body with no
                        // slash yields the whole body.
                        String[] body_split = body.split("/");

                        String file_name = body_split[body_split.length - 1];

                        // The file extension picks the media type. A file name whose extension is
                        // in no list leaves the row unchanged. The body keeps its file marker.
                        if (AppUtils.imageExtensions.contains(AppUtils.getFileExtension(file_name))) {
                            message2.setBody(AppUtils.imageFilePrefix + file_name);
                            message2.setMediaType(AppUtils.choiceFirst);
                            messageDao.update(message2);
                        } else if (AppUtils.audioExtensions.contains(AppUtils.getFileExtension(file_name))) {
                            message2.setBody(AppUtils.audioFilePrefix + file_name);
                            message2.setMediaType(AppUtils.choiceSecond);
                            messageDao.update(message2);
                        } else if (AppUtils.videoExtensions.contains(AppUtils.getFileExtension(file_name))) {
                            message2.setBody(AppUtils.videoFilePrefix + file_name);
                            message2.setMediaType(AppUtils.choiceThird);
                            messageDao.update(message2);
                        }
                    }
                    existingMessages.get(0);
                    int size = AppUtils.typeWork;
                    EventBusHolder.getDefault().post(new BusFlagStub());
                }
            }
            // Returning here skips storing and notifying, so a repeated stanza never creates a
            // second row or a second notification.
            return;
        } else if (!TextUtils.isEmpty(message.getBody())) {
            // The sender number is the local part of the from address, the text before "@". For
            // example, "u@h/r" gives "u".
            senderNumber = message.getFrom().split("@")[0];
            try {

                List<Numero> numeros = ServiceConnexionXmpp.getDaoSession().getNumerosDao().queryBuilder().where(NumerosDao.Properties.NumeroFormatInternational.eq((Object) senderNumber)).build().listLazy();

                // Unknown sender: create the contact and its number
                if (numeros.size() == 0) {
                    try {
                        // The Numero created below links to contact.getId(), so the contact insert
                        // has to happen before it.
                        contact = new Contact(null, new Date().getTime(), senderNumber, true, false, null, false);

                        ServiceConnexionXmpp.getDaoSession().getContactDao().insert(contact);

                        new StringBuilder("Ajout contact").append(contact.getNom()).append(" dans la base de donn\u00c3\u00a9es");
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // This runs in finally, so the Numero insert is attempted even when the
                        // contact insert threw. The new number is tied to the new contact's id.
                        numero = new Numero(null, senderNumber, senderNumber, "", "", "", "", null, "", 2,
                                false, false, false, false, contact.getId().longValue());

                        ServiceConnexionXmpp.getDaoSession().getNumerosDao().insert(numero);

                        new StringBuilder("Ajout Numero").append(numero.getNumero()).append(" dans la base de donn\u00c3\u00a9es");
                    }

                } else {
                    // When several rows share the number, the first match wins. Its related
                    // contact supplies the name used as the notification title.
                    numero = numeros.get(0);
                    contact = numero.getContact();
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            } finally {

                if (TextUtils.isEmpty(message.getBody())) {


                    String xmlMsg = message.toXML().toString();
                } else {
                    // Delayed delivery: XEP-0203 first, then the legacy XEP-0091 extension
                    try {
                        delayInfo = (DelayInformation) message.getExtension("delay", "urn:xmpp:delay");
                        if (delayInfo == null) {
                            delayInfo = (DelayInformation) message.getExtension("x", "jabber:x:delay");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            // With a delay stamp, sentDate takes the stamp while timestamp is
                            // still the arrival time, so ordering by Timestamp follows arrival
                            // order. Without a stamp, both values are the current time.
                            if (delayInfo != null) {
                                timestamp = new Date().getTime();
                                sentDate = delayInfo.getStamp();
                            } else {
                                sentDate = new Date();
                                timestamp = new Date().getTime();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // The first marker found decides the kind, in this order: sticker,
                            // image, audio, video, then plain text. A sticker keeps its full body,
                            // while the three file kinds store their prefix plus the file name
                            // only. The sender is stored as the bare address, meaning the from
                            // address cut at the first "/".
                            if (message.getBody().contains("file::#::sticker::#::")) {
                                pendingMessage = new ChatMessage(null, message.getStanzaId(), 2,
                                        message.getBody(), sentDate, timestamp,
                                        message.getFrom().split("/")[0], AppUtils.typeMobile, AppUtils.choiceFourth);
                            } else if (message.getBody().contains("file::#::image::#::")) {

                                String body = message.getBody();

                                String[] body_split = body.split("/");

                                String file_name = body_split[body_split.length - 1];


                                // The download starts only when no file with that name is in the
                                // images directory yet, so a name already on disk reuses the local
                                // copy. The row is built whether or not a download starts.
                                if (!new File(AppUtils.imagesDirectory + file_name).exists()) {
                                    ServiceMultimedia.startReceiveFile(context, AppUtils.uploadsUrl + file_name, file_name);
                                }

                                pendingMessage = new ChatMessage(null, message.getStanzaId(), 2,
                                        AppUtils.imageFilePrefix + file_name, sentDate, timestamp,
                                        message.getFrom().split("/")[0], AppUtils.typeMobile, AppUtils.choiceFirst);

                            } else if (message.getBody().contains("file::#::audio::#::")) {

                                String body = message.getBody();

                                String[] body_split = body.split("/");

                                String file_name = body_split[body_split.length - 1];


                                // Same rule as for images, but checked against the audio
                                // directory.
                                if (!new File(AppUtils.audiosDirectory + file_name).exists()) {
                                    ServiceMultimedia.startReceiveFile(context, AppUtils.uploadsUrl + file_name, file_name);
                                }

                                pendingMessage = new ChatMessage(null, message.getStanzaId(), 2,
                                        AppUtils.audioFilePrefix + file_name, sentDate, timestamp,
                                        message.getFrom().split("/")[0], AppUtils.typeMobile, AppUtils.choiceSecond);

                            } else if (message.getBody().contains("file::#::video::#::")) {

                                String body = message.getBody();

                                String[] body_split = body.split("/");

                                String file_name = body_split[body_split.length - 1];


                                // Same rule as for images, but checked against the videos
                                // directory.
                                if (!new File(AppUtils.videosDirectory + file_name).exists()) {
                                    ServiceMultimedia.startReceiveFile(context, AppUtils.uploadsUrl + file_name, file_name);
                                }

                                pendingMessage = new ChatMessage(null, message.getStanzaId(), 2,
                                        AppUtils.videoFilePrefix + file_name, sentDate, timestamp,
                                        message.getFrom().split("/")[0], AppUtils.typeMobile, AppUtils.choiceThird);

                            } else {
                                pendingMessage = new ChatMessage(null, message.getStanzaId(), 2,
                                        message.getBody(), sentDate, timestamp,
                                        message.getFrom().split("/")[0], AppUtils.typeMobile, AppUtils.choiceNone);
                            }

                            try {
                                // Loads this number's messages by its chat address, oldest first.
                                // Both branches below then carry out the same steps in the same
                                // order.
                                List<ChatMessage> chatMessages = messageDao.queryBuilder().where(MessageDao.Properties.Jid.eq((Object) (numero.getNumero() + AppUtils.chatAddressSuffix))).orderAsc(MessageDao.Properties.Timestamp).build().list();
                                if (chatMessages.size() != 0) {

                                    ChatMessage chatMessage = chatMessages.get(chatMessages.size() - 1);
                                    // The order of steps is: insert the row, set the number's last
                                    // message time, update the unread record, then notify.
                                    // showNotification reads the unread table for its badge, so it
                                    // runs after updateMessageNotRead.
                                    ServiceConnexionXmpp.getDaoSession().getMessageDao().insert(pendingMessage);
                                    numero.setLastMessageTime(timestamp);
                                    ServiceConnexionXmpp.getDaoSession().getNumerosDao().update(numero);
                                    ServiceConnexionXmpp.updateMessageNotRead(numero.getNumero(), false, false);
                                    showNotification(message.getFrom().split("/")[0], contact.getNom(), pendingMessage.getBody());

                                } else {
                                    ServiceConnexionXmpp.getDaoSession().getMessageDao().insert(pendingMessage);
                                    numero.setLastMessageTime(timestamp);
                                    ServiceConnexionXmpp.getDaoSession().getNumerosDao().update(numero);
                                    ServiceConnexionXmpp.updateMessageNotRead(numero.getNumero(), false, false);
                                    showNotification(message.getFrom().split("/")[0], contact.getNom(), pendingMessage.getBody());
                                }
                            } catch (SQLiteConstraintException se) {
                                numero.setLastMessageTime(timestamp);
                                ServiceConnexionXmpp.getDaoSession().getNumerosDao().update(numero);
                            } finally {
                                // The finally block runs on every outcome of the insert step,
                                // including a constraint failure, so the last message time is
                                // always saved and a BusFlagStub is always posted.
                                numero.setLastMessageTime(timestamp);
                                ServiceConnexionXmpp.getDaoSession().getNumerosDao().update(numero);
                                EventBusHolder.getDefault().post(new BusFlagStub());
                            }
                        }
                    }
                }
            }
        } else {
            String xmlMsg = message.toXML().toString();
        }
    }

    /**
     * Builds and posts one notification. The number argument is the bare from address, the second
     * argument is the contact name passed by the caller and used as the title, and messageText is
     * the stored body. The contact id serves as both the PendingIntent request code and the
     * notification id, so a new message from the same contact replaces its earlier notification.
     */
    private void showNotification(String number, String senderNumber, String messageText) {

        // get(0) needs the number row to exist. On the path that calls this method, the
        // constructor has already found or inserted it.
        Numero somenumero = ServiceConnexionXmpp.getDaoSession().getNumerosDao().queryBuilder().where(NumerosDao.Properties.NumeroFormatInternational.eq((Object) number.split("@")[0])).build().listLazy().get(0);

        // File markers are replaced by a short label so the raw body is never shown. Plain text is
        // shown as it is.
        if (messageText.contains("file::#::sticker::#::")) {
            messageText = "Sticker";
        } else if (messageText.contains("file::#::image::#::")) {
            messageText = "Message image";
        } else if (messageText.contains("file::#::audio::#::")) {
            messageText = "Message audio";
        } else if (messageText.contains("file::#::video::#::")) {
            messageText = "Message Video";
        }

        Intent intent = new Intent(context, Chat.class);
        // Chat receives the bare address and a from_push flag of 1 as its extras.
        intent.putExtra("numero_contact", number);
        intent.putExtra("from_push", 1);
        // The request code is the contact id, so each chat has its own PendingIntent.
        // FLAG_UPDATE_CURRENT refreshes its extras, and FLAG_ONE_SHOT lets it fire only once.
        PendingIntent pIntent = PendingIntent.getActivity(context, somenumero.getContact().getId().intValue(), intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.tex_icone_notification_messages)
                .setContentTitle(senderNumber)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageText))
                .setContentText(messageText);
        builder.setContentIntent(pIntent);
        builder.setAutoCancel(true);

        // The badge number is the unread count of this conversation, stored under the JID's local
        // part. With no conversation row the count is left unset.
        List<Album> albumList = ServiceConnexionXmpp.getDaoSession().getMessageNotReadDao().queryBuilder().where(MessageNotReadDao.Properties.Jid.eq((Object) number.split("@")[0])).list();

        if (albumList.size() > 0) {
            builder.setNumber(albumList.get(0).getRank());
        }

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // The ringer mode chooses between sound and vibration. The one combination with the
        // vibrate preference on and notifications off matches no branch in any mode, so no
        // notification is posted in that case.
        int mode = ServiceConnexionXmpp.getAudioManager().getRingerMode();


        switch (mode) {
            case AudioManager.RINGER_MODE_SILENT:
                if (vibrateEnabled && notificationsEnabled) {
                    builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
                    // In silent mode, every branch that matches posts with lights only, so the
                    // vibrate preference makes no difference.
                    notificationManager.notify(somenumero.getContact().getId().intValue(), builder.build());
                } else if (!vibrateEnabled && notificationsEnabled) {
                    builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
                    notificationManager.notify(somenumero.getContact().getId().intValue(), builder.build());
                } else if (!vibrateEnabled && !notificationsEnabled) {

                    builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
                    notificationManager.notify(somenumero.getContact().getId().intValue(), builder.build());
                }
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                if (vibrateEnabled && notificationsEnabled) {
                    // Vibration is added only when both preferences are on. Otherwise the
                    // notification is posted with lights only.
                    builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);
                    notificationManager.notify(somenumero.getContact().getId().intValue(), builder.build());
                } else if (!vibrateEnabled && notificationsEnabled) {
                    builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
                    notificationManager.notify(somenumero.getContact().getId().intValue(), builder.build());

                } else if (!vibrateEnabled && !notificationsEnabled) {

                    builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
                    notificationManager.notify(somenumero.getContact().getId().intValue(), builder.build());
                }

                break;
            case AudioManager.RINGER_MODE_NORMAL:
                if (vibrateEnabled && notificationsEnabled) {
                    // setDefaults here leaves out DEFAULT_SOUND, so the custom sound set just
                    // before it is kept.
                    builder.setSound(notificationSound);
                    builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);
                    notificationManager.notify(somenumero.getContact().getId().intValue(), builder.build());

                } else if (!vibrateEnabled && notificationsEnabled) {
                    builder.setSound(notificationSound);
                    builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
                    notificationManager.notify(somenumero.getContact().getId().intValue(), builder.build());

                } else if (!vibrateEnabled && !notificationsEnabled) {

                    // With notifications turned off the notification is still posted, but with
                    // lights only and no sound.
                    builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
                    notificationManager.notify(somenumero.getContact().getId().intValue(), builder.build());
                }
                break;
        }
    }
}
