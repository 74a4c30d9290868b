/*
 * Background task that asks the backend for the carre VIP list of one nid; the reply goes to
 * CarreVipUpdateCallback, which writes it into the service's current carreVip.
 */
package com.ixnorex.messenger.gcm.xmpp;

import android.os.AsyncTask;

import com.ixnorex.messenger.retrofit.RetrofitServiceFactory;
import com.ixnorex.messenger.retrofit.api.CarreVipCRUDApi;
import com.ixnorex.messenger.utility.AppUtils;

final class CarreVipFetchByIdTask extends AsyncTask {

    final MyGcmListenerService service;

    final long nid;

    CarreVipFetchByIdTask(MyGcmListenerService service, long nid) {
        super();
        this.service = service;
        this.nid = nid;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return fetchCarreVipById();
    }

    private Void fetchCarreVipById() {

        CarreVipCRUDApi carreVipApi = RetrofitServiceFactory.createService(CarreVipCRUDApi.class,
                AppUtils.backendUrl);
        // The nid is sent as its decimal string; the call returns at once and the callback runs
        // later.
        carreVipApi.getListCarreVip(String.valueOf(nid), new CarreVipUpdateCallback(this));

        return null;
    }
}
