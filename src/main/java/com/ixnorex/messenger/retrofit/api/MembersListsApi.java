/*
 * Fetches /listmembres with nomgrp as a query parameter, e.g. /listmembres?nomgrp=abc, and passes
 * the JSON reply to the callback.
 */
package com.ixnorex.messenger.retrofit.api;

import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface MembersListsApi {
  @GET("/listmembres")
  void getRoomMemberList(@Query("nomgrp") String nomgrp,
                         Callback<JsonObject> cb);
}
