/*
 * Runs off the main thread through AsyncTask and shares state with MyGcmListenerService: it reads
 * the id from the service and stores the matched row in the service's carreVip field before
 * deleting it.
 */
package com.ixnorex.messenger.gcm.xmpp;

import android.os.AsyncTask;

import com.ixnorex.messenger.dao.CarreVip;
import com.ixnorex.messenger.dao.CarreVipDao;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;

import java.util.List;

/**
 * Removes the local VIP entry whose nid equals the first part of decoupeExtraDeleteCarreVips.
 */
final class CarreVipDeleteTask extends AsyncTask {

    final MyGcmListenerService service;

    CarreVipDeleteTask(MyGcmListenerService service) {
        super();
        this.service = service;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return deleteCarreVip();
    }

    private Void deleteCarreVip() {

        // An empty decoupeExtraDeleteCarreVips array throws here.
        List<CarreVip> list = ServiceConnexionXmpp.getDaoSession().getCarreVipDao().queryBuilder()
                                                  .where(CarreVipDao.Properties.nid.eq((Object) service.decoupeExtraDeleteCarreVips[0]))
                                                  .build()
                                                  .list();
        // Only the first match is deleted; with no match nothing changes and carreVip keeps its
        // earlier value.
        if (list.size() != 0) {

            // Stored on the service, so carreVip refers to the deleted row after this task.
            service.carreVip = list.get(0);

            ServiceConnexionXmpp.getDaoSession().getCarreVipDao().delete(service.carreVip);

            new StringBuilder("Carre VIP ").append(service.carreVip.getNom()).append(" a ete supprime");
        }

        // The task result is always null.
        return null;
    }
}
