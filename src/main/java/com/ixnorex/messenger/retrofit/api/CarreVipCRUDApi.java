/*
 * Fetches AllCarreVips for one nid put into the path, e.g. nid "42" requests /carre-vip-by-nid/42.
 */
package com.ixnorex.messenger.retrofit.api;

import com.ixnorex.messenger.retrofit.model.AllCarreVips;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface CarreVipCRUDApi {
  @GET("/carre-vip-by-nid/{nid}")
  void getListCarreVip(@Path ("nid") String nid, Callback<AllCarreVips> cb);
}
