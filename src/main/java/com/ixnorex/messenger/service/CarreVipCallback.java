/*
 * Receives the reply to a Retrofit request for VIP rooms and stores each room not yet known
 * locally. success hands the reply to storeCarreVips. For each model, storeCarreVips looks for
 * rows whose Prenom equals the model's gid. It inserts a new CarreVip only when none is found and
 * posts a LabelHolder event after each insert. A failed request only prints its stack trace.
 */
package com.ixnorex.messenger.service;

import android.database.sqlite.SQLiteConstraintException;

import com.ixnorex.messenger.bus.EventBusHolder;
import com.ixnorex.messenger.bus.LabelHolder;
import com.ixnorex.messenger.dao.CarreVip;
import com.ixnorex.messenger.dao.CarreVipDao;
import com.ixnorex.messenger.retrofit.model.AllCarreVips;
import com.ixnorex.messenger.retrofit.model.CarreVipModel;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class CarreVipCallback implements Callback<AllCarreVips> {

    final ServiceMultimedia multimedia;

    CarreVipCallback(ServiceMultimedia multimedia) {
        this.multimedia = multimedia;
    }

    /**
     * Each model is checked against the table just before its own insert, so a second model with
     * the same gid in one reply finds the first one's row and is skipped.
     */
    private static void storeCarreVips(AllCarreVips allCarreVips) {
        CarreVip carreVip;
        new StringBuilder("allCarreVips : ").append(allCarreVips.getCarre_vip().size());
        for (CarreVipModel carreVipModel : allCarreVips.getCarre_vip()) {
            try {
                List<CarreVip> listRoom = ServiceConnexionXmpp.getDaoSession().getCarreVipDao().queryBuilder().where(CarreVipDao.Properties.Prenom.eq((Object) carreVipModel.getGid())).list();
                if (listRoom.size() == 0) {
                    // A non-numeric nid makes Long.valueOf throw NumberFormatException, which is
                    // not caught here and ends the loop for the remaining models.
                    carreVip =
                            new CarreVip(null, Long.valueOf(carreVipModel.getNid()), carreVipModel.getTitle(), carreVipModel.getGid(),
                                    carreVipModel.getAdmin(), true, carreVipModel.getDesc(), carreVipModel.getImage(),
                                    carreVipModel.getImage_background(), false, null, null);

                    // A constraint violation on this insert is caught below, so only this model is
                    // dropped and the loop carries on with the next.
                    ServiceConnexionXmpp.getDaoSession().getCarreVipDao().insert(carreVip);
                    new StringBuilder("Insertion  carre vip :").append(carreVip.getNom());
                    EventBusHolder.getDefault().post(new LabelHolder());

                }

            }
            catch (SQLiteConstraintException e) {
            }


        }
    }

    @Override
    public void failure(RetrofitError error) {
        error.printStackTrace();
    }

    @Override
    public void success(AllCarreVips allCarreVips, Response response) {
        storeCarreVips(allCarreVips);
    }
}
