/*
 * Applies an XMPP delivery receipt to the stored message whose id equals the receipt id, updating
 * its status and posting a bus event. A receipt with an unknown id changes nothing and posts
 * nothing. The lookup result and the current message are written into fields of ServiceMessage
 * rather than locals.
 */
package com.ixnorex.messenger.service;

import com.ixnorex.messenger.bus.BusFlagStub;
import com.ixnorex.messenger.bus.EventBusHolder;
import com.ixnorex.messenger.dao.ChatMessage;
import com.ixnorex.messenger.dao.MessageDao;
import com.ixnorex.messenger.utility.AppUtils;

import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smackx.receipts.ReceiptReceivedListener;

final class ReceiptListener implements ReceiptReceivedListener {
	
	final ServiceMessage service;
	
	ReceiptListener(ServiceMessage serviceMessage) {
		this.service = serviceMessage;
	}

	@Override
	public void onReceiptReceived(final String fromJid, final String toJid, final String receiptId, final Stanza packet) {
		new StringBuilder("onReceiptReceived : ").append(fromJid).append(" : ").append(toJid).append(" : ").append(receiptId);
		
		// If several messages carry the same id, only the first match is used.
		service.messages = service.messageDao.queryBuilder().where(MessageDao.Properties.MessageId.eq(receiptId)).build().list();
		if(service.messages.size() != 0) {
			service.currentMessage = service.messages.get(0);
			 
			// A read message stays read; any other (pending, sent, failed) becomes delivered.
			if (service.currentMessage.getStatus() != AppUtils.typeWork ) {
				service.currentMessage.setStatus(AppUtils.typeMobile);
				service.messageDao.update(service.currentMessage);
				new StringBuilder("The message has been updated : ").append(service.currentMessage.getContent()).append(" : ").append(service.currentMessage.getStatus());
			} else {
				service.currentMessage.setStatus(AppUtils.typeWork);
				service.messageDao.update(service.currentMessage);
				new StringBuilder("The message has been updated : ").append(service.currentMessage.getContent()).append(" : ").append(service.currentMessage.getStatus());
			}

			// Posted after every matched receipt, even when the status stays the same.
			EventBusHolder.getDefault().post(new BusFlagStub());
		}
	}
}
