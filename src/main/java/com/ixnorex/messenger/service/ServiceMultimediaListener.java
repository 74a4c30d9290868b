/*
 * Ties a ServiceMultimedia instance to the StreamMarker interface and adds no behaviour beyond
 * keeping that reference.
 */
package com.ixnorex.messenger.service;

import com.ixnorex.messenger.retrofit.StreamMarker;

final class ServiceMultimediaListener implements StreamMarker {

	final ServiceMultimedia service;

	ServiceMultimediaListener(ServiceMultimedia serviceMultimedia) {
		this.service = serviceMultimedia;
	}
}
