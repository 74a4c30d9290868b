/*
 * Posts numero as a form field to /lastlogouteja and hands the JSON reply to the callback
 * asynchronously.
 */
package com.ixnorex.messenger.retrofit.api;

import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface GetXmppLastLogoutApi {
  @FormUrlEncoded
  @POST("/lastlogouteja")
  void getXmppLastLogout(@Field("numero") String numero,
                         Callback<JsonObject> callback);
}
