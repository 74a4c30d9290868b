/*
 * Turns one incoming group-chat stanza into stored conversation rows, bus events and
 * notifications, using a `MessageGroupDao` fetched once in the constructor before any path runs.
 * Echoes of the user's own messages only move the stored date of their newest own row to the
 * server stamp. For private rooms, an unknown group is only registered from the room subject,
 * while a known one gets its message stored once per stanza id; a repeated id just refreshes that
 * row's date. A notification appears only for a group's first stored message or after a gap of at
 * least ten minutes. Public rooms parse an "<id>::#::<name>" resource, store messages from other
 * users and post them on the bus. The `lastMessage` and `lastDate` fields carry the message being
 * built between the steps of one handler call.
 */
package com.ixnorex.messenger.message;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteConstraintException;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.ixnorex.messenger.R;
import com.ixnorex.messenger.bus.EventBusHolder;
import com.ixnorex.messenger.bus.RoomState;
import com.ixnorex.messenger.activities.ChatPrivateRoom;
import com.ixnorex.messenger.activities.ChatPublicRoom;
import com.ixnorex.messenger.dao.CarreVip;
import com.ixnorex.messenger.dao.CarreVipDao;
import com.ixnorex.messenger.dao.Conversation;
import com.ixnorex.messenger.dao.MessageGroupDao;
import com.ixnorex.messenger.dao.Numero;
import com.ixnorex.messenger.dao.NumerosDao;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.service.ServiceMultimedia;
import com.ixnorex.messenger.utility.AppUtils;

import de.greenrobot.dao.query.QueryBuilder;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Minutes;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.delay.packet.DelayInformation;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * Handles one incoming group stanza, and all of the work happens in the constructor. The sender
 * address decides the route: an address whose resource names the own user id only syncs a date, a "private_"
 * prefix goes to the private-room path, and anything else goes to the public-room path.
 */
public class IncomingMessageHandler {
    String logTag = IncomingMessageHandler.class.getName();

    /**
     * Set by `handlePublicMessage` from a delay stamp or the current time; it stays null only if
     * reading the delay extension throws, and a null value sends the public path into joining the
     * room instead of storing anything.
     */
    private Date lastDate;

    /**
     * Used for the notification intent, the `PendingIntent`, the package name in the sound URI and
     * the media download service.
     */
    private final Context context;
    private final MessageGroupDao messageGroupDao;

    /**
     * The `Conversation` built for the stanza being handled; it is created in one try block and
     * read afterwards in the finally block that inserts it, posts it and notifies.
     */
    private Conversation lastMessage;


