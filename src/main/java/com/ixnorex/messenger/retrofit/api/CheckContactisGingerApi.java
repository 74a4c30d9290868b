/*
 * Posts a caller-built JSON body to /verificationcontacteja and passes the parsed JSON reply to
 * the callback.
 */
package com.ixnorex.messenger.retrofit.api;

import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface CheckContactisGingerApi {
  @POST("/verificationcontacteja")
  void checkContactisGinger(@Body JsonObject body, Callback<JsonObject> cb);
}
