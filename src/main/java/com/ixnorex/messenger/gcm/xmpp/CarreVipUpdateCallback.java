/*
 * Applies a backend carre VIP reply to the one row held in the service's carreVip field, reached
 * through the fetch task. Each model in the reply overwrites that same object's name, numero,
 * couleur, photo and prenom and saves it, so with several models the last one wins.
 */
package com.ixnorex.messenger.gcm.xmpp;

import android.database.sqlite.SQLiteConstraintException;

import com.ixnorex.messenger.retrofit.model.AllCarreVips;
import com.ixnorex.messenger.retrofit.model.CarreVipModel;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class CarreVipUpdateCallback implements Callback {

    final CarreVipFetchByIdTask task;

    CarreVipUpdateCallback(CarreVipFetchByIdTask task) {
        this.task = task;
    }

    @Override
    public final void success(Object o, Response response) {

        AllCarreVips carreVips = (AllCarreVips) o;

        updateCarreVips(carreVips);
    }

    @Override
    public final void failure(RetrofitError error) {
        error.printStackTrace();
    }

    // Save receivedCarreVip to db
    private void updateCarreVips(AllCarreVips carreVips) {
        List<CarreVipModel> carreVipList = carreVips.getCarre_vip();

        for (CarreVipModel model : carreVipList) {
            try {
                // carreVip must already be set on the service when the reply arrives; if it is
                // null the first model throws NullPointerException.
                task.service.carreVip.setNom(model.getTitle());
                task.service.carreVip.setNumero(model.getAdmin());
                task.service.carreVip.setCouleur(model.getImage());
                task.service.carreVip.setPhoto(model.getDesc());
                task.service.carreVip.setPrenom(model.getGid());
                // Saves the whole object back; fields not set above keep the values it already
                // had.
                ServiceConnexionXmpp.getDaoSession().getCarreVipDao().update(task.service.carreVip);

                new StringBuilder("Carre VIP ").append(task.service.carreVip.getNom()).append(" a ete maj");

            } catch (SQLiteConstraintException e) {}
        }
    }
}
