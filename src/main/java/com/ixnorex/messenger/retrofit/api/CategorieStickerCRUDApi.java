/*
 * Fetches AllCategoryStickers for one nid put into the path, e.g. nid "7" requests
 * /categories_stickers_par_nid/7, with the result sent to the callback.
 */
package com.ixnorex.messenger.retrofit.api;

import com.ixnorex.messenger.retrofit.model.AllCategoryStickers;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface CategorieStickerCRUDApi {
  @GET("/categories_stickers_par_nid/{nid}")
  void getListCategorieSticker(@Path ("nid") String nid, Callback<AllCategoryStickers> cb);
}
