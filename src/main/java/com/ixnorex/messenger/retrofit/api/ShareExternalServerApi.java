/*
 * Posts token and type as form fields to the endpoint root "/" and expects the reply converted to
 * an org.json JSONObject.
 */
package com.ixnorex.messenger.retrofit.api;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface ShareExternalServerApi {
  @FormUrlEncoded
  @POST("/")
  void shareExternalServer(@Field("token") String token,
                         @Field("type") String type,
                         Callback<JSONObject> callback);
}
