/*
 * Reacts to changes in the device contacts by comparing the current count with the count the
 * service last recorded. A drop removes stored numbers whose phone number no longer exists on the
 * device. An equal or higher count triggers a full resync through the service.
 */
package com.ixnorex.messenger.service;

import android.database.ContentObserver;
import android.os.Handler;

import com.ixnorex.messenger.dao.Contact;
import com.ixnorex.messenger.dao.Numero;
import com.ixnorex.messenger.dao.NumerosDao;
import com.ixnorex.messenger.utility.AppUtils;

import java.util.List;

final class ContactsObserver extends ContentObserver {

	final ServiceContactListenning service;
	
	ContactsObserver(ServiceContactListenning serviced, Handler handler) {
		super(handler);
		this.service = serviced;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		int count = service.countContacts();
		// contactCount is only read here, so the comparison base stays whatever the service last
		// set.
		if (count < service.contactCount) {
			new StringBuilder().append(service.TAG + " Contact Service Delete").append(count);
			for (Numero numero : service.numerosList) {
				if (!AppUtils.isContactExists(service.getBaseContext(), numero.getNumber())) {
					try {
						// The result is written into the service's shared contacts field, not a
						// local.
						service.contacts = service.contactDao.queryBuilder().where(service.contactDao.getPkProperty().eq(numero.getContactId())).list();
						if (service.contacts.size() != 0) {
							Contact contact = service.contacts.get(0);
							List<Numero> nmbs = contact.getNumeros();
							new StringBuilder().append("nb ct : ").append(nmbs.size());
							// A contact with other numbers keeps them and loses only this one. A
							// contact whose last number is gone is deleted by key.
							if (nmbs.size() > 1) {
								service.numerosDao.delete(numero);
							} else {
								service.contactDao.deleteByKey(numero.getContactId());
							}
						}
					} catch (Exception e) {
						// a number that cannot be removed is skipped
					}
				}
			}
		} else if (count >= service.contactCount) {
			new StringBuilder().append(service.TAG + " Contact Service UpdateOrAddContact").append(count);
			service.syncContacts();
		}
	}
}
