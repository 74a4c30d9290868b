package com.ixnorex.messenger.retrofit;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

/**
 * Creates adapters that unwrap a "node" object before handing it to the delegate adapter.
 */
public final class NodeUnwrapAdapterFactory implements TypeAdapterFactory {
  @Override public final <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
    // getDelegateAdapter skips this factory, so the delegate does no unwrapping itself.
    TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
    TypeAdapter<JsonElement> elements = gson.getAdapter(JsonElement.class);

    // nullSafe reads a JSON null as null, so read never gets a null token.
    return new NodeUnwrapTypeAdapter(this, delegate, elements).nullSafe();
  }
}
