/*
 * Collects every stored number not yet marked Ginger and rewrites each one that lacks a leading
 * "00" into country-prefixed form, saving it back. It then sends the list, along with the current
 * user's number and verification code, to the check endpoint. The task runs off the main thread as
 * an AsyncTask. The request is asynchronous too, and ContactCheckCallback handles the reply
 * through this task's contact field.
 */
package com.ixnorex.messenger.service;

import android.os.AsyncTask;

import com.ixnorex.messenger.dao.Numero;
import com.ixnorex.messenger.dao.NumerosDao;
import com.ixnorex.messenger.retrofit.RetrofitServiceFactory;
import com.ixnorex.messenger.retrofit.api.CheckContactisGingerApi;
import com.ixnorex.messenger.utility.AppUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;

final class ContactCheckTask extends AsyncTask<Void, Void, Void> {

	/**
	 * Shared with ContactCheckCallback, which reaches the DAOs through it.
	 */
	final ServiceContact contact;

	ContactCheckTask(ServiceContact cd) {
		this.contact = cd;
	}

	private Void uploadContacts() {
		List<Numero> numerosList;
		numerosList = contact.numerosDao.queryBuilder().where(NumerosDao.Properties.IsGinger.eq(false)).list();
		String flag = "";
		JsonArray jsonArray = new JsonArray();

		for (Numero num : numerosList) {
			try {
				// Numbers already starting with "00" are sent as they are. Others get the country
				// prefix in place of their trunk 0 and are saved back, so a later run sends them
				// unchanged.
				if (num.getFormattedNumber().startsWith("00")) {
					JsonPrimitive jsonPrimitive = new JsonPrimitive(num.getFormattedNumber());
					jsonArray.add(jsonPrimitive);
				} else {
					// If the prefix were "0044", a stored "07123456" would lose its leading 0 and
					// become "00447123456". A number with no leading 0 simply gets the prefix in
					// front.
					flag = ServiceConnexionXmpp.instance.getCountryPrefix() + num.getFormattedNumber().replaceFirst("^0", "");
					num.setFormattedNumber(flag);
					contact.numerosDao.update(num);
					JsonPrimitive jsonPrimitive = new JsonPrimitive(num.getFormattedNumber());
					jsonArray.add(jsonPrimitive);
				}
			} catch (Exception e) {
				// a number that cannot be prepared is left out
			}
		}

		JsonObject jsonObject = new JsonObject();

		// The credentials travel in the same body as the number list, and ContactCheckCallback
		// reads the "contacts" array of the reply.
		jsonObject.addProperty("numero", contact.currentUser.getNumber());
		jsonObject.addProperty("codeverif", contact.currentUser.getCodeVerif());
		jsonObject.add("contacts", jsonArray);

		CheckContactisGingerApi checkContactisApi = RetrofitServiceFactory.createService(CheckContactisGingerApi.class, AppUtils.webUrl);
		checkContactisApi.checkContactisGinger(jsonObject, new ContactCheckCallback(this));

		return null;
	}

	@Override
	protected Void doInBackground(Void... params) {
		uploadContacts();
		return null;
	}
}
