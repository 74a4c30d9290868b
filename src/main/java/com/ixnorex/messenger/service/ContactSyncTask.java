/*
 * Copies the device's phone book into the local database in the background. Each phone row from
 * the contacts provider, ordered by display name, is stripped to digits (keeping a leading plus)
 * and stored as a Numero. When no Contact exists for the row's CONTACT_ID, one is inserted first;
 * otherwise the number is attached to every Contact already stored with that ID. The formatted
 * number is the libphonenumber international form with "+" turned into "00" and spaces removed,
 * the same form ContactCheckTask and ContactCheckCallback work with.
 */
package com.ixnorex.messenger.service;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.ixnorex.messenger.dao.Contact;
import com.ixnorex.messenger.dao.ContactDao;
import com.ixnorex.messenger.dao.Numero;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.List;
import java.util.ListIterator;

final class ContactSyncTask extends AsyncTask<Void, Void, Void> {

	final ServiceContact contact;

	ContactSyncTask(ServiceContact cd) {
		this.contact = cd;
	}

	private Void syncPhoneContacts() {
		Cursor phones;
		try {
			Uri phoneNumbers = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
			// A null cursor or a provider error lands in the outer catch and ends the whole sync.
			phones = contact.getContentResolver().query(phoneNumbers, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone._ID, ContactsContract.CommonDataKinds.Phone.TYPE}, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
			// On an empty cursor isAfterLast is already true, so the loop body never runs.
			phones.moveToFirst();
			while (!phones.isAfterLast()) {
				String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
				int Idphone = phones.getInt(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
				String phoneContactID = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
				int imagePhone = phones.getInt(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));

				if (!TextUtils.isEmpty(phoneNumber) && phoneNumber != null) {
					// For example, "+33 6 12-34" becomes "+3361234" and "(06) 12 34" becomes
					// "061234". A number made only of punctuation ends up empty and is skipped by
					// the next check.
					if (phoneNumber.startsWith("+")) {
						phoneNumber = phoneNumber.replaceAll("[^0-9+]", "");
					} else {
						phoneNumber = phoneNumber.replaceAll("[^0-9]", "");
					}
					if (!TextUtils.isEmpty(phoneNumber) && phoneNumber != null) {
						try {
							// The lookup is by the provider's CONTACT_ID, so several phone rows of
							// one person end up under a single Contact: the first row creates it
							// and later rows take the else branch.
							List<Contact> userList = contact.daoSession.getContactDao().queryBuilder().where(ContactDao.Properties.PhoneContactId.eq(Idphone)).list();
							if (userList.size() == 0) {
								Contact dbUser = new Contact(null, Long.valueOf(Idphone), name, false, false, null, false);

								contact.contactDao.insert(dbUser);
								// Numbers without a plus are parsed against the region code, and a
								// parse failure throws into the inner catch, skipping the row.
								// Example: "+33612345678" formats as "+33 6 12 34 56 78" and is
								// stored as "0033612345678".
								String beenParsed = PhoneNumberUtil.getInstance().format(PhoneNumberUtil.getInstance().parse(phoneNumber.replaceAll(" ", ""), ServiceConnexionXmpp.instance.getRegionCode()), PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL).replace("+", "00").replaceAll(" ", "");
								Numero num = new Numero(null, phoneNumber.replaceAll(" ", ""), beenParsed, "", "", "", "", null, "", imagePhone, false, false, true, false, dbUser.getId());
								contact.daoSession.getNumerosDao().insert(num);

								new StringBuilder().append(dbUser.getPhoneContactId()).append(" ").append(dbUser.getName()).append(" ").append(num.getFormattedNumber());
							} else {
								// Every Contact stored with this ID gets its own new Numero. No
								// lookup of existing numbers is made, so each run adds the row's
								// number again.
								for (ListIterator<Contact> listIterator = userList.listIterator(); listIterator.hasNext();) {
									Contact theUser = listIterator.next();
									phoneNumber = phoneNumber.replaceAll(" ", "");
									String mtnIntlResults = PhoneNumberUtil.getInstance().format(PhoneNumberUtil.getInstance().parse(phoneNumber, ServiceConnexionXmpp.instance.getRegionCode()), PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL).replace("+", "00").replaceAll(" ", "");
									Numero num = new Numero(null, phoneNumber.replaceAll(" ", ""), mtnIntlResults, "", "", "", "", null, "", imagePhone, false, false, true, false, theUser.getId());
									contact.daoSession.getNumerosDao().insert(num);

									new StringBuilder().append(phoneContactID).append(" :  ").append(theUser.getPhoneContactId()).append(" ").append(theUser.getName()).append(" ").append(num.getFormattedNumber());
								}
							}
						} catch (Exception e) {
							// a row that cannot be stored is skipped
						}
					}
				}
				// Advances even after a skipped or failed row, so one bad entry does not stop the
				// rest.
				phones.moveToNext();
			}
			phones.close();
		} catch (Exception e) {
			// a cursor error ends the sync
		}
		return null;
	}

	@Override
	protected Void doInBackground(Void... params) {
		syncPhoneContacts();
		return null;
	}
}
