/*
 * Posts emetteur, code, destinataire, msgid, nom and message as form fields to
 * /sendpushdev_unity.php; the JSON reply reaches the callback asynchronously, and a null field is
 * left out of the body.
 */
package com.ixnorex.messenger.retrofit.api;

import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface SendGcmViaServerApi {
  @FormUrlEncoded
  @POST("/sendpushdev_unity.php")
  void sendPush(@Field("emetteur") String emetteur,
                @Field("code") String code,
                @Field("destinataire") String destinataire,
                @Field("msgid") String msgid,
                @Field("nom") final String nom,
                @Field("message") String message,
                Callback<JsonObject> callback);
}
