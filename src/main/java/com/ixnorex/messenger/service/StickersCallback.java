/*
 * Stores the stickers of one category from a Retrofit reply. Each StickerModel becomes a Sticker
 * row built from its cat_sticker as a Long, its stickers value and the nid of the constructor's
 * category. The row is inserted through the supplied DaoSession. A row that breaks a constraint is
 * skipped alone, and a failed request is ignored.
 */
package com.ixnorex.messenger.service;

import android.database.sqlite.SQLiteConstraintException;

import com.ixnorex.messenger.dao.CategorieStickers;
import com.ixnorex.messenger.dao.DaoSession;
import com.ixnorex.messenger.dao.Sticker;
import com.ixnorex.messenger.retrofit.model.AllStickers;
import com.ixnorex.messenger.retrofit.model.StickerModel;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class StickersCallback implements Callback<AllStickers> {

    final DaoSession stickerDao;

    final CategorieStickers category;

    final ServiceMultimedia multimedia;

    StickersCallback(ServiceMultimedia multimedia, CategorieStickers category, DaoSession stickerDao) {
        this.multimedia = multimedia;
        this.category = category;
        this.stickerDao = stickerDao;
    }

    private void storeStickers(AllStickers allStickerModels) {

        Sticker sticker;
        for (StickerModel stickerModel : allStickerModels.getStickerModel()) {
            try {
                // A non-numeric cat_sticker makes Long.valueOf throw NumberFormatException, which
                // is not caught and stops the remaining inserts.
                sticker = new Sticker(null, Long.valueOf(stickerModel.getCat_sticker()), stickerModel.getStickers(), category.getNid());
                stickerDao.getStickersDao().insert(sticker);
            }
            catch (SQLiteConstraintException sQLiteConstraintException) {
            }
        }
    }

    @Override
    public void failure(RetrofitError error) {
    }

    @Override
    public void success(AllStickers allStickerModels, Response response) {
        storeStickers(allStickerModels);
    }
}
