/*
 * Inserts each sticker from a backend reply as a new local row. Every sticker takes its category
 * id from the model's cat_sticker value and its nid from the service's currentCategorie, so that
 * field must hold the matching category before the reply arrives.
 */
package com.ixnorex.messenger.gcm.xmpp;

import android.database.sqlite.SQLiteConstraintException;

import com.ixnorex.messenger.dao.Sticker;
import com.ixnorex.messenger.retrofit.model.AllStickers;
import com.ixnorex.messenger.retrofit.model.StickerModel;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class StickerInsertCallback implements Callback {

    final MyGcmListenerService service;

    StickerInsertCallback(MyGcmListenerService service) {

        this.service = service;
    }

    @Override
    public final void success(Object o, Response response) {
        AllStickers stickers = (AllStickers) o;
        insertStickers(stickers);
    }

    @Override
    public final void failure(RetrofitError error) {
    }

    // Save stickers to db
    private void insertStickers(AllStickers stickers) {

        List<StickerModel> stickerList = stickers.getStickerModel();

        // A null currentCategorie or a non-numeric cat_sticker throws out of the loop; a
        // constraint error skips only a single sticker.
        for (StickerModel model : stickerList) {
            try {
                Sticker sticker = new Sticker(
                        null, // id
                        Long.valueOf(model.getCat_sticker()), // category id
                        model.getStickers(), // name
                        service.currentCategorie.getNid() // nid
                );
                ServiceConnexionXmpp.getDaoSession().getStickerDao().insert(sticker);

                new StringBuilder("Ajout  sticker : ").append(sticker.getCategoryId()).append(" : ").append(sticker.getName());

            } catch (SQLiteConstraintException e) {
            }
        }
    }
}
