/*
 * Turns a backend carre VIP reply into new local rows. Each model becomes a CarreVip with a null
 * local id, its nid parsed as a long and its fields placed in the constructor slots as labelled
 * below. Entries whose gid is exactly "ginger" are flagged as carre VIP and all others are not;
 * every entry is marked active. Rows are inserted one by one, so earlier inserts stay even when a
 * later entry fails.
 */
package com.ixnorex.messenger.gcm.xmpp;

import android.database.sqlite.SQLiteConstraintException;

import com.ixnorex.messenger.dao.CarreVip;
import com.ixnorex.messenger.retrofit.model.AllCarreVips;
import com.ixnorex.messenger.retrofit.model.CarreVipModel;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class CarreVipInsertCallback implements Callback {

    final CarreVipFetchTask task;

    CarreVipInsertCallback(CarreVipFetchTask task) {
        this.task = task;
    }

    @Override
    public final void success(Object o, Response response) {
        // The body must be an AllCarreVips; any other type throws ClassCastException here.
        AllCarreVips carreVips = (AllCarreVips) o;
        insertCarreVips(carreVips);
    }

    @Override
    public final void failure(RetrofitError error) {
        error.printStackTrace();
    }

    // Save receivedCarreVip to db
    private static void insertCarreVips(AllCarreVips carreVips) {

        List<CarreVipModel> carreVipList = carreVips.getCarre_vip();

        // A null list throws NullPointerException before any insert; an empty list inserts
        // nothing.
        for (CarreVipModel model : carreVipList) {
            try {
                // The match is case-sensitive; a null gid or a non-numeric nid throws an exception
                // that is not caught below, which ends the loop.
                if (model.getGid().equals("ginger")) {
                    CarreVip carreVip = new CarreVip(
                            null,                   // Local id of receivedCarreVip
                            Long.valueOf(model.getNid()),   // ContactId
                            model.getTitle(),               // Nom
                            model.getGid(),                 // Prenom
                            model.getAdmin(),               // Numero
                            true,                           // IsActive
                            model.getDesc(),                // Photo
                            model.getImage(),               // Couleur
                            model.getImage_background(),    // Description
                            true,                    // IsCarreVip
                            null,
                            null
                    );

                    // If the insert breaks a table constraint, the exception is swallowed below
                    // and only this entry is skipped; later entries are still inserted.
                    ServiceConnexionXmpp.getDaoSession().getCarreVipDao().insert(carreVip);

                    new StringBuilder("Insertion  carre vip : ").append(carreVip.getNom());
                } else {
                    // Same mapping as the branch above, differing only in the carre VIP flag.
                    CarreVip carreVip = new CarreVip(
                            null,                   // Local id of receivedCarreVip
                            Long.valueOf(model.getNid()),   // ContactId
                            model.getTitle(),               // Nom
                            model.getGid(),                 // Prenom
                            model.getAdmin(),               // Numero
                            true,                           // IsActive
                            model.getDesc(),                // Photo
                            model.getImage(),               // Couleur
                            model.getImage_background(),    // Description
                            false,                    // IsCarreVip
                            null,
                            null
                    );

                    ServiceConnexionXmpp.getDaoSession().getCarreVipDao().insert(carreVip);

                    new StringBuilder("Insertion  carre vip : ").append(carreVip.getNom());
                }
            } catch (SQLiteConstraintException e) {
            }
        }
    }
}
