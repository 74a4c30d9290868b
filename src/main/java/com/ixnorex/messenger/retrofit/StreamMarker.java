package com.ixnorex.messenger.retrofit;

/**
 * Marker type passed to {@link StreamingTypedFile}.
 */
public interface StreamMarker {

}
