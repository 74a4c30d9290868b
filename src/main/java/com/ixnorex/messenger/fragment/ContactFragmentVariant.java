/*
 * Shows the isFubu contacts from the greenDAO session in a PinnedHeaderListView through
 * ContactVariantSectionAdapter, with a separate list for those whose lastSeen falls within
 * newUserThreshold days. onCreateView binds the views, fills both lists, and attaches
 * ContactVariantItemClickListener and ContactCheckedListener. It must run before the search or bus
 * callbacks, which read the fields it sets. Text typed in the menu's SearchView goes to
 * onQueryTextChange, which queries by name again and rebuilds the section adapter, choosing all
 * contacts or isFubu contacts from the checked radio button's index. The menu's create item opens
 * the system contact editor, and its result starts ServiceContact.startAddContactInLocal.
 */
package com.ixnorex.messenger.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.ixnorex.messenger.R;
import com.ixnorex.messenger.bus.BusStub;
import com.ixnorex.messenger.dao.Contact;
import com.ixnorex.messenger.dao.ContactDao;
import com.ixnorex.messenger.dao.DaoSession;
import com.ixnorex.messenger.listviewvariant.PinnedHeaderListView;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.service.ServiceContact;
import com.ixnorex.messenger.utility.SegmentedGroup;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("InflateParams")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ContactFragmentVariant extends Fragment implements SearchView.OnQueryTextListener {

    String className = ContactFragmentVariant.class.getName();

    PinnedHeaderListView contactListView;
    LayoutInflater inflater;
    SegmentedGroup radioGroup;
    RadioButton radioButtonFubu;
    RadioButton radioButtonTous;
    ImageView noContactView;
    RelativeLayout radioGroupLayout;
    ArrayList contactList;
    List<Contact> contacts;
    DaoSession daoSession;
    /**
     * Lazy result of the all-contacts search branch; the isFubu branch stores its result in
     * contacts instead.
     */
    private de.greenrobot.dao.query.LazyList<Contact> contactQuery;
    
    private ListView newUserList;
    private RelativeLayout newUserLayout;
    //The threshold upto which we consider a user as new in day units
    int newUserThreshold = 1;
    /**
     * Returns the resource id behind the theme's android:colorBackground, following references;
     * the result is 0 if the theme gives a literal colour, and callers pass it directly to
     * getColor.
     */
    public static int getBackgroundColorResId(Activity a) 
    {
        TypedValue tv = new TypedValue();
        a.getTheme().resolveAttribute(android.R.attr.colorBackground, tv, true);
        return tv.resourceId;
    }
    /**
     * Installs ContactCheckedListener on the radio group; radioGroup must already be bound, and
     * this runs at the end of onCreateView and again from onEvent.
     */
    private void setupRadioListener() {
        radioGroup.setOnCheckedChangeListener(new ContactCheckedListener(this));
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 8 is the one onOptionsItemSelected uses for the contact editor; the result
        // code is not checked here.
        if(requestCode == 8)
        {
            ServiceContact.startAddContactInLocal(getActivity());
        }
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
    {
        inflater.inflate(R.menu.menu_contact, menu);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_search));
        searchView.setOnQueryTextListener(this);
        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public View onCreateView(LayoutInflater inflaterPH, ViewGroup container, Bundle savedInstanceState)
    {

        View viewRoot=inflaterPH.inflate(R.layout.contact_list_variant, container,false);

        noContactView = (ImageView)viewRoot.findViewById(R.id.no_contact);
        radioButtonFubu = (RadioButton)viewRoot.findViewById(R.id.radiobutton_fubu);
        radioButtonTous = (RadioButton)viewRoot.findViewById(R.id.radiobutton_tous);
        radioGroupLayout = (RelativeLayout) viewRoot.findViewById(R.id.radiogroup_layout);
        contactListView = (PinnedHeaderListView)viewRoot.findViewById(R.id.listview_contact);
        newUserList = (ListView) viewRoot.findViewById(R.id.list_new_user);
        radioGroup = (SegmentedGroup)viewRoot.findViewById(R.id.radiogroup);
        newUserLayout = (RelativeLayout) viewRoot.findViewById(R.id.relay_new_user);
        inflater = LayoutInflater.from(getActivity());

        // Sets the segmented control's tint from two hex colour strings parsed at runtime.
        radioGroup.setTintColor(Color.parseColor("#666666"), Color.parseColor("#FFFFFFFF"));
        setHasOptionsMenu(true);

        daoSession = ServiceConnexionXmpp.getDaoSession();
        contactList = new ArrayList();
        // The main list starts with isFubu contacts only, fully loaded and sorted by nom.
        contacts = daoSession.getContactDao().queryBuilder().where(ContactDao.Properties.isFubu.eq(true)).orderAsc(ContactDao.Properties.nom).build().list();
        
        // Candidates for the new-user list are isFubu contacts that have a lastSeen value, so
        // every date converted below is non-null.
        final List<Contact> lst_contact_fubu_new = daoSession.getContactDao().queryBuilder().where(ContactDao.Properties.isFubu.eq(true),ContactDao.Properties.lastSeen.isNotNull()).orderAsc(ContactDao.Properties.nom).build().list();
        new StringBuilder("lst_contact_fubu_new : ").append(lst_contact_fubu_new.size());
        // The new-user layout becomes visible when this query returns rows, and is hidden again if
        // none pass the threshold test below.
        if(lst_contact_fubu_new.size() != 0)
        {
        	final List<Contact> newUserContactList = new ArrayList();
            
        	newUserLayout.setVisibility(View.VISIBLE);
            for (final Contact ct : lst_contact_fubu_new) 
            {
            	// Counts whole calendar days from the lastSeen date to today in the default time
            	// zone. With newUserThreshold 1 only a difference of 0 passes: a contact seen
            	// earlier today is kept, while one seen yesterday (1 day) is not. A future date
            	// gives a negative count and also passes.
            	if(org.joda.time.Days.daysBetween(new org.joda.time.LocalDate(ct.getLastSeen()), new org.joda.time.LocalDate(new Date())).getDays() < newUserThreshold){
            		new StringBuilder("ct.getNom : ").append(ct.getNom());
            		if(!newUserContactList.contains(ct))
                		newUserContactList.add(ct);
                    
                    // The adapter is rebuilt and set after each match, so the one left on
                    // newUserList holds every match in query order.
                    final ContactVariantAdapter adapter = new ContactVariantAdapter(this, newUserContactList);
                    newUserList.setAdapter(adapter);
            	}
            }
            if(newUserContactList.isEmpty())
            	newUserLayout.setVisibility(View.GONE);
        }else{
        	newUserLayout.setVisibility(View.GONE);
        }     
            
        if(contacts.size() != 0)
        {
            for (Contact ct : contacts) {
                contactList.add(ct);
            }
        }
        final ContactVariantSectionAdapter adapter = new ContactVariantSectionAdapter(this, contactList);

        adapter.setHeaderBackgroundColor(getResources().getColor(ContactFragmentVariant.getBackgroundColorResId(getActivity())));
        adapter.setHeaderTextColor(getResources().getColor(R.color.marro_clair_ginger));
        contactListView.setPinnedHeaderView(inflater.inflate(R.layout.pinned_header_listview_side_header, contactListView, false));
        contactListView.setAdapter(adapter);
        contactListView.setOnScrollListener(adapter);
        contactListView.setEnableHeaderTransparencyChanges(false);
        // Row taps go to ContactVariantItemClickListener, which is given this fragment; setAdapter
        // in later searches does not remove it.
        contactListView.setOnItemClickListener(new ContactVariantItemClickListener(this));
        //Resize list view
        ListViewHeights.setListViewHeightBasedOnChildren(newUserList);
        ListViewHeights.setListViewHeightBasedOnChildren(contactListView);
        
        if(adapter.getCount() == 0)
        {
            noContactView.setVisibility(View.VISIBLE);
            contactListView.setVisibility(View.GONE);
        }
        else
        {
            noContactView.setVisibility(View.GONE);
            contactListView.setVisibility(View.VISIBLE);
        }

        setupRadioListener();
        

        return viewRoot;
    }
    /**
     * Bus callback for BusStub events; it only installs the radio listener again, using the
     * radioGroup bound in onCreateView.
     */
    public void onEvent(BusStub busStub) {
        setupRadioListener();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) 
        {
        case R.id.create_new_contact:
        	// ACTION_INSERT with the contacts content type opens the system editor for a new
        	// contact, and request code 8 routes its result to onActivityResult.
        	Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
            // Sets the MIME type to match the Contacts Provider
            intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
            startActivityForResult(intent,8);
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Index 1 of the checked button searches all contacts and index 0 only isFubu ones. Each uses
     * the pattern %text%, so "jo" matches any nom containing jo. An index of -1, when nothing is
     * checked, changes nothing. Unlike onCreateView, this does not resize the lists. Exceptions
     * are swallowed, and false keeps the SearchView's default handling.
     */
    public boolean onQueryTextChange(String newText) {
        try
        {
            contactList = new ArrayList();
            int radioButtonID = radioGroup.getCheckedRadioButtonId();
            View radioButton = radioGroup.findViewById(radioButtonID);
            int idx = radioGroup.indexOfChild(radioButton);
            if (idx == 1) {
                contactQuery = daoSession.getContactDao().queryBuilder().where(ContactDao.Properties.nom.like(("%"+newText+ "%").trim())).orderAsc(ContactDao.Properties.nom).listLazy();
                if(contactQuery.size() != 0)
                {
                    for (Contact ct : contactQuery) {
                        contactList.add(ct);
                    }
                }
                // Each search builds the adapter and pinned header again, as onCreateView does.
                ContactVariantSectionAdapter adapter = new ContactVariantSectionAdapter(
                        this, contactList);
                adapter.setHeaderBackgroundColor(getResources().getColor(ContactFragmentVariant.getBackgroundColorResId(getActivity())));
                adapter.setHeaderTextColor(getResources().getColor(R.color.marro_clair_ginger));
                contactListView.setPinnedHeaderView(inflater.inflate(R.layout.pinned_header_listview_side_header, contactListView, false));
                contactListView.setAdapter(adapter);
                contactListView.setOnScrollListener(adapter);
                contactListView.setEnableHeaderTransparencyChanges(false);

                if (adapter.getCount() == 0) {
                    noContactView.setVisibility(View.VISIBLE);
                    contactListView.setVisibility(View.GONE);
                } else {
                    noContactView.setVisibility(View.GONE);
                    contactListView.setVisibility(View.VISIBLE);
                }
            } else if (idx == 0) {
                // The name pattern AND isFubu true, loaded lazily into contacts.
                contacts = daoSession.getContactDao().queryBuilder().where(ContactDao.Properties.nom.like(("%"+newText+ "%").trim()), ContactDao.Properties.isFubu.eq(true)).orderAsc(ContactDao.Properties.nom).listLazy();
                if(contacts.size() != 0)
                {
                    for (Contact ct : contacts) {
                        contactList.add(ct);
                    }
                }
                ContactVariantSectionAdapter adapter = new ContactVariantSectionAdapter(
                        this, contactList);
                adapter.setHeaderBackgroundColor(getResources().getColor(ContactFragmentVariant.getBackgroundColorResId(getActivity())));
                adapter.setHeaderTextColor(getResources().getColor(R.color.marro_clair_ginger));
                contactListView.setPinnedHeaderView(inflater.inflate(R.layout.pinned_header_listview_side_header, contactListView, false));
                contactListView.setAdapter(adapter);
                contactListView.setOnScrollListener(adapter);
                contactListView.setEnableHeaderTransparencyChanges(false);

                if (adapter.getCount() == 0) {
                    noContactView.setVisibility(View.VISIBLE);
                    contactListView.setVisibility(View.GONE);
                } else {
                    noContactView.setVisibility(View.GONE);
                    contactListView.setVisibility(View.VISIBLE);
                }

            }
        }catch(Exception e){
        }
        return false;
    }

    /**
     * Submit is left to the SearchView's default action.
     */
    public boolean onQueryTextSubmit(String query) {
        return false;
    }
}
