/*
 * Asynchronously fetches the categories at /default_sticker_category, parsed into
 * AllCategoryStickers for the callback.
 */
package com.ixnorex.messenger.retrofit.api;

import com.ixnorex.messenger.retrofit.model.AllCategoryStickers;

import retrofit.Callback;
import retrofit.http.GET;

public interface DefaultCategorieStickerApi {
  @GET("/default_sticker_category")
  void getListCategorieSticker(Callback<AllCategoryStickers> cb);
}
