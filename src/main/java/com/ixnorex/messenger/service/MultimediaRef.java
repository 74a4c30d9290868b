/*
 * Wraps a ServiceMultimedia reference as a StreamMarker and adds no behavior of its own.
 */
package com.ixnorex.messenger.service;

import com.ixnorex.messenger.retrofit.StreamMarker;

final class MultimediaRef implements StreamMarker {
    final ServiceMultimedia multimedia;

    MultimediaRef(ServiceMultimedia serviceMultimedia) {
        this.multimedia = serviceMultimedia;
    }
}
