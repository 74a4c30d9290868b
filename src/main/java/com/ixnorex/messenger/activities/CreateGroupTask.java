/*
 * Creates a private group chat in three AsyncTask steps. onPreExecute shows a progress dialog that
 * cannot be cancelled and builds a group id from the current time. doInBackground creates the
 * multi-user room on the XMPP server. onPostExecute joins and bookmarks the room, saves or updates
 * its local CarreVip record, registers it through the web API and invites the selected contacts.
 * Each step writes into shared fields of the CreateRoom activity (chat, group, json), so later
 * steps rely on the values earlier ones left there.
 */
package com.ixnorex.messenger.activities;

import android.database.sqlite.SQLiteConstraintException;
import android.os.AsyncTask;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixnorex.messenger.R;
import com.ixnorex.messenger.dao.CarreVip;
import com.ixnorex.messenger.dao.CarreVipDao;
import com.ixnorex.messenger.dao.Contact;
import com.ixnorex.messenger.dao.Numero;
import com.ixnorex.messenger.retrofit.RetrofitServiceFactory;
import com.ixnorex.messenger.retrofit.api.CreateRoomApi;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.utility.AppUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.XMPPException.XMPPErrorException;
import org.jivesoftware.smackx.bookmarks.BookmarkManager;
import org.jivesoftware.smackx.muc.MultiUserChat;

final class CreateGroupTask extends AsyncTask {

	public String groupName, groupId;
	public MaterialDialog progressDialog;
	final CreateRoom activity;
	final ArrayList selectedContacts;

	CreateGroupTask(final CreateRoom activity, final ArrayList selectedContacts){
		this.activity = activity;
		this.selectedContacts = selectedContacts;
	}

	/**
	 * Runs off the UI thread. On error it returns null.
	 */
	private MultiUserChat createChatRoom() {
		try {
			this.activity.chat = ServiceConnexionXmpp.getMultiUserChatManager()
				.getMultiUserChat(this.groupId + AppUtils.mucAddressSuffix);
			// create takes the group id as this user's nickname, and changeSubject then puts the
			// typed name in as the room subject.
			this.activity.chat.create(this.groupId);
			this.activity.chat.changeSubject(this.groupName);
			return this.activity.chat;
		} catch (final XMPPErrorException | SmackException e) {
			e.printStackTrace();
			// This runs on the background thread, so any UI reaction has to be posted to the
			// activity's UI thread.
			this.activity.runOnUiThread(new ConnectionErrorRunnable(this));
			return null;
		}
	}

