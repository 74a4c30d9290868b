/*
 * Background task that deletes the local stickers folder before it starts, then fires two
 * asynchronous requests: one for all sticker categories and one for the default ones, each handled
 * by its own callback. The task carries the fields DefaultCategoriesCallback fills for the
 * category it is working on, and it gives both callbacks access to the ServiceMultimedia DAO and
 * sticker reload. The two replies can arrive in either order.
 */
package com.ixnorex.messenger.service;

import android.os.AsyncTask;
import android.os.Environment;

import com.ixnorex.messenger.dao.CategorieStickers;
import com.ixnorex.messenger.retrofit.RetrofitServiceFactory;
import com.ixnorex.messenger.retrofit.api.CategorieStickerApi;
import com.ixnorex.messenger.retrofit.api.DefaultCategorieStickerApi;
import com.ixnorex.messenger.utility.AppUtils;

import java.io.File;

final class LoadCategoriesTask extends AsyncTask {
    public String categoryPath;
    final ServiceMultimedia multimedia;
    public String categoryFolder;
    public CategorieStickers currentCategory;

    LoadCategoriesTask(ServiceMultimedia serviceMultimedia) {
        this.multimedia = serviceMultimedia;
    }

    /**
     * Returns null right after queuing both calls. The Retrofit methods that take a Callback
     * return at once, so doInBackground finishes before any reply is handled.
     */
    private Void loadCategories() {
        CategorieStickerApi categorieStickerApi = RetrofitServiceFactory.createService(CategorieStickerApi.class, AppUtils.backendUrl);
        ((categorieStickerApi)).getListCategorieSticker(new AllCategoriesCallback(this));
        DefaultCategorieStickerApi defaultCategorieStickerApi = RetrofitServiceFactory.createService(DefaultCategorieStickerApi.class, AppUtils.backendUrl);
        defaultCategorieStickerApi.getListCategorieSticker(new DefaultCategoriesCallback(this));
        return null;
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        return loadCategories();
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        File file = new File(new StringBuilder().append(Environment.getExternalStorageDirectory()).append("/").append(AppUtils.appFolderName).append("/").append(AppUtils.stickersFolderName).toString());
        file.delete();
        this.multimedia.deleteDirectory(file);
    }
}
