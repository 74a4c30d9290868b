/*
 * Posts numero and lang as form fields to /inscriptioneja; the JSON reply, or a failure, is
 * delivered asynchronously through the callback.
 */
package com.ixnorex.messenger.retrofit.api;

import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface RegisterXmppServerApi {
  @FormUrlEncoded
  @POST("/inscriptioneja")
  void registerXmppServer(@Field("numero") String numero,
                          @Field("lang") String lang,
                          Callback<JsonObject> callback);
}