	private void joinRoomAndInvite(final MultiUserChat chat) {
		super.onPostExecute(chat);
		new StringBuilder("onPostExecute nom_group : ").append(this.groupName);
		new StringBuilder("onPostExecute gid : ").append(this.groupId);

		try {
			try {
				// The current login is the nickname and the bookmark is set to autojoin. An
				// XMPPException is only logged, and the nested finally blocks still save locally,
				// call the API and send invitations.
				this.activity.chat.join(ServiceConnexionXmpp.getCurrentUser().getLogin());
				BookmarkManager.getBookmarkManager(ServiceConnexionXmpp.getXmppConnection())
					.addBookmarkedConference(this.groupName, this.activity.chat.getRoom(), true,
					ServiceConnexionXmpp.getCurrentUser().getLogin(), null);
			} catch (XMPPException e) {
				e.printStackTrace();
			} finally {
				try {
					// An existing local group is matched by gid. If none is found, a new CarreVip
					// is inserted. Otherwise the first match is renamed to the typed name and
					// updated.
					final List<CarreVip> carreVips = this.activity.session.getCarreVipDao().queryBuilder()
						.where(CarreVipDao.Properties.gid.eq(this.groupId)).list();
					new StringBuilder("lst_carre_vip.size() : ").append(carreVips.size());
					if (carreVips.size() == 0) {
						this.activity.group = new CarreVip(null, null, this.groupName, this.groupId,
							ServiceConnexionXmpp.getCurrentUser().getLogin(),false, "","", "",
							true, null, null);
						this.activity.session.getCarreVipDao().insert(this.activity.group);
						new StringBuilder()
							.append(this.activity.group.getNom())
							.append(" : ")
							.append(this.activity.group.getPrenom());
					} else {
						this.activity.group = carreVips.get(0);
						this.activity.group.setNom(this.groupName);
						this.activity.session.getCarreVipDao().update(this.activity.group);
						new StringBuilder()
							.append(this.activity.group.getNom())
							.append(" : ")
							.append(this.activity.group.getPrenom());
					}
				} catch (SQLiteConstraintException e) {
					e.printStackTrace();
				} finally {
					try {
						this.activity.json = new JsonObject();
						final JsonArray numbers = new JsonArray();
						final Iterator contactIterator = this.selectedContacts.iterator();

						while (contactIterator.hasNext()) {
							final Iterator numeroIterator = ((Contact) contactIterator.next()).getNumeros().iterator();

							while (numeroIterator.hasNext()) {
								final Numero numero = (Numero) numeroIterator.next();
								numbers.add(new JsonPrimitive(numero.getInternationalNumber()));
							}
						}

						// The body pairs the group's getPrenom value with every international
						// number. The createRoom call itself sends the login and that same value,
						// and RoomCreatedCallback handles the reply.
						this.activity.json.addProperty("nomgrp", this.activity.group.getPrenom());
						this.activity.json.add("numero", numbers);
						RetrofitServiceFactory.createService(CreateRoomApi.class, AppUtils.webUrl)
							.createRoom(ServiceConnexionXmpp.getCurrentUser().getLogin(),
								this.activity.group.getPrenom(), new RoomCreatedCallback(this));
						// Every number of every selected contact gets its own invitation, so a
						// contact with two numbers is invited twice. Any exception stops the
						// remaining invites and is only logged.
						final Iterator inviteContactIterator = this.selectedContacts.iterator();

						while (inviteContactIterator.hasNext()) {
							final Iterator inviteNumeroIterator = ((Contact) inviteContactIterator.next()).getNumeros().iterator();

							while (inviteNumeroIterator.hasNext()) {
								final Numero numero = (Numero) inviteNumeroIterator.next();
								this.activity.chat.invite(numero.getInternationalNumber() + AppUtils.chatAddressSuffix,
									this.groupName);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// The listener is attached even if the API call or the invitations failed.
						this.activity.chat
							.addParticipantStatusListener(new ChatParticipantStatusListener(this));
					}
				}
			}

			// The success dialog also appears when bookmarking, saving or inviting failed, because
			// those errors were caught above.
			this.progressDialog.dismiss();
			(new MaterialDialog.Builder(this.activity)).content(R.string.group_bien_cree).positiveText(R.string.OkButton)
				.callback(new StartPrivateRoomCallback(this)).show();
		} catch (SmackException | IllegalStateException e) {
			// A SmackException from join still runs all the finally steps above before it lands
			// here. It then replaces the success dialog with a check-connection message.
			e.printStackTrace();
			this.progressDialog.dismiss();
			(new MaterialDialog.Builder(this.activity)).content(R.string.check_connexion).positiveText(R.string.OkButton).show();
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		this.progressDialog = new MaterialDialog.Builder(this.activity).content(this.activity.getString(R.string.creating_room))
			.progress(true, 0).cancelable(false).show();
		// The name is read from the view here, on the UI thread, before the background step runs.
		this.groupName = this.activity.groupNameInput.getText().toString();
		final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		// The id holds the local time down to the second, so two tasks started within the same
		// second get the same id.
		this.groupId = "private_" + dateFormat.format(new Date()) + "_android";
	}

	@Override
	protected final Object doInBackground(final Object[] params) {
		return this.createChatRoom();
	}

	@Override
	protected final void onPostExecute(final Object result) {
		// A null result means createChatRoom failed and has already posted its error handling, so
		// only the progress dialog is closed.
		if (result == null) {
			this.progressDialog.dismiss();
			return;
		}
		this.joinRoomAndInvite((MultiUserChat) result);
	}
}
