/*
 * Writes one row of each kind the app stores: an account, a contact with a number, a chat message,
 * a group and a group message. It then reads each back through a second session. Links between
 * rows come from keys set on insert: the number refers to the contact's id, and the group message
 * to the group's gid.
 */
package com.ixnorex.messenger.dao;

import com.ixnorex.messenger.utility.AppUtils;
import com.ixnorex.messenger.utility.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app's database, opened as MyApplication opens it, through its DaoSession. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Test
    public void storesAndReadsBackEachKindOfRow() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        DaoSession session = app.getDaoSession();

        UserAccount account = new UserAccount(null, "0033612345678", "1234", "", "", "Alice", "",
                "0033", "FR", "Disponible", "France", "token-1", "", true, false);
        session.getUsersDao().insert(account);

        Contact contact = new Contact(null, 7L, "Bob", true, false, null, true);
        session.getContactDao().insert(contact);
        // contact.getId() is filled in by the insert above, which links this number to Bob.
        session.getNumerosDao().insert(new Numero(null, "06 98 76 54 32", "0033698765432", null, null,
                null, null, null, null, 2, true, false, true, false, contact.getId()));

        session.getMessageDao().insert(new ChatMessage(null, "id-1", 1, "Salut", new Date(), 1000L,
                "0033698765432" + AppUtils.chatAddressSuffix, AppUtils.pendingCount, AppUtils.choiceNone));

        CarreVip group = new CarreVip(null, null, "Amis", "private_20261216120000_android",
                "0033612345678", false, null, null, null, true, null, null);
        session.getCarreVipDao().insert(group);
        session.getMessageGroupDao().insert(new Conversation(null, "id-2", group.getGid(), "0033698765432",
                "Bob", 2, "Bonjour", AppUtils.choiceNone, AppUtils.typeMobile, new Date(), false));

        // A new session reads the rows back from the database, not from the first session's cache.
        DaoSession reader = app.getDaoSession();
        // Key 1 is the account because it is the first row in that table of a fresh database.
        UserAccount stored = reader.getUsersDao().load(1L);
        assertEquals("0033612345678", stored.getLogin());
        assertEquals("1234", stored.getPassword());
        assertEquals("Alice", stored.getName());
        assertEquals("token-1", stored.getGcmToken());

        Contact storedContact = reader.getContactDao().queryBuilder()
                .where(ContactDao.Properties.nom.eq("Bob")).unique();
        // getNumeros follows the contact's relation to the numbers stored with its id.
        assertEquals("0033698765432", storedContact.getNumeros().get(0).getNumeroFormatInternational());

        List<ChatMessage> messages = reader.getMessageDao().queryBuilder()
                .where(MessageDao.Properties.Jid.eq("0033698765432" + AppUtils.chatAddressSuffix)).list();
        assertEquals("Salut", messages.get(0).getBody());

        // The group is found by its gid, and its messages by that same value as group id.
        CarreVip storedGroup = reader.getCarreVipDao().queryBuilder()
                .where(CarreVipDao.Properties.Gid.eq("private_20261216120000_android")).unique();
        assertEquals("Amis", storedGroup.getName());
        List<Conversation> groupMessages = reader.getMessageGroupDao().queryBuilder()
                .where(MessageGroupDao.Properties.GroupId.eq(storedGroup.getGid())).list();
        assertEquals("Bonjour", groupMessages.get(0).getBody());
        // The group message's status is the mobile type it was stored with.
        assertTrue(groupMessages.get(0).getStatus() == AppUtils.typeMobile);
    }
}
