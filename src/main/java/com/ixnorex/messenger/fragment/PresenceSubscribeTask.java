/*
 * Runs off the main thread and sends an XMPP presence subscribe request to each stored number
 * flagged as an app user. doInBackground delegates to a static helper that reads the numbers from
 * the service's DAO session and sends one stanza per number over the service's connection.
 */
package com.ixnorex.messenger.fragment;

import android.os.AsyncTask;

import com.ixnorex.messenger.dao.Numero;
import com.ixnorex.messenger.dao.NumerosDao;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.utility.AppUtils;

import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Presence;

final class PresenceSubscribeTask extends AsyncTask {

    final ContactFragment fragment;

    PresenceSubscribeTask(final ContactFragment instance) {
        this.fragment = instance;
    }

    /**
     * Each address is the international number plus the chat suffix. A not-connected error is
     * printed and the loop moves to the next number, so one failure does not stop the rest; with
     * no app users nothing is sent.
     */
    private static Void subscribeToContacts() {
        final List<Numero> contactList = ServiceConnexionXmpp.getDaoSession().getNumerosDao().queryBuilder().where(NumerosDao.Properties.IsAppUser.eq(true)).list();
        for (final Numero contact : contactList) {
            try {
                final Presence presence = new Presence(Presence.Type.subscribe);
                presence.setTo(contact.getInternationalNumber() + AppUtils.chatAddressSuffix);
                ServiceConnexionXmpp.getXmppConnection().sendStanza(presence);
            } catch (final SmackException.NotConnectedException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected final Object doInBackground(final Object[] params) {
        // The params are ignored, and the result is always null.
        return subscribeToContacts();
    }

}
