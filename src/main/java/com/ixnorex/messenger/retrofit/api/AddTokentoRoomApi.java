/*
 * Posts a caller-built JSON body to /addusertogrp and delivers the JSON reply to the callback
 * asynchronously.
 */
package com.ixnorex.messenger.retrofit.api;

import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface AddTokentoRoomApi {
  @POST("/addusertogrp")
  void addTokentoRoom(@Body JsonObject body, Callback<JsonObject> cb);
}
