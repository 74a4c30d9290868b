/*
 * Posts numero and nomgrp as form fields to /privategrp and passes the JSON reply to the callback
 * asynchronously.
 */
package com.ixnorex.messenger.retrofit.api;

import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface CreateRoomApi {
  @FormUrlEncoded
  @POST("/privategrp")
  void createRoom(@Field("numero") String numero,
                  @Field("nomgrp") String nomgrp,
                  Callback<JsonObject> callback);
}
