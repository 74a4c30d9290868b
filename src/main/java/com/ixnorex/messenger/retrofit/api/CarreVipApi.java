/*
 * Asynchronously fetches the list at /liste-des-carr-s-vip, parsed into AllCarreVips.
 */
package com.ixnorex.messenger.retrofit.api;

import com.ixnorex.messenger.retrofit.model.AllCarreVips;

import retrofit.Callback;
import retrofit.http.GET;

public interface CarreVipApi {
  @GET("/liste-des-carr-s-vip")
  void getListCarreVip(Callback<AllCarreVips> cb);
}
