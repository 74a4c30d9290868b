package com.ixnorex.messenger.activities;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixnorex.messenger.dao.Contact;
import com.ixnorex.messenger.dao.MembreCarresVip;
import com.ixnorex.messenger.dao.Numero;
import com.ixnorex.messenger.dao.NumerosDao;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;

import java.util.Date;

/**
 * Handles a tap on a member row. It first makes sure the member's number is stored locally, then
 * picks option labels and a callback based on the current user's role and on whether the number is
 * already a phone contact.
 */
final class MemberClickListener implements View.OnClickListener {
	final RoomMembersAdapter adapter;

	//le constructeur de MemberClickListener prends en parametre un objet de type RoomMembersAdapter
	MemberClickListener(RoomMembersAdapter adapter) {
		this.adapter = adapter;
	}
	@Override
	public void onClick(View view) {
		String[] items ;
		// The child's layout position indexes the adapter's members list, so both must keep the
		// same order.
		MembreCarresVip member = adapter.members.get(adapter.activity.membersList.getChildLayoutPosition(view));
		/*******************************************************
		 * On cherche si le numero existe dans la base de donnees
		 * Si le numero n'existe pas on enregistre un contact et son numero dans la base de donnees
		 * ****************************************************/
		try {
			// Only a number with no stored entry gets a new contact and number row. An existing
			// entry is left untouched.
			if (ServiceConnexionXmpp.getDaoSession().getNumerosDao().queryBuilder().where(NumerosDao.Properties.NumeroFormatInternational.eq(member.getNumero())).build().list().size() == 0) {
				Contact contact = null;
				Numero numero = null;
				try {
					contact = new Contact(null, Long.valueOf(new Date().getTime()), member.getNumero(), true, false, null, false);
					/**
					 * On insert le contact dans la base de donnees
					 */
					ServiceConnexionXmpp.getDaoSession().getContactDao().insert(contact);
					new StringBuilder("Ajout contact").append(contact.getNom()).append(" dans la base de donnÃ©es");
				} catch (Exception exception) {
					exception.printStackTrace();
				} finally {
					// This sits in finally, but the number row is stored only when the contact
					// was inserted and has an id. It is given the contact's id.
					if (contact != null && contact.getId() != null) {
						numero = new Numero(null, member.getNumero(), member.getNumero(), "", "", "", "", null, "", Integer.valueOf(2), Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false), contact.getId());
						ServiceConnexionXmpp.getDaoSession().getNumerosDao().insert(numero);
						new StringBuilder("Ajout Numero").append(numero.getDisplayName()).append(" dans la base de donnÃ©es");
					}
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			/**
			 * on verifie si l'utilisateur courant est admin du groupe
			 */
			if (adapter.isCurrentUserAdmin()) {
				// The options are chosen in finally, so they are offered even after a failed
				// insert. Admins always get the ban option, whatever the member's contact status.
				items = new String[]{"Envoyer un message", "Voir profil", "Bannir du groupe"};
				new MaterialDialog.Builder(adapter.activity).items((CharSequence[]) items).itemsCallback(new MemberActionCallback(this, member)).show();
			} else {
				// For numbers that start with the current user's area prefix, the contacts check
				// also tries the number without its first four characters. A match on either one
				// drops "Ajouter aux contacts".
				if (member.getNumero().startsWith(ServiceConnexionXmpp.getCurrentUser().getAreaPrefix())) {
					if (!ListroomMembers.isPhoneNumberInContacts(adapter.activity, member.getNumero()) && !ListroomMembers.isPhoneNumberInContacts(adapter.activity, member.getNumero().substring(4))) {
						items = new String[]{"Envoyer un message", "Voir profil", "Ajouter aux contacts"};
						new MaterialDialog.Builder(adapter.activity).items((CharSequence[]) items).itemsCallback(new AddContactDialogCallback(this, member)).show();
					} else {
						items = new String[]{"Envoyer un message", "Voir profil"};
						new MaterialDialog.Builder(adapter.activity).items((CharSequence[]) items).itemsCallback(new OpenChatOrProfileCallback(this, member)).show();
					}
				} else {
					// Numbers without the local prefix are checked only in full.
					if (!ListroomMembers.isPhoneNumberInContacts(adapter.activity, member.getNumero())) {
						items = new String[]{"Envoyer un message", "Voir profil", "Ajouter aux contacts"};
						new MaterialDialog.Builder(adapter.activity).items((CharSequence[]) items).itemsCallback(new ContactActionListener(this, member)).show();
					} else {
						items = new String[]{"Envoyer un message", "Voir profil"};
						new MaterialDialog.Builder(adapter.activity).items((CharSequence[]) items).itemsCallback(new ProfileOrChatCallback(this, member)).show();
					}
				}
			}
		}

	}
}
