package com.ixnorex.messenger.service;

import android.database.sqlite.SQLiteConstraintException;
import android.os.Environment;

import com.ixnorex.messenger.bus.EventBusHolder;
import com.ixnorex.messenger.bus.FlagHolder;
import com.ixnorex.messenger.dao.CategorieStickers;
import com.ixnorex.messenger.dao.Sticker;
import com.ixnorex.messenger.retrofit.model.AllStickers;
import com.ixnorex.messenger.retrofit.model.StickerModel;

import java.io.File;
import java.io.IOException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Retrofit callback for one default category: each sticker is stored and its file download
 * started. The category, its folder and its path are copied from parent.task when the request is
 * made, because the task moves on to the next category before the reply comes. The service still
 * comes from parent.task.
 */
final class DefaultStickersCallback implements Callback<AllStickers> {

    final DefaultCategoriesCallback parent;

    final CategorieStickers category;

    final String categoryFolder;

    final String categoryPath;

    DefaultStickersCallback(final DefaultCategoriesCallback parent) {

        this.parent = parent;
        this.category = parent.task.currentCategory;
        this.categoryFolder = parent.task.categoryFolder;
        this.categoryPath = parent.task.categoryPath;
    }

    private void storeStickers(final AllStickers allStickerModels) {

        Sticker sticker = null;

        for (StickerModel stickerModel : allStickerModels.getStickerModel()) {

            try {
                sticker =
                        new Sticker(null, Long.valueOf(stickerModel.getCat_sticker()), stickerModel.getStickers(), category.getNid());
                ServiceConnexionXmpp.getDaoSession().getStickersDao().insert(sticker);

                new StringBuilder("alldefaultStickers : ").append(sticker.getCatSticker()).append(" : ")
                        .append(sticker.getStickers());
                // The empty .nomedia file keeps the Android media scanner out of the sticker
                // folder. createNewFile returns false if it already exists, and an IOException is
                // only printed.
                new File(Environment.getExternalStorageDirectory() + File.separator + categoryPath + File.separator + ".nomedia").createNewFile();
            }
            catch (final SQLiteConstraintException sQLiteConstraintException) {
            }
            catch (final IOException e) {
                e.printStackTrace();
            }
            finally {
                // the sticker is downloaded whether or not it was newly stored
                final String fileName = sticker.getStickers().substring(sticker.getStickers().lastIndexOf('/') + 1);
                ServiceMultimedia.startDownloadEachSticker(parent.task.multimedia, sticker.getStickers(), categoryFolder, fileName);
                // One FlagHolder(true) event is posted per sticker, not once per batch.
                EventBusHolder.getDefault().post(new FlagHolder(true));

            }
        }
    }

    /**
     * Failures are ignored: nothing is stored or downloaded.
     */
    @Override
    public void failure(RetrofitError error) {
    }

    @Override
    public void success(AllStickers allStickerModels, Response response) {

        storeStickers(allStickerModels);
    }
}
