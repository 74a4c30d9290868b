/*
 * Posts seven form fields (emetteur, gid, nomgrp, code, message, msgid, nom) to
 * /sendpushinprivategrp_eja.php and delivers the JSON reply asynchronously to the callback.
 */
package com.ixnorex.messenger.retrofit.api;

import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface SendGcmRoomMessageViaServerApi {
  /**
   * Retrofit leaves out a field whose value is null instead of sending it empty.
   */
  @FormUrlEncoded
  @POST("/sendpushinprivategrp_eja.php")
  void sendPush(@Field("emetteur") String emetteur,
                          @Field("gid") String gid,
                          @Field("nomgrp") String nomgrp,
                          @Field("code") String code,
                          @Field("message") String message,
                          @Field("msgid") String msgid,
                          @Field("nom") final String nom,
                          Callback<JsonObject> callback);
}
