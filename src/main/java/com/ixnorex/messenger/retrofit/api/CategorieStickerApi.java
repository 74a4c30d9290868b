/*
 * Asynchronously fetches the sticker category list at /list_categories_stickers, parsed into
 * AllCategoryStickers.
 */
package com.ixnorex.messenger.retrofit.api;

import com.ixnorex.messenger.retrofit.model.AllCategoryStickers;

import retrofit.Callback;
import retrofit.http.GET;

public interface CategorieStickerApi {
  @GET("/list_categories_stickers")
  void getListCategorieSticker(Callback<AllCategoryStickers> cb);
}
