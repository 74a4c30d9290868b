/*
 * Fetches AllStickers for one category nid in the path, e.g. nid "3" requests
 * /liste_sticker_par_categorie/3.
 */
package com.ixnorex.messenger.retrofit.api;

import com.ixnorex.messenger.retrofit.model.AllStickers;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface StickerCRUDApi {
  @GET("/liste_sticker_par_categorie/{nid}")
  void getListStickers(@Path ("nid") String nid, Callback<AllStickers> cb);
}
