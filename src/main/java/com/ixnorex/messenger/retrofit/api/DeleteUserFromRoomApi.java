/*
 * Sends numero and nomgrp as a form-encoded PUT body to /delusertogrp; the JSON reply arrives
 * asynchronously through the callback.
 */
package com.ixnorex.messenger.retrofit.api;

import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.PUT;

public interface DeleteUserFromRoomApi {
  @FormUrlEncoded
  @PUT("/delusertogrp")
  void deleteUser(@Field("numero") String numero,
                  @Field("nomgrp") String nomgrp,
                  Callback<JsonObject> callback);
}
