/*
 * Lists contacts from the local DAO session, by default those with isGinger set, sorted by nom.
 * The list is built in onCreateView and rebuilt on each BusStub event, which arrives only while
 * the fragment is registered on the bus between onResume and onPause. Typing in the search view
 * filters the list according to which segment of the radio group is checked. Each time the page
 * becomes visible it starts a contact check and a PresenceSubscribeTask. The options menu opens
 * the system screen for inserting a contact, and returning from it starts
 * ServiceContact.startAddContactInLocal.
 */
package com.ixnorex.messenger.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ixnorex.messenger.R;
import com.ixnorex.messenger.bus.BusStub;
import com.ixnorex.messenger.bus.EventBusHolder;
import com.ixnorex.messenger.dao.Contact;
import com.ixnorex.messenger.dao.ContactDao;
import com.ixnorex.messenger.dao.DaoSession;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.service.ServiceContact;
import com.ixnorex.messenger.utility.SegmentedGroup;

import java.util.List;

public class ContactFragment extends Fragment implements SearchView.OnQueryTextListener {

    private static final String TAG = ContactFragment.class.getName();
    private int mode = 3;
    ProgressBar progressBar;
    private SegmentedGroup segmentedGroup;
    ImageView noContactImage;
    DaoSession daoSession;
    RecyclerView recyclerView;
    /**
     * The list shown for the first segment, replaced by onCreateView, onEvent and the
     * first-segment search branch.
     */
    List<Contact> contacts;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the visible case acts, and it acts again each time the page is shown, so the check
        // and the task can start many times.
        if (isVisibleToUser) {
            ServiceContact.startCheckContactsAreGinger(getActivity());
            loadContacts();
        }
    }

    private void loadContacts() {
        // A new PresenceSubscribeTask is created and executed on every call and is given this
        // fragment.
        new PresenceSubscribeTask(this).execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact, container, false);

        // The session comes from a static accessor on ServiceConnexionXmpp, the same source
        // StickerAdapter uses.
        daoSession = ServiceConnexionXmpp.getDaoSession();
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected would not
        // be called.
        setHasOptionsMenu(true);

        contacts = daoSession.getContactDao().queryBuilder().where(ContactDao.Properties.isGinger.eq(true)).orderAsc(ContactDao.Properties.nom).build().list();

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        segmentedGroup = (SegmentedGroup) view.findViewById(R.id.radiogroup);
        noContactImage = (ImageView) view.findViewById(R.id.no_contact);

        // This RecyclerView is new and has no layout manager yet, so the saved index is 0 and the
        // list starts at the top.
        resetLayoutManager(recyclerView);

        daoSession.getContactDao().queryBuilder().where(ContactDao.Properties.isGinger.eq(true), ContactDao.Properties.dateBeingGinger.isNotNull()).orderAsc(ContactDao.Properties.nom).build().list().size();
        ContactAdapter adapter = new ContactAdapter(this, contacts);
        recyclerView.setAdapter(adapter);
        // An empty result keeps the progress bar showing and any contact hides it; onEvent applies
        // the same rule.
        if (adapter.getItemCount() == 0) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
        setupListeners();
        return view;
    }

    private void setupListeners() {
        segmentedGroup.setOnCheckedChangeListener(new ContactCheckedListener(this));
    }

    /**
     * Called by the event bus for each BusStub event. It reloads the full isGinger list and sets a
     * new adapter whichever segment is checked, so any search filter in effect is replaced.
     */
    public void onEvent(BusStub event) {
        contacts = daoSession.getContactDao().queryBuilder().where(ContactDao.Properties.isGinger.eq(true)).orderAsc(ContactDao.Properties.nom).build().list();
        ContactAdapter adapter = new ContactAdapter(this, contacts);
        recyclerView.setAdapter(adapter);
        if (adapter.getItemCount() == 0) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case R.id.create_new_contact:

                Intent intent = new Intent(Intent.ACTION_INSERT);
                intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                // The request code 8 must match the check in onActivityResult.
                startActivityForResult(intent, 8);
                result = true;
                break;
            default:
                // Other items, including the search item, go to the superclass.
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 8 is the insert screen above: the phone book is imported again, as in
        // ContactFragmentVariant.
        if (requestCode == 8) {
            // resultCode and data are not checked, so leaving the insert screen without saving
            // also starts the import.
            ServiceContact.startAddContactInLocal(getActivity());
        }
    }

    /**
     * Replaces the layout manager with a new vertical LinearLayoutManager and keeps the first
     * fully visible row in view. If row 12 was the first fully visible row, the new manager starts
     * scrolled to 12. The cast requires any existing manager to be a LinearLayoutManager.
     */
    public void resetLayoutManager(RecyclerView coupEtage) {
        int dernierIndex = 0;
        if (coupEtage.getLayoutManager() != null) {
            dernierIndex = ((LinearLayoutManager) coupEtage.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        }
        coupEtage.setLayoutManager(new LinearLayoutManager(getActivity()));
        coupEtage.scrollToPosition(dernierIndex);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_contact, menu);
        MenuItem menuItem = menu.findItem(R.id.menu_search);
        // The action view must be the support SearchView imported here, or the cast throws
        // ClassCastException.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        // From here on, every edit of the search text calls onQueryTextChange.
        searchView.setOnQueryTextListener(this);

        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onQueryTextChange(String queryString) {

        // Any exception from the segment lookup, the query or the view updates is caught below and
        // discarded, leaving whatever state had been reached.
        try {

            // The checked segment is found by its child index: 0 searches isGinger contacts only,
            // and 1 searches all contacts. With nothing checked the id is -1, the lookup finds no
            // view, the index is -1, and nothing changes.
            int selectedId = segmentedGroup.getCheckedRadioButtonId();
            View radioButton = segmentedGroup.findViewById(selectedId);

            int position1 = segmentedGroup.indexOfChild(radioButton);


            if (position1 == 1) {
                // The query is wrapped in % wildcards, so "an" matches any nom containing "an".
                // trim runs after the % signs are added, so " an " becomes "% an %" and keeps its
                // inner spaces. An empty query gives "%%", which matches every row.
                List<Contact> queryContactNoGinger = daoSession.getContactDao().queryBuilder().where(ContactDao.Properties.nom.like(("%" + queryString + "%").trim())).orderAsc(ContactDao.Properties.nom).list();
                ContactAdapter contactAdpter = new ContactAdapter(this, queryContactNoGinger);
                recyclerView.setAdapter(contactAdpter);


                // In this segment an empty result shows the no-contact image and hides the list,
                // and the progress bar is left as it was.
                if (contactAdpter.getItemCount() == 0) {
                    noContactImage.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    noContactImage.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            } else if (position1 == 0) {

                // Same pattern, limited to isGinger contacts; the result also replaces the
                // contacts field that onEvent and onCreateView set.
                contacts = daoSession.getContactDao().queryBuilder().where(ContactDao.Properties.nom.like(("%" + queryString + "%").trim()), ContactDao.Properties.isGinger.eq(true)).orderAsc(ContactDao.Properties.nom).list();

                ContactAdapter adapter = new ContactAdapter(this, contacts);
                recyclerView.setAdapter(adapter);


                // Here an empty result shows both the progress bar and the no-contact image.
                if (adapter.getItemCount() == 0) {
                    progressBar.setVisibility(View.VISIBLE);
                    noContactImage.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    noContactImage.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            }


        } catch (Exception e) {

        }
        // Returning false lets the SearchView also carry out its default handling of the text
        // change.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting does nothing, since filtering already happens on every change; false leaves
        // the submit to the SearchView's default handling.
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with register in onResume, so onEvent receives events only while the fragment is
        // resumed.
        EventBusHolder.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBusHolder.getDefault().register(this);
    }


}
