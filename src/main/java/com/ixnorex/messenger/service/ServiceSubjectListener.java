/*
 * Handles a subject change in a room: it renames the local room record it was built with and
 * stores a rename notice in the group message table. Label and room-state events are posted
 * afterward so the interface can reload. The notice names the sender by saved contact name when
 * the nickname matches an international number, and otherwise by the nickname itself.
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

final class ServiceSubjectListener implements SubjectUpdatedListener {

    final JoinRoomsTask service;
    /**
     * Room record that is renamed and saved on every subject change.
     */
    final CarreVip room ;

    ServiceSubjectListener(final JoinRoomsTask service, final CarreVip room)
    {
        this.service = service;
        this.room = room;
    }

    @Override
    public void subjectUpdated(String subject, String from) {

        // debug text, built but not logged
        new StringBuilder("SubjectUpdatedListener subject1 =  ").append(subject).append(" : from=  ").append(from);

        // Saved before the address is parsed, so the new name is kept even if the parsing below
        // throws or finds no nickname.
        room.setNom(subject);
        service.feature.daoSession.getCarreVipDao().update(room);

        // The sender nickname is the part after "/" that follows "@". For example,
        // "room@host/nick" gives "nick", which is then looked up as an international number. An
        // address missing "@" throws ArrayIndexOutOfBoundsException; a bare room address without
        // "/" posts the events and stores no notice.
        if (from.split("@")[1].indexOf('/') < 0) {
            EventBusHolder.getDefault().post(new LabelHolder());

            EventBusHolder.getDefault().post(new RoomState());
            return;
        }
        List<Numero> members = service.feature.daoSession.getNumerosDao().queryBuilder().where(NumerosDao.Properties.numeroFormatInternational.eq((Object) from.split("@")[1].split("/")[1])).list();

        Conversation message;

        // With no saved number, both sender fields hold the nickname. It is HTML-encoded so that
        // its characters show as text inside the markup.
        if (members.size() == 0)
        {
            message = new Conversation(null, subject, from.split("@")[0], from.split("@")[1].split("/")[1], from.split("@")[1].split("/")[1],
                    4, "<strong><em>"+TextUtils.htmlEncode(from.split("@")[1].split("/")[1])+"</em></strong> a renommé le groupe en <strong><em>"+TextUtils.htmlEncode(subject)+"</em></strong>", AppUtils.choiceNone, AppUtils.typeMobile, new Date(), false);

            service.feature.daoSession.getMessageGroupDao().insert(message);
        }
        else {
            // With a matching number, the notice uses the first contact's name, String.valueOf
            // turns a null name into the text "null", and the last sender field holds the current
            // user's username.
            message = new Conversation(null, subject, from.split("@")[0], from.split("@")[1].split("/")[1], ServiceConnexionXmpp.getCurrentUser().getUsername(),
                    4, "<strong><em>"+TextUtils.htmlEncode(String.valueOf(members.get(0).getContact().getName()))+"</em></strong> a renommé le groupe en <strong><em>"+TextUtils.htmlEncode(subject)+"</em></strong>", AppUtils.choiceNone, AppUtils.typeMobile, new Date(), false);

            service.feature.daoSession.getMessageGroupDao().insert(message);
        }


        // Posted after the insert so that subscribers reloading messages find the notice.
        EventBusHolder.getDefault().post(new LabelHolder());

        EventBusHolder.getDefault().post(new RoomState());
    }
}
