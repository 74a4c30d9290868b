/*
 * Builds Retrofit service implementations that read and write JSON through a Gson instance
 * carrying NodeUnwrapAdapterFactory, over an OkHttp client with five-minute connect and read
 * timeouts. Each createService call builds its own Gson, client and RestAdapter, so services share
 * nothing.
 */
package com.ixnorex.messenger.retrofit;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

public final class RetrofitServiceFactory {
  /**
   * Connect and read each time out after five minutes; no other client setting is changed here.
   */
  private static OkHttpClient createHttpClient() {
    OkHttpClient c = new OkHttpClient();
    c.setConnectTimeout(5, TimeUnit.MINUTES);
    c.setReadTimeout(5, TimeUnit.MINUTES);
    return c;
  }

  public static <S> S createService(Class<S> serviceClass, String endpoint) {
    Gson gson = new GsonBuilder()
                          .registerTypeAdapterFactory(new NodeUnwrapAdapterFactory())
                              .create();

    // LogLevel.NONE keeps headers and bodies of requests and responses out of the log.
    RestAdapter restAdapter = new RestAdapter.Builder()
                                      .setEndpoint(endpoint)
                                      .setLogLevel(RestAdapter.LogLevel.NONE)
                                      .setConverter(new GsonConverter(gson))
                                      .setClient(new OkClient(createHttpClient()))
                                      .build();

    // Returns a proxy whose methods issue requests relative to endpoint.
    return restAdapter.create(serviceClass);
  }
}
