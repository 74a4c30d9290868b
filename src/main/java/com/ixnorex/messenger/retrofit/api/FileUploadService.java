/*
 * Uploads one TypedFile as the multipart part named "file" to the PHP upload path, with the reply
 * parsed as a JSON array.
 */
package com.ixnorex.messenger.retrofit.api;

import com.google.gson.JsonArray;

import retrofit.Callback;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.mime.TypedFile;

public interface FileUploadService {
  @Multipart
  @POST("/sites/all/uploads/upload_new.php")
  void upload(@Part("file") TypedFile file,
              Callback<JsonArray> cb);
}
