/*
 * Streams a file into a Retrofit request body in 4096-byte chunks, closing the file stream even if
 * a read or write fails.
 */
package com.ixnorex.messenger.retrofit;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import retrofit.mime.TypedFile;

/**
 * {@link retrofit.mime.TypedFile} that copies the file to the output stream in 4096-byte chunks.
 */
public final class StreamingTypedFile extends TypedFile {
  private final StreamMarker tag;

  public StreamingTypedFile(String mimeType, File file, StreamMarker tag) {
    super(mimeType, file);
    this.tag = tag;
  }

  @Override public final void writeTo(OutputStream out) throws IOException {
    int i;

    byte[] readBuf = new byte[4096];
    FileInputStream instream = new FileInputStream(file());

    try {
      // Only i bytes are written each pass, so a short last chunk comes out right: 10000 bytes go
      // out as 4096, 4096, 1808.
      while((i = instream.read(readBuf)) != -1) {
        out.write(readBuf, 0, i);
      }
    } finally {
     instream.close();
    }
  }
}
