/*
 * Lists contacts from the greenDAO session held by ServiceConnexionXmpp in a PinnedHeaderListView
 * fed by ContactTransfertAdapter, sorted by name, and shows an image in place of the list when
 * there are none. onCreateView binds the views, loads only contacts whose isFubu flag is true and
 * hides the radio group's layout. It must run first, because the search callback reads every field
 * it sets. The menu's SearchView reports each text change to onQueryTextChange. That method
 * queries again by name substring and builds a fresh adapter, choosing between all contacts and
 * isFubu contacts by which radio button is checked.
 */
package com.ixnorex.messenger.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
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
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.ixnorex.messenger.R;
import com.ixnorex.messenger.dao.Contact;
import com.ixnorex.messenger.dao.ContactDao;
import com.ixnorex.messenger.dao.DaoSession;
import com.ixnorex.messenger.listviewvariant.PinnedHeaderListView;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.utility.SegmentedGroup;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.packet.Message;

/**
 * Keeps the bound views, the inflater and the latest query results in fields, so onQueryTextChange
 * can replace what onCreateView first showed.
 */
@SuppressLint("InflateParams")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ContactFragmentTransfert extends Fragment implements SearchView.OnQueryTextListener,ChatMessageListener 
{

    PinnedHeaderListView contactListView;

    LayoutInflater inflater;
    SegmentedGroup radioGroup;
    RadioButton radioButtonFubu;
    RadioButton radioButtonTous;
    ImageView noContactView;
    RelativeLayout radioGroupLayout;
    /**
     * Raw list handed to each new adapter; every search assigns a new list rather than clearing
     * this one, so the adapter already attached keeps its own list.
     */
    private ArrayList contactList;
    private List<Contact> contacts;
    private DaoSession daoSession;
    /**
     * Lazy greenDAO result used only by the all-contacts branch of the search.
     */
    private de.greenrobot.dao.query.LazyList<Contact> contactQuery;
    /**
     * Resolves the theme's android:colorBackground attribute, following references, and returns
     * its resource id. TypedValue.resourceId is 0 when the attribute holds a literal colour rather
     * than a resource, and the callers pass the result straight to getColor.
     */
    private static int getBackgroundColorResId(Activity a) 
    {
        TypedValue tv = new TypedValue();
        a.getTheme().resolveAttribute(android.R.attr.colorBackground, tv, true);
        return tv.resourceId;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_contact, menu);

        // The search item's action view must be a support SearchView, as the cast requires;
        // registering this fragment sends every text change to onQueryTextChange.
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
        radioGroup = (SegmentedGroup)viewRoot.findViewById(R.id.radiogroup);

        inflater = LayoutInflater.from(getActivity());
        // With the radio group hidden, the user cannot change the button whose index
        // onQueryTextChange reads.
        radioGroupLayout.setVisibility(View.GONE);
        // Without this, onCreateOptionsMenu is never called and no search field is wired.
        setHasOptionsMenu(true);
        
        daoSession = ServiceConnexionXmpp.getDaoSession();
        contactList = new ArrayList();
        // Initial load is only rows with isFubu true, ordered by nom ascending; build().list()
        // loads every row at once, unlike the lazy lists used while searching.
        contacts = daoSession.getContactDao().queryBuilder().where(ContactDao.Properties.isFubu.eq(true)).orderAsc(ContactDao.Properties.nom).build().list();
        if(contacts.size() != 0)
        {
            for (Contact ct : contacts) {
            	
                contactList.add(ct);
            }
        }
        
        final ContactTransfertAdapter adapter = new ContactTransfertAdapter(this, contactList);

        // The header background follows the activity theme's background colour through
        // getBackgroundColorResId; the header text uses a fixed app colour.
        adapter.setHeaderBackgroundColor(getResources().getColor(ContactFragmentTransfert.getBackgroundColorResId(getActivity())));
        adapter.setHeaderTextColor(getResources().getColor(R.color.marro_clair_ginger));
        // The pinned header is inflated against the list for its layout params but not attached;
        // the adapter is also registered as the scroll listener.
        contactListView.setPinnedHeaderView(inflater.inflate(R.layout.pinned_header_listview_side_header, contactListView, false));
        contactListView.setAdapter(adapter);
        contactListView.setOnScrollListener(adapter);
        contactListView.setEnableHeaderTransparencyChanges(false);
        // Exactly one of the empty-state image and the list is visible, decided by the adapter's
        // count.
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
        

        return viewRoot;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Wraps the text in % to build a LIKE pattern, so "ann" becomes %ann% and matches any name
     * containing it, and empty text gives %%, which matches every non-null name. The checked
     * button's position in the group picks the query: index 1 searches every contact and index 0
     * only isFubu ones. Any other index, such as -1 when no button is checked, leaves the screen
     * as it was. Any exception is caught and dropped. Returning false leaves the SearchView's
     * default suggestion handling in place.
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
                // A new adapter and pinned header are set on each text change, repeating
                // onCreateView's setup for the new list.
                ContactTransfertAdapter adapter = new ContactTransfertAdapter(
                        this, contactList);
                adapter.setHeaderBackgroundColor(getResources().getColor(ContactFragmentTransfert.getBackgroundColorResId(getActivity())));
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
                // where() joins the name pattern and isFubu true with AND, so both must hold.
                contacts = daoSession.getContactDao().queryBuilder().where(ContactDao.Properties.nom.like(("%"+newText+ "%").trim()), ContactDao.Properties.isFubu.eq(true)).orderAsc(ContactDao.Properties.nom).listLazy();
                if(contacts.size() != 0)
                {
                    for (Contact ct : contacts) {
                        contactList.add(ct);
                    }
                }
                ContactTransfertAdapter adapter = new ContactTransfertAdapter(
                        this, contactList);
                adapter.setHeaderBackgroundColor(getResources().getColor(ContactFragmentTransfert.getBackgroundColorResId(getActivity())));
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
     * Nothing extra happens on submit; returning false lets the SearchView perform its default
     * action.
     */
    public boolean onQueryTextSubmit(String query) {
        return false;
    }


	@Override
	public void processMessage(Chat chat, Message message) {
	}
}
