/*
 * Exercises the contacts tab, the second page of MainActivity's pager, against a fake phone book
 * and the test backend. PhoneBook holds Bob, who has an account, and Zoé, who does not. The tab is
 * checked for importing them, listing only Bob as an app user, asking Bob for presence, searching
 * in both segments and importing a contact added through the phone book's insert screen.
 */
package com.ixnorex.messenger.fragment;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.ixnorex.messenger.AppDriver;
import com.ixnorex.messenger.Hosts;
import com.ixnorex.messenger.PhoneBook;
import com.ixnorex.messenger.R;
import com.ixnorex.messenger.activities.MainActivity;
import com.ixnorex.messenger.utility.AppUtils;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The contacts tab: the phone book, its app users, search, segments and a new contact. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    private final AppDriver phone = new AppDriver();

    @After
    public void switchOff() {
        phone.close();
    }

    @Test
    public void phoneBookAppUsersSearchAndNewContact() throws Exception {
        String me = Hosts.newNumber(), bob = Hosts.newNumber();
        String password = Hosts.signUp(me, "token-" + me);
        String bobPassword = Hosts.signUp(bob, "token-" + bob);
        PhoneBook.install();
        // Bob's entry takes the national form of his number: "0" plus all but its first four
        // characters, so 0033612345678 would be stored as 0612345678.
        PhoneBook.add(1, "Bob", "0" + bob.substring(4), Phone.TYPE_MOBILE);
        PhoneBook.add(2, "Zoé", "06 00 00 00 01", Phone.TYPE_HOME);
        MainActivity main = phone.signedIn(me, password, "Alice", "token-" + me);
        ContactFragment contacts = (ContactFragment) ((FragmentPagerItemAdapter)
                ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter()).getPage(1);
        // Both phone-book numbers are imported before the tab is checked.
        phone.runUntil("the phone book imported", 5000, () -> contacts.daoSession.getNumerosDao().count() == 2);
        XMPPTCPConnection bobPhone = Hosts.phone(bob, bobPassword);

        // The tab shows the app users; a later visit asks them for their presence.
        SmartTabLayout tabs = (SmartTabLayout) main.findViewById(R.id.viewpagertab);
        tabs.getTabAt(1).performClick();
        phone.runUntil("Bob as app user", 10000, () -> names(contacts).equals(List.of("Bob")));
        // Leaving the tab and coming back is the later visit that sends the subscription request
        // seen from Bob's roster.
        tabs.getTabAt(0).performClick();
        tabs.getTabAt(1).performClick();
        phone.runUntil("the subscription at Bob", 10000,
                () -> Roster.getInstanceFor(bobPhone).getEntry(me + AppUtils.chatAddressSuffix) != null);
        bobPhone.disconnect();

        // The first segment searches the app users only, the second every contact.
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView();
        // In the app-users segment Zoé matches nothing, so the empty-list image shows.
        search.setQuery("zo", false);
        assertEquals(View.VISIBLE, contacts.noContactImage.getVisibility());
        // The query is cleared before switching to every contact, so the wait sees both names.
        search.setQuery("", false);
        contacts.getView().findViewById(R.id.radiobutton_tous).performClick();
        phone.runUntil("every contact", 2000, () -> names(contacts).equals(List.of("Bob", "Zoé")));
        // Only the app user's row shows its image: visible for Bob, invisible for Zoé.
        assertEquals(View.VISIBLE, contacts.recyclerView.getChildAt(0).findViewById(R.id.image).getVisibility());
        assertEquals(View.INVISIBLE, contacts.recyclerView.getChildAt(1).findViewById(R.id.image).getVisibility());
        search.setQuery("zo", false);
        phone.runUntil("the search result", 2000, () -> names(contacts).equals(List.of("Zoé")));

        // The phone book's insert screen saves a new contact, then the app imports it.
        toolbar.getMenu().performIdentifierAction(R.id.create_new_contact, 0);
        // The menu action only starts the phone book's insert activity, read here from
        // Robolectric's record of started activities.
        Intent insert = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ContactsContract.Contacts.CONTENT_TYPE, insert.getType());
        // Yann is added to the phone book before the result comes back, as the insert screen would
        // have saved him.
        PhoneBook.add(3, "Yann", "06 00 00 00 02", Phone.TYPE_WORK);
        shadowOf(main).receiveResult(insert, Activity.RESULT_OK, null);
        phone.runUntil("Yann imported", 5000, () -> contacts.daoSession.getNumerosDao().count() == 3);
        search.setQuery("ya", false);
        phone.runUntil("the new contact found", 2000, () -> names(contacts).equals(List.of("Yann")));
    }

    /** The names the list shows. */
    private static List<String> names(ContactFragment contacts) {
        // Collects the name of each row the list currently has as a child, in display order.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < contacts.recyclerView.getChildCount(); i++) {
            names.add(((TextView) contacts.recyclerView.getChildAt(i).findViewById(R.id.nom_contact)).getText().toString());
        }
        return names;
    }
}
