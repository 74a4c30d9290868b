/*
 * Handles a subject change in a room joined by GroupRoomJoinTask. The new subject becomes the
 * local room name, a rename notice is stored in the group message table, and label and room-state
 * events tell the interface to refresh. The notice names the sender by contact name when the
 * nickname matches a saved international number, and otherwise by the raw nickname.
 */
package com.ixnorex.messenger.service;

import android.text.TextUtils;

import com.ixnorex.messenger.bus.EventBusHolder;
import com.ixnorex.messenger.bus.LabelHolder;
import com.ixnorex.messenger.bus.RoomState;
import com.ixnorex.messenger.dao.Conversation;
import com.ixnorex.messenger.dao.Numero;
import com.ixnorex.messenger.dao.NumerosDao;
import com.ixnorex.messenger.utility.AppUtils;

import java.util.Date;
import java.util.List;

import org.jivesoftware.smackx.muc.SubjectUpdatedListener;

final class InvitationSubjectListener implements SubjectUpdatedListener {

    final GroupRoomJoinTask task;


    @Override
    public void subjectUpdated(String subject, String from) {

        // debug text, built but not logged
        new StringBuilder("SubjectUpdatedListener subject =  ").append(subject).append(" : from=  ").append(from);

        // The rename is saved before the address is parsed, so it is kept even when the parsing
        // below throws or finds no nickname.
        task.room.setNom(subject);

        task.feature.daoSession.getCarreVipDao().update(task.room);

        // "room@host/nick" gives "nick". An address missing "@" throws before any notice is
        // written; a bare room address without "/" posts the events and stores no notice.
        if (from.split("@")[1].indexOf('/') < 0) {
            EventBusHolder.getDefault().post(new LabelHolder());

            EventBusHolder.getDefault().post(new RoomState());
            return;
        }
        // The nickname is compared, as an international-format number, with the saved numbers.
        List<Numero> members = task.feature.daoSession.getNumerosDao().queryBuilder().where(NumerosDao.Properties.numeroFormatInternational.eq((Object) from.split("@")[1].split("/")[1])).list();

        Conversation message;

        if (members.size() == 0)
        {
            // With no matching number, both sender fields take the raw nickname. HTML-encoding
            // keeps markup characters in the nickname or the subject from being read as tags.
            message = new Conversation(null, subject, from.split("@")[0], from.split("@")[1].split("/")[1], from.split("@")[1].split("/")[1],
                    4, "<strong><em> "+TextUtils.htmlEncode(from.split("@")[1].split("/")[1])+"</em></strong> a renommé le groupe en <strong><em>"+TextUtils.htmlEncode(subject)+"</em></strong>",
                    AppUtils.choiceNone, AppUtils.typeMobile, new Date(), false);

            task.feature.daoSession.getMessageGroupDao().insert(message);
        }
        else {
            // With a match, the notice shows the first contact's name, and the last sender field
            // holds the current user's username. String.valueOf turns a null name into the text
            // "null".
            message = new Conversation(null, subject, from.split("@")[0], from.split("@")[1].split("/")[1], ServiceConnexionXmpp.getCurrentUser().getUsername(),
                    4, "<strong><em>"+TextUtils.htmlEncode(String.valueOf(members.get(0).getContact().getName()))+"</em></strong> a renommé le groupe en <strong><em>"+TextUtils.htmlEncode(subject)+"</em></strong>",
                    AppUtils.choiceNone, AppUtils.typeMobile, new Date(), false);

            task.feature.daoSession.getMessageGroupDao().insert(message);
        }


        EventBusHolder.getDefault().post(new LabelHolder());

        EventBusHolder.getDefault().post(new RoomState());
    }

    InvitationSubjectListener(GroupRoomJoinTask task)
    {
        this.task = task;
    }
}
