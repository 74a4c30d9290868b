/*
 * Posts numero as the only form field to /majtokeneja and passes the JSON reply to the callback
 * asynchronously.
 */
package com.ixnorex.messenger.retrofit.api;

import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface UdpateGcmTokenApi {
  @FormUrlEncoded
  @POST("/majtokeneja")
  void udpateGcmToken(@Field("numero") String numero,
                      Callback<JsonObject> callback);
}
