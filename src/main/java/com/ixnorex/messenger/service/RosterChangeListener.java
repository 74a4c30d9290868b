/*
 * Forwards roster presence changes to ServiceMessage.updatePresence. Added, updated and deleted
 * entries cause no stored change.
 */
package com.ixnorex.messenger.service;

import java.util.Collection;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.RosterListener;

final class RosterChangeListener implements RosterListener {

	final ServiceMessage service;
	
	RosterChangeListener(ServiceMessage serviceMessage) {
		this.service = serviceMessage;
	}

	@Override
	public void entriesAdded(Collection<String> addresses) {
	}
	
	@Override
	public void entriesUpdated(Collection<String> addresses) {
		new StringBuilder("entriesUpdated : ").append(addresses.size());
	}

	@Override
	public void entriesDeleted(Collection<String> addresses) {
	}

	@Override
	public void presenceChanged(Presence presence) {
		// Smack calls this for each presence update of a roster contact, and the Presence is
		// passed on unchanged.
		service.updatePresence(presence);
	}
}
