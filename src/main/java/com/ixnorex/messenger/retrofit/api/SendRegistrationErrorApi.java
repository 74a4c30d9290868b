/*
 * Posts numero, device_type and erreur as form fields to /erreur; the reply is parsed as JSON and
 * delivered to the callback asynchronously.
 */
package com.ixnorex.messenger.retrofit.api;

import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface SendRegistrationErrorApi {
  @FormUrlEncoded
  @POST("/erreur")
  void sendRegistrationError(@Field("numero") String numero,
                             @Field("device_type") String device_type,
                             @Field("erreur") String erreur,
                             Callback<JsonObject> callback);
}
