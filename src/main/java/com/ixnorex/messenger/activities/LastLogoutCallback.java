/*
 * Retrofit callback for the last-logout request that PresenceLoadTask sends. A reason of 500 sets
 * a fixed offline title. Any other reason is read as a long, saved as the contact's last-seen time
 * and shown as relative last-seen text. Failures are only printed.
 */
package com.ixnorex.messenger.activities;

import com.ixnorex.messenger.R;
import com.ixnorex.messenger.utility.AppUtils;
import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class LastLogoutCallback
implements Callback {
    final PresenceLoadTask task;

    LastLogoutCallback(PresenceLoadTask presenceLoadTask) {
        this.task = presenceLoadTask;
    }

    private void handleLastLogout(JsonObject jsonObject) {
        jsonObject.get("reason").toString();
        // The match uses the element's JSON text. A numeric 500 matches, but a string value would
        // print with quotes and would not match.
        if ("500".equals(jsonObject.get("reason").toString())) {
            this.task.chat.lastTitle = "Horsligne";
            this.task.chat.setContactTitle(this.task.chat.lastTitle);
            return;
        }
        // Any other "reason" is the last logout time, saved as last-seen.
        this.task.chat.currentNumero.setLastSeen(Long.valueOf(jsonObject.get("reason").getAsLong()));
        // Saving lastSeen lets later PresenceLoadTask runs build the last-seen title from stored
        // data instead of sending this request again.
        this.task.chat.numerosDao.update(this.task.chat.currentNumero);
        this.task.chat.lastTitle = this.task.chat.getString(R.string.contact_status_msg_last_seen) + AppUtils.formatRelativeTime(this.task.chat.currentNumero.getLastSeen().longValue(), this.task.chat, this.task.chat.getResources().getConfiguration().locale.getLanguage());
        this.task.chat.setContactTitle(this.task.chat.lastTitle);
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
        retrofitError.printStackTrace();
    }

    @Override
    public final void success(Object object, Response response) {
        this.handleLastLogout((JsonObject) object);
    }
}
