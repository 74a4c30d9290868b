/*
 * Keeps a room's stored name in step with its subject and writes a rename notice into the group
 * conversation. subjectUpdated sets the new subject on the first row of the list given by
 * InvitationHandler and saves it. When the sender address carries a nick, that nick is looked up
 * among stored numbers. If no number matches, the notice shows the raw nick; otherwise it shows
 * the matched contact's name and records the current user's username. LabelHolder and RoomState
 * events are posted on both paths.
 */
package com.ixnorex.messenger.service;

import android.text.TextUtils;

import com.ixnorex.messenger.bus.EventBusHolder;
import com.ixnorex.messenger.bus.LabelHolder;
import com.ixnorex.messenger.bus.RoomState;
import com.ixnorex.messenger.dao.CarreVip;
import com.ixnorex.messenger.dao.Conversation;
import com.ixnorex.messenger.dao.Numero;
import com.ixnorex.messenger.dao.NumerosDao;
import com.ixnorex.messenger.utility.AppUtils;

import java.util.Date;
import java.util.List;

import org.jivesoftware.smackx.muc.SubjectUpdatedListener;

final class SubjectUpdateHandler implements SubjectUpdatedListener {

    final InvitationHandler invitationListener;

    /**
     * Only the first element is read and updated, so the list must be non-empty; InvitationHandler
     * creates this handler only after checking that its list has a row.
     */
    final List<CarreVip> rooms;

    SubjectUpdateHandler(InvitationHandler invitationListener, List<CarreVip> rooms) {

        this.invitationListener = invitationListener;
        this.rooms = rooms;

    }

    @Override
    public void subjectUpdated(String subject, String from) {
        rooms.get(0).setNom(subject);

        invitationListener.task.feature.daoSession.getCarreVipDao().update(rooms.get(0));

        new StringBuilder("muc subjectUpdated after invite from : ").append(from).append(" : ")
                .append(rooms.get(0).getNom());

        invitationListener.task.feature.daoSession.getCarreVipDao().update(rooms.get(0));

        // from is an occupant address such as "room@host/nick". Taking the part after '@' and then
        // after '/' gives "nick", which is looked up as a stored number. A from with no '/' has no
        // sender nick, so no notice is written; a from with no '@' throws
        // ArrayIndexOutOfBoundsException.
        if (from.indexOf('/') < 0) {
            EventBusHolder.getDefault().post(new LabelHolder());
            EventBusHolder.getDefault().post(new RoomState());
            return;
        }
        List<Numero> myNumber =
                invitationListener.task.feature.daoSession.getNumerosDao().queryBuilder().where(NumerosDao.Properties.Numero.eq((Object) from.split("@")[1].split("/")[1])).list();
        Conversation message;
        if (myNumber.size() == 0) {
            // For from "room@host/alice" and subject "Team", the row gets "room" and "alice"
            // twice, and the text "<strong><em>alice</em></strong> a renommé le groupe en
            // <strong><em>Team</em></strong>".
            message =
                    new Conversation(null, subject, from.split("@")[0], from.split("@")[1].split("/")[1],
                            from.split("@")[1].split("/")[1], 4,
                            "<strong><em>" + TextUtils.htmlEncode(from.split("@")[1].split("/")[1]) + "</em></strong>" + " a renommé le groupe en " + "<strong><em>" + TextUtils.htmlEncode(subject) + "</em></strong>",
                            AppUtils.choiceNone, AppUtils.typeMobile, new Date(),
                            false);

            invitationListener.task.feature.daoSession.getMessageGroupDao().insert(message);
        }
        else {

            // Here the notice names the first matched contact, and the current user's username
            // takes the nick's place as the fifth argument.
            message =
                    new Conversation(null, subject, from.split("@")[0], from.split("@")[1].split("/")[1],
                            ServiceConnexionXmpp.getCurrentUser().getUsername(), 4,
                            "<strong><em>" + TextUtils.htmlEncode(myNumber.get(0).getContact().getNom()) + "</em></strong>" + " a renommé le groupe en " + "<strong><em>" + TextUtils.htmlEncode(subject) + "</em></strong>",
                            AppUtils.choiceNone, AppUtils.typeMobile, new Date(),
                            false);

            invitationListener.task.feature.daoSession.getMessageGroupDao().insert(message);
        }

        EventBusHolder.getDefault().post(new LabelHolder());
        EventBusHolder.getDefault().post(new RoomState());
    }
}
