/*
 * Receives the default sticker category list and writes each entry with insertOrReplace, flagged
 * true. For each entry it then derives a folder name from the category title, creates that folder
 * and requests the category's stickers with a DefaultStickersCallback that is given this callback.
 * The per-entry state lives in the shared LoadCategoriesTask fields currentCategory,
 * categoryFolder and categoryPath, and each loop pass overwrites them before its sticker request
 * is sent. Like AllCategoriesCallback, it ends by reloading stickers whenever the category table
 * is not empty.
 */
package com.ixnorex.messenger.service;

import android.database.sqlite.SQLiteConstraintException;

import com.ixnorex.messenger.dao.CategorieStickers;
import com.ixnorex.messenger.retrofit.RetrofitServiceFactory;
import com.ixnorex.messenger.retrofit.api.StickerCRUDApi;
import com.ixnorex.messenger.retrofit.model.AllCategoryStickers;
import com.ixnorex.messenger.retrofit.model.CategoryStickerModel;
import com.ixnorex.messenger.utility.AppUtils;

import java.security.NoSuchAlgorithmException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class DefaultCategoriesCallback implements Callback {
    final LoadCategoriesTask task;

    DefaultCategoriesCallback(LoadCategoriesTask loadCategoriesTask) {
        this.task = loadCategoriesTask;
    }

    private void saveDefaultCategories(AllCategoryStickers allCategoryStickers) {
        String tag = ServiceMultimedia.serviceClassName;
        new StringBuilder("allDefaultCategoryStickers : ").append(allCategoryStickers.getCategoryStickerModel().size());
        try {
            for (CategoryStickerModel categoryStickerModel : allCategoryStickers.getCategoryStickerModel()) {
                try {
                    // The row replaces the one the full category list may have stored first (not
                    // downloaded), so the default category shows whichever reply comes first.
                    this.task.currentCategory = new CategorieStickers(null, Long.valueOf(categoryStickerModel.getNid()), Long.valueOf(categoryStickerModel.getPosition()), categoryStickerModel.getTitle(), categoryStickerModel.getIcone(), categoryStickerModel.getImage(), categoryStickerModel.getPrix(), Boolean.valueOf(true));
                    this.task.multimedia.categorieStickersDao.insertOrReplace(this.task.currentCategory);
                    tag = ServiceMultimedia.serviceClassName;
                    new StringBuilder("Ajout categories sticker : ").append(this.task.multimedia.categorieStickersDao.loadAll());
                } catch (SQLiteConstraintException e2) {
                } finally {
                    // The folder is prepared and the stickers requested even when the category already exists
                    try {
                        // The folder name is the SHA-1 hex of the title with every non-letter
                        // removed and then lowercased. For example, "Fun Pack 2" becomes "funpack"
                        // before hashing, so titles that differ only in digits, spaces or case
                        // share one folder.
                        this.task.categoryFolder = AppUtils.sha1Hex(this.task.currentCategory.getNom().replaceAll("[^a-zA-Z]+", "").toLowerCase());
                        // No separator is added between stickersFolderName and the hash, so any
                        // slash there must come from stickersFolderName itself.
                        this.task.categoryPath = "/" + AppUtils.appFolderName + "/" + AppUtils.stickersFolderName + this.task.categoryFolder + "/";
                        tag = ServiceMultimedia.serviceClassName;
                        new StringBuilder("download_sticker path  : ").append(this.task.categoryPath);
                        AppUtils.createFolder(this.task.categoryPath, true);
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    } finally {
                        // Runs even when the folder step throws. An unchecked exception there,
                        // such as one from a null title, still sends this request and then ends
                        // the whole loop through the outer catch.
                        RetrofitServiceFactory.createService(StickerCRUDApi.class, AppUtils.backendUrl).getListStickers(String.valueOf(this.task.currentCategory.getNid()), new DefaultStickersCallback(this));
                    }
                }
            }
        } catch (Exception e4) {
        } finally {
            // Reached whether the loop finished or stopped early, so stickers are reloaded from
            // whatever rows were stored.
            if (this.task.multimedia.categorieStickersDao.count() != 0) {
                this.task.multimedia.loadStickers(ServiceConnexionXmpp.getDaoSession());
            }
        }
    }

    /**
     * A failed request stores nothing and requests no stickers.
     */
    @Override
    public final void failure(RetrofitError error) {
    }

    @Override
    public final void success(Object obj, Response response) {
        saveDefaultCategories((AllCategoryStickers) obj);
    }
}
