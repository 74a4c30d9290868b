/*
 * Stores the sticker categories from a backend reply as new local rows, each with a null local id
 * and marked as not bought. The nid and position are parsed as longs and the model's fields fill
 * the constructor slots as labelled below.
 */
package com.ixnorex.messenger.gcm.xmpp;

import android.database.sqlite.SQLiteConstraintException;

import com.ixnorex.messenger.dao.CategorieStickers;
import com.ixnorex.messenger.retrofit.model.AllCategoryStickers;
import com.ixnorex.messenger.retrofit.model.CategoryStickerModel;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class CategoryStickerInsertCallback implements Callback {

    final MyGcmListenerService service;

    CategoryStickerInsertCallback(MyGcmListenerService service) {
        this.service = service;
    }

    @Override
    public final void success(Object o, Response response) {
        // The body must be an AllCategoryStickers; another type throws ClassCastException here,
        // before the insert method's try is reached.
        AllCategoryStickers categoryStickers = (AllCategoryStickers) o;
        insertCategoryStickers(categoryStickers);
    }

    @Override
    public final void failure(RetrofitError error) {
        error.printStackTrace();
    }

    // Save category stickers to db
    private static void insertCategoryStickers(AllCategoryStickers categoryStickers) {
        // The outer catch covers a null list or a non-numeric nid or position, which ends the
        // whole loop; the inner catch skips only one entry that breaks a table constraint.
        try {
            List<CategoryStickerModel> stickerList = categoryStickers.getCategoryStickerModel();

            for (CategoryStickerModel model : stickerList) {

                try {

                    CategorieStickers categorieStickers = new CategorieStickers(
                            null, // Id
                            Long.valueOf(model.getNid()), // nid
                            Long.valueOf(model.getPosition()), // categoryId
                            model.getTitle(), // nom
                            model.getIcone(), // image
                            model.getImage(), // langue
                            model.getPrix(), // ordre
                            false // isBuy
                    );
                    // Each insert is separate, so entries saved before a failure stay saved.
                    ServiceConnexionXmpp.getDaoSession().getCategorieStickersDao().insert(categorieStickers);

                    new StringBuilder("Ajout categories sticker : ").append(categorieStickers.getNom());

                } catch (SQLiteConstraintException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
