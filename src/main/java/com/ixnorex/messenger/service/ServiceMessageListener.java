/*
 * Holds a ServiceMessage reference behind the StreamMarker interface and declares no callbacks of
 * its own.
 */
package com.ixnorex.messenger.service;

import com.ixnorex.messenger.retrofit.StreamMarker;

final class ServiceMessageListener implements StreamMarker {

	final ServiceMessage service;
	
	ServiceMessageListener(ServiceMessage serviceMessage) {
		this.service = serviceMessage;
	}
}
