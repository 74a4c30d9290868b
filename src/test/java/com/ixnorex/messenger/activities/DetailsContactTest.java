/*
 * Checks a contact's details screen for a phone-book contact with two numbers, one an app user's
 * and one not. The app user's number opens a chat, and the other leads through two dialogs to an
 * SMS invitation intent. AppDriver plays the phone and is closed after each test.
 */
package com.ixnorex.messenger.activities;

import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixnorex.messenger.AppDriver;
import com.ixnorex.messenger.Hosts;
import com.ixnorex.messenger.PhoneBook;
import com.ixnorex.messenger.R;
import com.ixnorex.messenger.utility.AppUtils;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A contact's details, opened from the contacts tab: its numbers, a chat or an SMS invitation. */
@RunWith(RobolectricTestRunner.class)
public class DetailsContactTest {

    private final AppDriver phone = new AppDriver();

    @After
    public void switchOff() {
        // Runs after each test so the phone driver's state does not carry into the next test.
        phone.close();
    }

    @Test
    public void numbersOpenTheChatOrAnInvitation() throws Exception {
        String me = Hosts.newNumber(), bob = Hosts.newNumber();
        String password = Hosts.signUp(me, "token-" + me);
        Hosts.signUp(bob, "token-" + bob);
        PhoneBook.install();
        // Bob's mobile is entered in a leading-zero form built from his number's fifth char on, so
        // the app has to match it to his account; the home number belongs to no user.
        PhoneBook.add(1, "Bob", "0" + bob.substring(4), Phone.TYPE_MOBILE);
        PhoneBook.add(1, "Bob", "01 00 00 00 03", Phone.TYPE_HOME);
        MainActivity main = phone.signedIn(me, password, "Alice", "token-" + me);
        ((SmartTabLayout) main.findViewById(R.id.viewpagertab)).getTabAt(1).performClick();
        RecyclerView contacts = ((View) main.findViewById(R.id.radiogroup).getParent()).findViewById(R.id.recyclerView);
        // The contacts list sits beside the radio group under the second tab; the wait ends when
        // Bob's single row is shown.
        phone.runUntil("Bob in the contacts", 10000, () -> contacts.getChildCount() == 1);
        contacts.getChildAt(0).performClick();
        phone.runUntil("Bob's details", 5000, () -> phone.current() instanceof DetailsContact);
        DetailsContact details = (DetailsContact) phone.current();
        assertEquals("Bob", details.titleView.getText().toString());
        // Three children are a header row and then the two numbers, so the mobile is child 1 and
        // the home number child 2.
        phone.runUntil("the numbers", 2000, () -> details.listView.getChildCount() == 3);
        View mobile = details.listView.getChildAt(1), home = details.listView.getChildAt(2);
        assertEquals(details.getString(R.string.contact_type_mobile) + " " + "0" + bob.substring(4) + " "
                + details.getString(R.string.status_fun), texts(mobile));
        // The home number shows with its spaces removed and an empty status, hence the trailing
        // space.
        assertEquals(details.getString(R.string.contact_type_maison) + " 0100000003 ", texts(home));
        assertEquals(View.VISIBLE, mobile.findViewById(R.id.image).getVisibility());
        // Only the app user's row shows the image; the other keeps its space as INVISIBLE.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.image).getVisibility());

        // An app user's number opens the chat with that user.
        details.listView.performItemClick(mobile, 1, 0);
        phone.runUntil("the chat", 5000, () -> phone.current() instanceof Chat);
        // The chat is opened on Bob's chat address, his number plus the chat suffix.
        assertEquals(bob + AppUtils.chatAddressSuffix, phone.current().getIntent().getStringExtra("numero_contact"));
        phone.current().finish();

        // Another number offers an SMS invitation to the number picked.
        details.listView.performItemClick(home, 2, 0);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming the first dialog opens a second one that lists the contact's numbers to
        // choose from.
        RecyclerView choices = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        phone.runUntil("the numbers to choose from", 2000, () -> choices.getChildCount() == 2);
        // Child 1 of the choices is the home number, which the SMS intent's address then carries.
        choices.getChildAt(1).performClick();
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("0100000003", sms.getStringExtra("address"));
        assertEquals(details.getString(R.string.app_share_sms), sms.getStringExtra("sms_body"));
    }

    private static String texts(View row) {
        // Joins a row's type, number and status texts with single spaces, so an empty status still
        // leaves a trailing space.
        return ((TextView) row.findViewById(R.id.type_numero)).getText() + " "
                + ((TextView) row.findViewById(R.id.numero)).getText() + " "
                + ((TextView) row.findViewById(R.id.status_details)).getText();
    }
}
