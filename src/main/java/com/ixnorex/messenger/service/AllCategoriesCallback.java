/*
 * Receives the server's full sticker category list and stores each entry as a new category row
 * whose final flag is false. An entry whose insert breaks a database constraint is skipped and the
 * rest are still stored. Whatever happens while saving, the finally step asks the shared
 * ServiceMultimedia to reload stickers as soon as the category table holds any row.
 */
package com.ixnorex.messenger.service;

import android.database.sqlite.SQLiteConstraintException;

import com.ixnorex.messenger.dao.CategorieStickers;
import com.ixnorex.messenger.retrofit.model.AllCategoryStickers;
import com.ixnorex.messenger.retrofit.model.CategoryStickerModel;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class AllCategoriesCallback implements Callback {
    final LoadCategoriesTask task;

    AllCategoriesCallback(LoadCategoriesTask loadCategoriesTask) {
        this.task = loadCategoriesTask;
    }

    private void saveCategories(AllCategoryStickers allCategoryStickers) {
        String tag = ServiceMultimedia.serviceClassName;
        new StringBuilder("allCategoryStickers : ").append(allCategoryStickers.getCategoryStickerModel().size());
        try {
            for (CategoryStickerModel categoryStickerModel : allCategoryStickers.getCategoryStickerModel()) {
                try {
                    // The row id is left null for the database to assign, and nid and position are
                    // boxed into Long. The false flag sets these rows apart from the default
                    // categories, which DefaultCategoriesCallback stores with true.
                    CategorieStickers categorie = new CategorieStickers(null, Long.valueOf(categoryStickerModel.getNid()), Long.valueOf(categoryStickerModel.getPosition()), categoryStickerModel.getTitle(), categoryStickerModel.getIcone(), categoryStickerModel.getImage(), categoryStickerModel.getPrix(), Boolean.valueOf(false));
                    // A plain insert, not insertOrReplace, so a constraint failure such as a
                    // repeated category is swallowed for that entry only and the row already
                    // stored is kept.
                    this.task.multimedia.categorieStickersDao.insert(categorie);
                } catch (SQLiteConstraintException e) {
                }
            }
        } catch (Exception e2) {
        } finally {
            // Runs after success and after any other exception. With zero rows, loadStickers is
            // not called.
            if (this.task.multimedia.categorieStickersDao.count() != 0) {
                this.task.multimedia.loadStickers(ServiceConnexionXmpp.getDaoSession());
            }
        }
    }

    /**
     * A failed request does nothing, so no row is stored and no reload happens.
     */
    @Override
    public final void failure(RetrofitError error) {
    }

    @Override
    public final void success(Object obj, Response response) {
        saveCategories((AllCategoryStickers) obj);
    }
}