    /**
     * Fields are assigned before the branch below because every path reads `messageGroupDao` or
     * `context`. Exactly one of the three routes runs per stanza.
     */
    public IncomingMessageHandler(Context context, Message message) {

        this.context = context;
        this.messageGroupDao = ServiceConnexionXmpp.getDaoSession().getMessageGroupDao();


        /**
         * Message envoyé par moi-même (par exemple depuis un autre appareil)
         * ===> On met à jour la date du dernier message de la conversation dans la DB
         */
        if (isFromSelf(message.getFrom(), ServiceConnexionXmpp.getCurrentUser().getUserId())) {

            DelayInformation delayInformation;

            try {
                // Only the legacy `jabber:x:delay` stamp is read here; without it there is no
                // server time to copy, so the echo is ignored. An exception while reading or
                // casting the extension also ends the call.
                if ((delayInformation = (DelayInformation) message.getExtension("x", "jabber:x:delay")) == null)
                    return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            try {
                QueryBuilder<Conversation> qb = messageGroupDao.queryBuilder();
                qb.where(MessageGroupDao.Properties.Gid.eq((Object) message.getFrom().split("@")[0]), MessageGroupDao.Properties.Sender.eq((Object) ServiceConnexionXmpp.getCurrentUser().getUserId()));
                List<Conversation> messageList = qb.orderAsc(MessageGroupDao.Properties.Date).list();

                // Because the rows are sorted by ascending date, the last one is the newest own
                // message of this group, and it takes the server stamp as its date.
                Conversation customMessage = messageList.get(messageList.size() - 1);
                customMessage.setDate(delayInformation.getStamp());
                messageGroupDao.update(customMessage);
                new StringBuilder("Message groupe from me :").append(customMessage.getBody()).append(" : ").append(customMessage.getDate());
            } catch (SQLiteConstraintException | ArrayIndexOutOfBoundsException e) {
            }
        } else if (message.getFrom().startsWith("private_")) {
            // Private-room stanzas without a body are dropped before any lookup.
            if (!TextUtils.isEmpty(message.getBody())) handlePrivateMessage(message);
        } else handlePublicMessage(message);
    }

    /**
     * Accepts only a single path segment: empty, "." and ".." are rejected, as is any name holding
     * '/' or '\\'. For example "a1.mp3" passes and "..\\x" fails. The name is then appended to a
     * media directory and to the upload URL, so it must not climb out of the directory or point at
     * the directory itself.
     */
    private static boolean isPlainFileName(String name) {
        return !name.isEmpty() && !".".equals(name) && !"..".equals(name)
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0;
    }

    /**
     * True when the resource of the sender address is the own user id, or reads
     * "<own id>::#::<name>".
     */
    private static boolean isFromSelf(String from, String userId) {
        // An address without '/' has no resource and is never treated as the user's own.
        int slash = from.indexOf('/');
        if (slash < 0) return false;
        String resource = from.substring(slash + 1);
        // With user id "u7": "g@host/u7" and "g@host/u7::#::Ann" match, while "g@host/u70" does
        // not, because the id must be followed by the end of the string or the separator.
        return resource.equals(userId) || resource.startsWith(userId + "::#::");
    }

    /**
     * Posts one notification per group. Its id is the group's database id, so a newer message
     * replaces the group's earlier notification instead of stacking a new one. File markers in the
     * body are replaced with a short label.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void showNotification(CarreVip carre, String gtS, String message) {
        // The same int serves as notification id and as `PendingIntent` request code, tying both
        // to the group.
        int notificationId = carre.getId().intValue();

        // If it's a file
        if (message.contains("file::#::sticker::#::")) message = "Sticker";
        else if (message.contains("file::#::image::#::")) message = "Message image";
        else if (message.contains("file::#::audio::#::")) message = "Message audio";
        else if (message.contains("file::#::video::#::")) message = "Message Video";

        Intent notificationIntent;
        // Tapping the notification opens the public or the private room screen, chosen by the
        // group's flag, with its gid and name as extras.
        if (carre.isPublic()) notificationIntent = new Intent(context, ChatPublicRoom.class);
        else notificationIntent = new Intent(context, ChatPrivateRoom.class);
        notificationIntent.putExtra("gid", carre.getGid());
        notificationIntent.putExtra("nom_groupe", carre.getName());

        // Each group uses its notification id as request code, so groups get separate
        // PendingIntents. FLAG_UPDATE_CURRENT refreshes the extras with this group's gid
        // and name. FLAG_ONE_SHOT lets the intent fire only once.
        PendingIntent pIntent = PendingIntent.getActivity(context, notificationId, notificationIntent,
                PendingIntent.FLAG_ONE_SHOT |
                        PendingIntent.FLAG_UPDATE_CURRENT);

        // Nom du contact s'il est connu, sinon son identifiant
        List<Numero> numeros = ServiceConnexionXmpp.getDaoSession().getNumerosDao().queryBuilder().where(NumerosDao.Properties.Number.eq((Object) gtS)).build().list();
        // The sender id is looked up as a stored phone number. The first match's contact name is
        // shown, otherwise the raw id.
        String from = numeros.size() == 0 ? gtS : numeros.get(0).getContact().getName();


        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.tex_icone_notification_messages)
                .setContentTitle(carre.getName())
                .setStyle(new NotificationCompat.InboxStyle().addLine(from + " " + message).setBigContentTitle("Groupe " + carre.getName()))
                .setContentText(from + " :  " + message)
                .setGroup(carre.getName())
                .setGroupSummary(true)
                .setContentIntent(pIntent)
                .setAutoCancel(true);

        Notification notification = null;
        // The ringer mode picks the alert: silent gives lights only, vibrate gives vibration plus
        // lights, and normal gives the app's own sound plus lights.
        switch (ServiceConnexionXmpp.getAudioManager().getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                builder.setDefaults(Notification.DEFAULT_LIGHTS);
                notification = builder.build();
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                builder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
                notification = builder.build();
                break;

            case AudioManager.RINGER_MODE_NORMAL:
                // The sound is a resource addressed through an android.resource URI built from the
                // package name and a numeric resource id.
                builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/2131165184"));
                builder.setDefaults(Notification.DEFAULT_LIGHTS);
                notification = builder.build();

                break;
        }

        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        manager.notify(notificationId, notification);
    }

    /**
     * Needs the stanza id, because duplicates are detected by looking it up in stored rows.
     */
    private void handlePrivateMessage(Message message) {
        if (message.getStanzaId() != null && !TextUtils.isEmpty(message.getStanzaId())) {
            new StringBuilder(" Private room message.toXML()").append(message);

            /* Recherche du groupe */
            List<CarreVip> carreList = ServiceConnexionXmpp.getDaoSession().getCarreVipDao().queryBuilder().where(CarreVipDao.Properties.Gid.eq((Object) message.getFrom().split("@")[0])).list();

            // An unknown private group is only registered here, with the current user as owner.
            // The message that revealed it is not stored.
            if (carreList.size() == 0) {
                if (message.getFrom().split("@")[0].startsWith("private")) {
                    /* On recupère le sujet */
                    try {

                        // The room address is the group's local part plus the MUC suffix from
                        // `AppUtils`.
                        MultiUserChat multiUserChat = ServiceConnexionXmpp.getMultiUserChatManager().getMultiUserChat(
                                message.getFrom().split("@")[0] + AppUtils.mucAddressSuffix);
                        // Without a subject the group is named "Groupe ", otherwise "Groupe "
                        // followed by the subject. A constraint failure on insert is swallowed and
                        // nothing else happens.
                        if (TextUtils.isEmpty(multiUserChat.getSubject()) || multiUserChat.getSubject() == null) {
                            CarreVip groupe = new CarreVip(null, null, "Groupe ", message.getFrom().split("@")[0], ServiceConnexionXmpp.getCurrentUser().getUserId(), false, "", "", "", true, null, null);
                            // Ajouter le groupe dans bdd
                            ServiceConnexionXmpp.getDaoSession().getCarreVipDao().insert(groupe);
                            return;
                        } else {
                            /* Ajout du groupe dans la bdd */
                            CarreVip groupe = new CarreVip(null, null, "Groupe " + multiUserChat.getSubject(), message.getFrom().split("@")[0], ServiceConnexionXmpp.getCurrentUser().getUserId(), false, "", "", "", true, null, null);
                            ServiceConnexionXmpp.getDaoSession().getCarreVipDao().insert(groupe);
                            return;
                        }

                    } catch (SQLiteConstraintException e) {

                    }
                }
            } else {

                // The duplicate check searches every group for the stanza id, not just this one.
                List<Conversation> conversations = ServiceConnexionXmpp.getDaoSession().getMessageGroupDao().queryBuilder().where(MessageGroupDao.Properties.StanzaId.eq((Object) message.getStanzaId())).list();


                if (conversations.size() == 0) {

                    Date date = null;

                    try {
                        DelayInformation delayInformation;

                        // Date precedence: the `urn:xmpp:delay` stamp first, then the legacy
                        // `jabber:x:delay` one, else the current time. If reading throws, `date`
                        // stays null and the finally block still stores the message.
                        if ((delayInformation = (DelayInformation) message.getExtension("delay", "urn:xmpp:delay")) == null) {
                            if ((delayInformation = (DelayInformation) message.getExtension("x", "jabber:x:delay")) == null) {
                                date = new Date();
                            }else date = delayInformation.getStamp();
                        } else date = delayInformation.getStamp();

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {

                        try {

                            // Exactly one '/' is required. "private_x@conf/u9" splits into the
                            // room address and the resource "u9", which is the sender.
                            String[] fromParts = message.getFrom().split("/");
                            if (fromParts.length == 2) {
                                String from = fromParts[1];
                                final String groupeId = from;
                                // A stanza whose resource equals the group id is not treated as a
                                // user's message and is not stored.
                                if (!carreList.get(0).getGid().equals(from)) {
                                    /* Création du message */
                                    if (message.getBody().contains("file::#::sticker::#::"))

                                        lastMessage = new Conversation(null, message.getStanzaId(), carreList.get(0).getGid(), groupeId, from, 2, message.getBody(), AppUtils.choiceFourth, AppUtils.typeMobile, date, false);
                                    else if (message.getBody().contains("file::#::audio::#::")) {
                                        String url = message.getBody();
                                        String[] param = url.split("/");
                                        String nomFichier = param[param.length - 1];

                                        if (isPlainFileName(nomFichier) && !new File(AppUtils.audiosDirectory + nomFichier).exists())
                                            ServiceMultimedia.startDownloadFile(context, AppUtils.uploadsUrl + nomFichier, nomFichier);

                                        // Audio uses `choiceSecond`. The mapping is sticker
                                        // `choiceFourth`, image `choiceFirst`, video
                                        // `choiceThird`, and plain text `choiceNone`.
                                        lastMessage = new Conversation(null, message.getStanzaId(), carreList.get(0).getGid(), groupeId, from, 2, message.getBody(), AppUtils.choiceSecond, AppUtils.typeMobile, date, false);
                                    } else if (message.getBody().contains("file::#::video::#::")) {
                                        String url = message.getBody();
                                        String[] param = url.split("/");
                                        String nomFichier = param[param.length - 1];

                                        // Same rule as audio, checked against the video directory.
                                        if (isPlainFileName(nomFichier) && !new File(AppUtils.videosDirectory + nomFichier).exists())
                                            ServiceMultimedia.startDownloadFile(context, AppUtils.uploadsUrl + nomFichier, nomFichier);

                                        lastMessage = new Conversation(null, message.getStanzaId(), carreList.get(0).getGid(), groupeId, from, 2, message.getBody(), AppUtils.choiceThird, AppUtils.typeMobile, date, false);
                                    } else if (message.getBody().contains("file::#::image::#::")) {
                                        String url = message.getBody();
                                        String[] param = url.split("/");
                                        String nomFichier = param[param.length - 1];
                                        // Same rule as audio, checked against the image directory.
                                        if (isPlainFileName(nomFichier) && !new File(AppUtils.imagesDirectory + nomFichier).exists())
                                            ServiceMultimedia.startDownloadFile(context, AppUtils.uploadsUrl + nomFichier, nomFichier);
                                        lastMessage = new Conversation(null, message.getStanzaId(), carreList.get(0).getGid(), groupeId, from, 2, message.getBody(), AppUtils.choiceFirst, AppUtils.typeMobile, date, false);
                                    } else
                                        lastMessage = new Conversation(null, message.getStanzaId(), carreList.get(0).getGid(), groupeId, from, 2, message.getBody(), AppUtils.choiceNone, AppUtils.typeMobile, date, false);


                                    // The user's own messages echoed back by the room are not
                                    // stored here.
                                    if (!from.equals(ServiceConnexionXmpp.getCurrentUser().getUserId())) {

                                        try {

                                            // All rows of the group, oldest first, so the last
                                            // element is the newest stored message and serves as
                                            // the reference for the ten-minute rule.
                                            List<Conversation> lastDBMessages = messageGroupDao.queryBuilder()
                                                    .where(MessageGroupDao.Properties.Gid.eq((Object) carreList.get(0).getGid()))
                                                    .orderAsc(MessageGroupDao.Properties.Date)
                                                    .build()
                                                    .list();


                                            // The first message of a group is always stored,
                                            // counted as unread, announced with an empty
                                            // `RoomState` and notified.
                                            if (lastDBMessages.size() == 0) {
                                                /* Ajout du message dans la base de données */
                                                ServiceConnexionXmpp.getDaoSession().getMessageGroupDao().insert(lastMessage);
                                                ServiceConnexionXmpp.updateMessageNotRead(carreList.get(0).getGid(), false, true);
                                                /* Diffusion de l'événement du nouveau message */
                                                EventBusHolder.getDefault().post(new RoomState());


                                                showNotification(carreList.get(0), lastMessage.getSender(), lastMessage.getBody());
                                            } else {
                                                // The newest stored row of the group, compared with
                                                // the new message's date.
                                                Conversation lastDBMessage = lastDBMessages.get(lastDBMessages.size() - 1);


                                                // Below the threshold of 10, the message is
                                                // broadcast with its content, without a
                                                // notification. Otherwise an empty RoomState is
                                                // broadcast and a notification shown. Either way it
                                                // counts as unread.
                                                DateTime start = new DateTime(lastDBMessage.getDate());
                                                DateTime end = new DateTime(date);
                                                // With the last row at 12:00, a message at 12:09
                                                // gives 9 and stays silent, while one at 12:10 gives
                                                // 10 and notifies. A delayed message older than the
                                                // last row gives a negative count and also stays
                                                // silent.
                                                Minutes difference = Minutes.minutesBetween(start, end);

                                                // Moins de 10 minutes depuis le dernier message : pas de notification
                                                if (difference.toStandardDuration().getStandardMinutes() < 10L) {
                                                    try {
                                                        /* Ajout du message dans la base de données */
                                                        ServiceConnexionXmpp.getDaoSession().getMessageGroupDao().insert(lastMessage);

                                                        ServiceConnexionXmpp.updateMessageNotRead(carreList.get(0).getGid(), false, true);
                                                        /* Diffusion de l'événement du nouveau message */
                                                        EventBusHolder.getDefault().post(new RoomState(lastMessage));

                                                    } catch (Exception e) {

                                                    }
                                                } else {
                                                    try {
                                                        /* Ajout du message dans la base de données */
                                                        ServiceConnexionXmpp.getDaoSession().getMessageGroupDao().insert(lastMessage);
                                                        ServiceConnexionXmpp.updateMessageNotRead(carreList.get(0).getGid(), false, true);
                                                        /* Diffusion de l'événement du nouveau message */
                                                        EventBusHolder.getDefault().post(new RoomState());
                                                        // The insert comes first, so a duplicate-key failure
                                                        // skips the unread update, the event and the
                                                        // notification, and the exception is swallowed.
                                                        showNotification(carreList.get(0), lastMessage.getSender(), lastMessage.getBody());
                                                    } catch (Exception e) {

                                                    }
                                                }
                                            }

                                        }catch (SQLiteConstraintException e) {
                                            // A constraint failure from the first-message insert
                                            // lands here. The UI still receives the message, but
                                            // no unread update or notification happens.
                                            EventBusHolder.getDefault().post(new RoomState(lastMessage));
                                        }

                                    }
                                }
                            }
                        }catch (Exception e) {
                            try{
                                e.printStackTrace();
                            }catch (Exception ee) {
                                ee.printStackTrace();
                            }
                        }
                    }


                } else {
                    /**
                     * Message déjà enregistré avec le même ID : on met à jour sa date
                     */
                    StringBuilder bu = new StringBuilder();
                    bu.append("Doublon de message : ").append(message.getBody());

                    Date date = null;

                    try {
                        DelayInformation delayInformation;

                        // Same date precedence as for new messages.
                        if ((delayInformation = (DelayInformation) message.getExtension("delay", "urn:xmpp:delay")) == null) {
                            if ((delayInformation = (DelayInformation) message.getExtension("x", "jabber:x:delay")) == null) {
                                date = new Date();
                            }else date = delayInformation.getStamp();
                        } else date = delayInformation.getStamp();

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally
                    {
                        // The first row with this stanza id takes the new date, e.g. the server
                        // stamp of re-delivered history. If reading the stamp threw, null is
                        // written.
                        Conversation conv = conversations.get(0);
                        conv.setDate(date);
                        ServiceConnexionXmpp.getDaoSession().getMessageGroupDao().update(conv);
                    }

                }


            }

        }

    }

    /**
     * Only groups already stored locally are handled. Stanzas from unknown public rooms are
     * dropped.
     */
    private void handlePublicMessage(Message message) {

        new StringBuilder(" Public room message.toXML()").append(message.toXML().toString());

        List<CarreVip> carreList = ServiceConnexionXmpp.getDaoSession().getCarreVipDao().queryBuilder().where(CarreVipDao.Properties.Gid.eq((Object) message.getFrom().split("@")[0])).list();

        // If the group is known
        if (carreList.size() != 0) {

            try {
                DelayInformation delayInformation;
                // Same precedence as the private path, but the result goes into the `lastDate`
                // field.
                if ((delayInformation = (DelayInformation) message.getExtension("delay", "urn:xmpp:delay")) == null) {
                    if ((delayInformation = (DelayInformation) message.getExtension("x", "jabber:x:delay")) == null) {
                        lastDate = new Date();
                    }else  lastDate = delayInformation.getStamp();
                } else lastDate = delayInformation.getStamp();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {

                // Normally non-null. It is null only when reading the delay extension threw, which
                // leads to the join branch below.
                if(lastDate != null) {
                    // Resource of the sender: "<id>::#::<name>"
                    String partOfCarre = message.getFrom().indexOf('/') < 0 ? "" : message.getFrom().split("/")[1];
                    if(partOfCarre.contains("::#::"))
                    {
                        String[] partText = partOfCarre.split("::#::");
                        // Exactly two parts are required, so a name that itself holds "::#::"
                        // yields three parts and the stanza is dropped; so is one without a body.
                        // "u3::#::Ann" gives sender id "u3" and name "Ann".
                        if(partText.length == 2 && message.getBody() != null)
                        {
                            String gtS = partText[0];
                            String nom = partText[1];
                            boolean isMe = carreList.get(0).getOwnerId().equals(gtS);
                            String to = message.getFrom().split("@")[0];
                            // The room id stored with the message is the local part of the sender
                            // address, the same value as `to`, for files and plain text alike.
                            try {
                                /* Création du message */
                                if (message.getBody().contains("file::#::sticker::#::"))
                                    lastMessage = new Conversation(null, message.getStanzaId(), to, nom, gtS, 2, message.getBody(), AppUtils.choiceFourth, AppUtils.typeMobile, lastDate, false);

                                else if (message.getBody().contains("file::#::audio::#::"))
                                    lastMessage = new Conversation(null, message.getStanzaId(), to, nom, gtS, 2, message.getBody(), AppUtils.choiceSecond, AppUtils.typeMobile, lastDate, false);

                                else if (message.getBody().contains("file::#::video::#::"))
                                    lastMessage = new Conversation(null, message.getStanzaId(), to, nom, gtS, 2, message.getBody(), AppUtils.choiceThird, AppUtils.typeMobile, lastDate, false);

                                else if (message.getBody().contains("file::#::image::#::"))
                                    lastMessage = new Conversation(null, message.getStanzaId(), to, nom, gtS, 2, message.getBody(), AppUtils.choiceFirst, AppUtils.typeMobile, lastDate, false);

                                else
                                    lastMessage = new Conversation(null, message.getStanzaId(), message.getFrom().split("/")[0].split("@")[0], nom, gtS, 2, message.getBody(), AppUtils.choiceNone, AppUtils.typeMobile, lastDate, false);
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                            finally {


                                // A message is skipped when either the sender name matches the
                                // user's name or the sender id matches the user's id.
                                if(!ServiceConnexionXmpp.getCurrentUser().getUserName().equals(nom) && !ServiceConnexionXmpp.getCurrentUser().getUserId().equals(gtS))
                                {
                                    // No unread counter is updated and no notification is shown on
                                    // the public path. A duplicate insert still posts the message
                                    // on the bus.
                                    try {
                                        /* Ajout du message dans la base de données */
                                        ServiceConnexionXmpp.getDaoSession().getMessageGroupDao().insert(lastMessage);
                                        /* Diffusion de l'événement du nouveau message */
                                        EventBusHolder.getDefault().post(new RoomState(lastMessage));
                                    }catch (SQLiteConstraintException e) {
                                        EventBusHolder.getDefault().post(new RoomState(lastMessage));
                                    } finally
                                    {
                                        if(gtS.equals(carreList.get(0).getOwnerId())) {

                                        }
                                    }
                                }

                            }
                        }
                    }

                } else
                {
                    // Rejoins the room with the nickname "<id>::#::<name>", the resource format
                    // that `isFromSelf` and the parser above expect, and asks for one history
                    // stanza. Join errors are only printed.
                    MultiUserChat muc = ServiceConnexionXmpp.getMultiUserChatManager().getMultiUserChat(carreList.get(0).getGid() + AppUtils.mucAddressSuffix);
                    DiscussionHistory history = new DiscussionHistory();
                    history.setMaxStanzas(1);
                    // Join the group
                    try {
                        muc.join(ServiceConnexionXmpp.getCurrentUser().getUserId() + "::#::" + ServiceConnexionXmpp.getCurrentUser().getUserName(), "", history, AppUtils.timeoutMillis);

                    } catch (XMPPException.XMPPErrorException e) {
                        e.printStackTrace();
                    } catch (SmackException.NoResponseException e) {
                        e.printStackTrace();
                    } catch (SmackException.NotConnectedException e) {
                        e.printStackTrace();
                    }
                }


            }
        }

    }
}
