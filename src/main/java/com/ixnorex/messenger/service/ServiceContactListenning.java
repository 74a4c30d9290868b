package com.ixnorex.messenger.service;

import android.app.IntentService;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Log;

import com.ixnorex.messenger.dao.Contact;
import com.ixnorex.messenger.dao.ContactDao;
import com.ixnorex.messenger.dao.Numero;
import com.ixnorex.messenger.dao.NumerosDao;

import java.util.List;
import java.util.ListIterator;

public class ServiceContactListenning extends IntentService {

    String TAG = ServiceContactListenning.class.getName();
    List<Contact> contacts;
    ContactDao contactDao;
    NumerosDao numerosDao;
    de.greenrobot.dao.query.LazyList<Numero> numerosList;
    int contactCount = 0;
    private ContentObserver contactObserver = new ContactsObserver(this, new Handler());
    private int counter = 0;

    public ServiceContactListenning() {
        super(ServiceContactListenning.class.getSimpleName());
    }

    /**
     * Communication Avec la base (Local) contacte du telephone *
     */

    final int countContacts() {
        this.counter = 0;
        int count = 0;
        Cursor names = null;
        try {
            names = this.getContentResolver().query(Phone.CONTENT_URI,
                    new String[]{Phone.NUMBER, Phone.DISPLAY_NAME, Phone.CONTACT_ID, Phone.TYPE}, null,
                    null, Phone.DISPLAY_NAME + " ASC");
            names.moveToFirst();
            while (!names.isAfterLast()) {
                String number = names.getString(names
                        .getColumnIndex(Phone.NUMBER));

                if (!number.isEmpty()) {
                    this.counter++;
                }
                names.moveToNext();
            }

            count = this.counter;
        } catch (Exception e) {
        } finally {
            if (names != null) {
                names.close();
            }
        }
        return count;
    }

    public final void syncContacts() {
        Contact contact;
        Numero phoneNumber;
        int permanantIds;
        String displayName;
        int type;

        Cursor names = this.getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.NUMBER, Phone.DISPLAY_NAME, Phone.CONTACT_ID, Phone.PHOTO_THUMBNAIL_URI, Phone.TYPE}, null, null, Phone.DISPLAY_NAME + " ASC");
        names.moveToFirst();
        while (!names.isAfterLast()) {
            String number = names.getString(names
                    .getColumnIndex(Phone.NUMBER));
            displayName = names.getString(names
                    .getColumnIndex(Phone.DISPLAY_NAME));
            permanantIds = names.getInt(names
                    .getColumnIndex(Phone.CONTACT_ID));
            type = names.getInt(names
                    .getColumnIndex(Phone.TYPE));

            if (number != null && !number.isEmpty()) {
                try {
                    String formattedNumber = number.replaceAll(" ", "").replace("+", "00").replaceAll(" ", "");
                    List<Contact> contactList = contactDao.queryBuilder()
                            .where(ContactDao.Properties.contactId.eq(permanantIds)).list();

                    if (contactList.size() == 0) {
                        contact = new Contact(null, Long.valueOf(permanantIds),
                                displayName, false, false, null, false);
                        contactDao.insert(contact);
                        phoneNumber = new Numero(null,
                                number.replaceAll(" ", ""), formattedNumber, "", "",
                                "", "", null, "", type, false, false,
                                true, false, contact.getId());
                        numerosDao.insert(phoneNumber);
                        new StringBuilder().append(contact.getLocalId()).append(" ").append(contact.getNom()).append(" ").append(phoneNumber.getNumber());
                    } else {
                        ListIterator<Contact> contactIterator = contactList
                                .listIterator();
                        while (contactIterator.hasNext()) {
                            contact = contactIterator
                                    .next();

                            de.greenrobot.dao.query.QueryBuilder queryBuilder = numerosDao.queryBuilder();
                            queryBuilder.where(
                                    NumerosDao.Properties.numero.like("%"
                                            + number.replaceAll(" ", "") + "%"),
                                    NumerosDao.Properties.contactId.eq(contact
                                            .getLocalId()));

                            List<Numero> numeroList = queryBuilder.list();
                            if (numeroList.size() == 0) {
                                phoneNumber = new Numero(
                                        null,
                                        number.replaceAll(" ", ""),
                                        formattedNumber,
                                        "",
                                        "",
                                        "",
                                        "",
                                        null,
                                        "",
                                        type,
                                        false, false,
                                        true,
                                        false,
                                        contact.getId());
                                numerosDao.insert(phoneNumber);
                                new StringBuilder().append(contact.getLocalId()).append(" ").append(contact.getNom()).append(" ").append(phoneNumber.getNumber());
                            } else if (numeroList.size() == 1) {
                                phoneNumber = numeroList.get(0);
                                phoneNumber.setNumber(number.replaceAll(" ", ""));
                                phoneNumber.setType(type);
                                numerosDao.update(phoneNumber);
                                Contact contactExist = phoneNumber
                                        .getContact();
                                contactExist.setNom(displayName);
                                contactDao.update(contactExist);
                                new StringBuilder().append(contactExist.getLocalId()).append(" ").append(contactExist.getNom()).append(" ").append(phoneNumber.getNumber());

                            } else {
                                ListIterator<Numero> numeroIterator = numeroList
                                        .listIterator();
                                while (numeroIterator.hasNext()) {
                                    phoneNumber = numeroIterator.next();
                                    new StringBuilder().append(phoneNumber.getNumber()).append(" ").append(phoneNumber.getContact().getNom());
                                    phoneNumber
                                            .setNumber(number.replaceAll(
                                                    " ", ""));
                                    Contact contactExist = phoneNumber
                                            .getContact();
                                    new StringBuilder().append(contactExist.getLocalId()).append(" ").append(contactExist.getNom()).append(" ").append(phoneNumber.getNumber());
                                    contactExist.setNom(displayName);
                                    contactDao.update(contactExist);
                                    numerosDao.update(phoneNumber);
                                    new StringBuilder().append(contactExist.getLocalId()).append(" ").append(contactExist.getNom()).append(" ").append(phoneNumber.getNumber());
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Contact sync failed for contact " + permanantIds, e);
                }

            }
            names.moveToNext();
        }

        names.close();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.getContentResolver().registerContentObserver(Phone.CONTENT_URI, true, this.contactObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (numerosList != null) {
            numerosList.close();
        }
        try {
            this.getContentResolver().unregisterContentObserver(
                    this.contactObserver);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        contactDao = ServiceConnexionXmpp.getDaoSession()
                .getContactDao();
        numerosDao = ServiceConnexionXmpp.getDaoSession()
                .getNumerosDao();
        if (numerosList != null) {
            numerosList.close();
        }
        numerosList = numerosDao.queryBuilder()
                .build().listLazy();
        this.contactCount = countContacts();

        new StringBuilder().append(TAG).append(" Contact Service");
        new StringBuilder().append(this.contactCount);


    }
}
