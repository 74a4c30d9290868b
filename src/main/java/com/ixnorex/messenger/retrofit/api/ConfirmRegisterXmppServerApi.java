/*
 * Posts numero, codetovalid, typedevice and token as form fields to /validationeja; the JSON
 * reply, or a network or conversion failure, arrives through the callback.
 */
package com.ixnorex.messenger.retrofit.api;

import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface ConfirmRegisterXmppServerApi {
  @FormUrlEncoded
  @POST("/validationeja")
  void confirmRegisterXmppServer(@Field("numero") String numero,
                                 @Field("codetovalid") String codetovalid,
                                 @Field("typedevice") String typedevice,
                                 @Field("token") String token,
                                 Callback<JsonObject> callback);
}
