/*
 * Background task that works out the presence title for the Chat screen and keeps it in
 * chat.lastTitle, which every path returns. An available or away contact records the current time
 * as last seen and saves its status. A delay stamp can replace that time, and a changed photo hash
 * starts an avatar download. An offline contact shows its stored last-seen time, or the offline
 * text plus a last-logout request when none is stored. onPostExecute shows the returned title
 * again without any literal null text.
 */
package com.ixnorex.messenger.activities;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.ixnorex.messenger.R;
import com.ixnorex.messenger.retrofit.RetrofitServiceFactory;
import com.ixnorex.messenger.retrofit.api.GetXmppLastLogoutApi;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.service.ServiceMultimedia;
import com.ixnorex.messenger.utility.AppUtils;

import java.util.Date;

import org.jivesoftware.smack.packet.DefaultExtensionElement;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.delay.packet.DelayInformation;

final class PresenceLoadTask
extends AsyncTask {
    final Chat chat;

    PresenceLoadTask(Chat chat) {
        this.chat = chat;
    }

    private String loadPresence() {
        try {
            // Presence is looked up by contactNumber. Any exception in this block goes to the
            // catch, which builds the title from stored data only.
            Presence presence = ServiceConnexionXmpp.getRoster().getPresence(this.chat.contactNumber);
            new StringBuilder("presssss :").append(presence.toXML().toString());
            // Available or away counts as online. Any other presence takes the offline path.
            if (presence == null || !(presence.isAvailable() || presence.isAway())) {
                // With no stored last-seen time, the offline text is shown at once and the server
                // is asked for the last logout. LastLogoutCallback may replace the title later.
                if (this.chat.currentNumero.getLastSeen() == null) {
                    this.chat.lastTitle = this.chat.getString(R.string.contact_status_msg_offline);
                    this.chat.setContactTitle(this.chat.lastTitle);
                    RetrofitServiceFactory.createService(GetXmppLastLogoutApi.class, AppUtils.webUrl).getXmppLastLogout(this.chat.currentNumero.getJid(), new LastLogoutCallback(this));
                    return this.chat.lastTitle;
                } else {
                    this.chat.lastTitle = this.chat.getString(R.string.contact_status_msg_last_seen) + AppUtils.formatRelativeTime(this.chat.currentNumero.getLastSeen().longValue(), this.chat, this.chat.getResources().getConfiguration().locale.getLanguage());
                    this.chat.setContactTitle(this.chat.lastTitle);
                }
            } else {
                this.chat.lastTitle = this.chat.getString(R.string.contact_status_msg_available);
                // Last seen becomes the current time in milliseconds, so a later offline load can
                // show when the contact was last online.
                this.chat.currentNumero.setLastSeen(Long.valueOf(new Date().getTime()));
                this.chat.currentNumero.setStatus(presence.getStatus());
                ServiceConnexionXmpp.getDaoSession().getNumeroDao().update(this.chat.currentNumero);
                this.chat.setContactTitle(this.chat.lastTitle);
                // A delayed-delivery stamp replaces the current time with the presence's own
                // timestamp, and the contact is saved again.
                DelayInformation delayInformation = (DelayInformation) presence.getExtension("delay", "urn:xmpp:delay");
                if (delayInformation != null) {
                    new StringBuilder("delay_info : ").append(delayInformation.getStamp());
                    this.chat.currentNumero.setLastSeen(Long.valueOf(delayInformation.getStamp().getTime()));
                    this.chat.currentNumero.setStatus(presence.getStatus());
                    ServiceConnexionXmpp.getDaoSession().getNumeroDao().update(this.chat.currentNumero);
                }
                // The raw XML is checked for the vcard-temp:x:update namespace before the
                // extension lookup. The photo value inside it is compared with the stored avatar
                // hash.
                if (presence.toXML().toString().contains("vcard-temp:x:update")) {
                    DefaultExtensionElement defaultExtensionElement = (DefaultExtensionElement) presence.getExtension("x", "vcard-temp:x:update");
                    if (defaultExtensionElement != null) {
                        String photoHash = defaultExtensionElement.getValue("photo");
                        // A changed avatar hash means the contact's picture must be fetched again
                        if (photoHash != null && !photoHash.equals(this.chat.currentNumero.getAvatarHash())) {
                            // Returns right after starting the download. The title is the same as
                            // on the normal return.
                            ServiceMultimedia.startDownloadNumAvatar(this.chat, this.chat.currentNumero.getJid());
                            return this.chat.lastTitle;
                        }
                    }
                }
            }
            return this.chat.lastTitle;
        }
        catch (Exception exception) {
            // Fallback without a network request: the offline text when no last seen is stored,
            // otherwise the last-seen text.
            exception.printStackTrace();
            if (this.chat.currentNumero.getLastSeen() == null) {
                this.chat.lastTitle = this.chat.getString(R.string.contact_status_msg_offline);
                this.chat.setContactTitle(this.chat.lastTitle);
            } else {
                this.chat.lastTitle = this.chat.getString(R.string.contact_status_msg_last_seen) + AppUtils.formatRelativeTime(this.chat.currentNumero.getLastSeen().longValue(), this.chat, this.chat.getResources().getConfiguration().locale.getLanguage());
                this.chat.setContactTitle(this.chat.lastTitle);
            }
            return this.chat.lastTitle;
        }
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Runs on a worker thread, and its returned title becomes the argument of onPostExecute.
        return this.loadPresence();
    }

    @Override
    protected final void onPostExecute(Object object) {
        String string = (String) object;
        super.onPostExecute(string);
        // An empty or null title leaves the current title as it is.
        if (!TextUtils.isEmpty(string)) {
            if (TextUtils.isEmpty(string)) {
                string = "";
            }
            // Every literal null is removed from the title. For example, "Last seen null" becomes
            // "Last seen ".
            this.chat.setContactTitle(string.replaceAll("null", ""));
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
