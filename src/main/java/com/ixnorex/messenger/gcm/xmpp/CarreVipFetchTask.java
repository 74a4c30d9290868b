/*
 * Background task that requests the carre VIP list for a gid from the backend and hands the reply
 * to CarreVipInsertCallback, which inserts each entry.
 */
package com.ixnorex.messenger.gcm.xmpp;

import android.os.AsyncTask;

import com.ixnorex.messenger.retrofit.RetrofitServiceFactory;
import com.ixnorex.messenger.retrofit.api.CarreVipCRUDApi;
import com.ixnorex.messenger.utility.AppUtils;

final class CarreVipFetchTask extends AsyncTask {

    final MyGcmListenerService service;

    final String gid;

    CarreVipFetchTask(MyGcmListenerService service, String gid) {
        super();
        this.service = service;
        this.gid = gid;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return fetchCarreVips();
    }

    private Void fetchCarreVips() {

        CarreVipCRUDApi carreVipApi = RetrofitServiceFactory.createService(CarreVipCRUDApi.class,
                AppUtils.backendUrl);
        // Asynchronous call: doInBackground returns null before the reply arrives, so the task's
        // completion says nothing about the insert.
        carreVipApi.getListCarreVip(gid, new CarreVipInsertCallback(this));

        return null;
    }

}
