/*
 * Handles the server's reply to a contact check. Each number listed under "contacts" in the
 * response is looked up by formatted number, and the first stored match and its owning Contact are
 * marked as Ginger, with status and photo cleared. The DAOs are reached through the
 * ContactCheckTask that created this callback.
 */
package com.ixnorex.messenger.service;

import com.ixnorex.messenger.bus.BusStub;
import com.ixnorex.messenger.bus.EventBusHolder;
import com.ixnorex.messenger.dao.Contact;
import com.ixnorex.messenger.dao.Numero;
import com.ixnorex.messenger.dao.NumerosDao;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class ContactCheckCallback implements Callback<JsonObject> {

	final ContactCheckTask ccTask;

	ContactCheckCallback(ContactCheckTask cct) {
		this.ccTask = cct;
	}

	@Override
	public void success(JsonObject responseObject, Response response) {
		JsonArray ginger_contacts = responseObject.getAsJsonArray("contacts");
		List<Numero> contacts;
		for (int i = 0; i < ginger_contacts.size(); i++) {
			// Matching is exact on the formatted number, so the server has to return numbers in
			// the same form ContactCheckTask sent them. When duplicates exist, only the first
			// match is updated.
			contacts = ccTask.contact.numerosDao.queryBuilder().where(NumerosDao.Properties.FormattedNumber.eq(ginger_contacts.get(i).getAsString())).list();

			if (contacts.size() != 0) {
				Numero numero = contacts.get(0);
				Contact numero_contact = numero.getContact();
				numero.setStatus("");
				numero.setPhoto("");
				numero.setIsGinger(true);
				numero_contact.setIsGinger(true);
				ccTask.contact.numerosDao.update(numero);
				ccTask.contact.contactDao.update(numero_contact);

				new StringBuilder("Contact Ginger : ").append(numero.getContact().getName()).append(" : ").append(numero.getFormattedNumber());
				numero_contact.getIsGinger().booleanValue();
			}
			// Posts once per returned entry, whether it matched or not, so an empty array posts
			// nothing.
			EventBusHolder.getDefault().post(new BusStub());
		}
	}

	@Override
	public void failure(RetrofitError error) {
		error.printStackTrace();
	}
}
