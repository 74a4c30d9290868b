/*
 * Writes a backend sticker category reply into the service's currentCategorie object and saves it.
 * Every model in the reply overwrites that same object's nid, category id, name, image, langue and
 * ordre, so with several models only the last remains in the database.
 */
package com.ixnorex.messenger.gcm.xmpp;

import android.database.sqlite.SQLiteConstraintException;

import com.ixnorex.messenger.retrofit.model.AllCategoryStickers;
import com.ixnorex.messenger.retrofit.model.CategoryStickerModel;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class CategoryStickerUpdateCallback implements Callback {

    final MyGcmListenerService service;

    CategoryStickerUpdateCallback(MyGcmListenerService service) {
        this.service = service;
    }

    @Override
    public final void success(Object o, Response response) {
        AllCategoryStickers categoryStickers = (AllCategoryStickers) o;
        updateCategoryStickers(categoryStickers);
    }

    @Override
    public final void failure(RetrofitError error) {
        error.printStackTrace();
    }

    // Save category stickers to db
    private void updateCategoryStickers(AllCategoryStickers categoryStickers) {

        try {
            // Any exception other than a constraint error, such as a null list, a null
            // currentCategorie or a non-numeric nid, ends the loop silently in the outer catch.
            List<CategoryStickerModel> stickerList = categoryStickers.getCategoryStickerModel();
            for (CategoryStickerModel model : stickerList) {
                try {
                    service.currentCategorie.setNid(Long.valueOf(model.getNid()));
                    service.currentCategorie.setCategoryId(Long.valueOf(model.getPosition()));
                    service.currentCategorie.setNom(model.getTitle());
                    service.currentCategorie.setImage(model.getIcone());
                    // The model's image goes into langue and prix into ordre, the same mapping the
                    // insert path uses, so both paths keep the columns consistent.
                    service.currentCategorie.setLangue(model.getImage());
                    service.currentCategorie.setOrdre(model.getPrix());
                    ServiceConnexionXmpp.getDaoSession().getCategorieStickersDao().update(service.currentCategorie);

                    new StringBuilder("Categories sticker : ").append(service.currentCategorie.getNom()).append(" a ete MAJ");

                } catch (SQLiteConstraintException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
        }
    }
}
