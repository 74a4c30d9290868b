/*
 * Reads a JSON value that may be wrapped as {"node": {...}} and gives the inner object to the
 * delegate adapter, while write passes values to the delegate unchanged, so output is never
 * re-wrapped. The whole value is parsed into a JsonElement tree first, so it can be inspected
 * before fromJsonTree converts it.
 */
package com.ixnorex.messenger.retrofit;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * A {@code TypeAdapter} that reads the value of a "node" object member, if present, instead of the whole object.
 */
final class NodeUnwrapTypeAdapter extends TypeAdapter {
  final NodeUnwrapAdapterFactory factory;
  final TypeAdapter delegate;
  final TypeAdapter elementAdapter;

  NodeUnwrapTypeAdapter(NodeUnwrapAdapterFactory factory,
                        TypeAdapter delegate,
                        TypeAdapter elementAdapter) {
    this.factory = factory;
    this.delegate = delegate;
    this.elementAdapter = elementAdapter;
  }

  @Override public Object read(JsonReader in) throws IOException {
    JsonElement element = (JsonElement) elementAdapter.read(in);
    if (element.isJsonObject()) {
      JsonObject jObject = element.getAsJsonObject();
      if (jObject.has("node")) {
        JsonElement maybeElement = jObject.get("node");
        // Only an object-valued node is unwrapped: {"node":{"id":1}} gives {"id":1}, but
        // {"node":"x"} or an array passes through whole.
        if (maybeElement.isJsonObject()) {
          element = maybeElement;
        }
      }
    }

    return delegate.fromJsonTree(element);
  }

  @Override public void write(JsonWriter out, Object value) throws IOException {
    delegate.write(out, value);
  }
}
