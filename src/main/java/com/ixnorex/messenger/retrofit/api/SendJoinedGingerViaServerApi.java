/*
 * Posts emetteur, code, destinataire and message as form fields to /push_joinG.php and passes the
 * JSON reply, or a network or conversion failure, to the callback.
 */
package com.ixnorex.messenger.retrofit.api;

import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface SendJoinedGingerViaServerApi {
  @FormUrlEncoded
  @POST("/push_joinG.php")
  void sendPush(@Field("emetteur") String emetteur,
                @Field("code") String code,
                @Field("destinataire") String destinataire,
                @Field("message") String message,
                Callback<JsonObject> callback);
}
