/*
 * Background task that refreshes presence for the numbers of a DetailsContact. For each
 * ginger-user number, it builds the chat address from the normalized number, reads its presence
 * from the XMPP roster, starts an avatar download, and stores the online flag and presence status
 * through the DAOs. It also sets the contact's blocked flag from a running lastOnline value. Any
 * exception stops the loop and is printed, and the result is null either way.
 */
package com.ixnorex.messenger.activities;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.ixnorex.messenger.R;
import com.ixnorex.messenger.dao.Contact;
import com.ixnorex.messenger.dao.Numero;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.service.ServiceMultimedia;
import com.ixnorex.messenger.utility.AppUtils;

import java.util.ListIterator;

import org.jivesoftware.smack.packet.Presence;

final class PresenceUpdateTask extends AsyncTask
{
    final DetailsContact owner;

    PresenceUpdateTask(DetailsContact detailsContact)
    {
        this.owner = detailsContact;
    }

    private Void loadPresence()
    {
        try {
            // Stays true once any ginger number has been seen available, because the unavailable
            // branch keeps the current value. For two numbers, available then unavailable, it is
            // true after both.
            boolean lastOnline = false;
            for (ListIterator numIte = this.owner.numberList.listIterator(); numIte.hasNext();) {
                Numero aNum = (Numero)numIte.next();
                Contact c = aNum.getContact();
                if (aNum.isGingerUser())
                {
                    String aJID = aNum.getNormalizedNumber() + AppUtils.chatAddressSuffix;
                    Presence presence = ServiceConnexionXmpp.getRoster().getPresence(aJID);

                    ServiceMultimedia.startDownloadNumAvatar(this.owner, aNum.getNormalizedNumber());

                    if (presence.isAvailable()) {
                        aNum.setOnline(Boolean.valueOf(true));
                        c.setIsBlocked(Boolean.valueOf(true));
                        this.owner.contactDao.update(c);
                        this.owner.daoSession.getNumeroDao().update(aNum);
                        lastOnline = true;
                        new StringBuilder().append(aNum.getNumber()).append(" is online : ").append(aNum.getOnline()).append(" ").append(presence.getStatus());
                    } else {
                        lastOnline = (lastOnline) && (true);
                        aNum.setOnline(Boolean.valueOf(false));
                        c.setIsBlocked(Boolean.valueOf(false));
                        this.owner.contactDao.update(c);
                        this.owner.daoSession.getNumeroDao().update(aNum);
                        new StringBuilder().append(aNum.getNumber()).append(" is offline : ").append(aNum.getOnline());
                    }
                    // The test passes for any non-null status, so an empty status also replaces
                    // the stored one.
                    if ((!TextUtils.isEmpty(presence.getStatus())) || (presence.getStatus() != null)) {
                        aNum.setStatus(presence.getStatus());
                        this.owner.contactDao.update(this.owner.contact);
                        this.owner.daoSession.getNumeroDao().update(aNum);
                    }
                    else if (!TextUtils.isEmpty(this.owner.contact.getNumeros().get(0).getStatus()))
                        presence.getStatus();

                    // Runs for each ginger number, so the flag set in the unavailable branch above
                    // is replaced by true if an earlier number was available.
                    c.setIsBlocked(Boolean.valueOf(lastOnline));
                    this.owner.contactDao.update(c);
                } }
            return null;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected Void doInBackground(Object[] objects) {
        return loadPresence();
    }
}
