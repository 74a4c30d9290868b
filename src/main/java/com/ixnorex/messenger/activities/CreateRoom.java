/*
 * Picks contacts to start a chat. onCreate lists contacts flagged isGinger, sorted by nom, in a
 * multi-select TwoWayView whose item clicks go to CreateRoomItemClickListener. The create menu
 * item stays hidden until setMenuEnabled(true). When pressed, it reads the checked positions back
 * into contacts. One selected contact opens Chat directly, or first asks which number to use when
 * it has several. Two or more contacts need a group name and an authenticated XMPP connection,
 * after which CreateGroupTask does the work off the main thread; without a connection a
 * check-connection dialog appears instead.
 */
package com.ixnorex.messenger.activities;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.ixnorex.messenger.R;
import com.ixnorex.messenger.dao.CarreVip;
import com.ixnorex.messenger.dao.Contact;
import com.ixnorex.messenger.dao.ContactDao;
import com.ixnorex.messenger.dao.DaoSession;
import com.ixnorex.messenger.dao.Numero;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.utility.AppUtils;
import com.ixnorex.messenger.utility.MyApplication;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smackx.muc.MultiUserChat;
import org.lucasr.twowayview.ItemClickSupport;
import org.lucasr.twowayview.ItemSelectionSupport;
import org.lucasr.twowayview.widget.TwoWayView;

@TargetApi(11)
public class CreateRoom extends AppCompatActivity {

    /**
     * Tracks checked positions; they index contacts because the adapter gets a copy of that list
     * in the same order.
     */
    ItemSelectionSupport selection;
    String tag = CreateRoom.class.getName();

    DaoSession session;
    private List<Contact> contacts;
    TwoWayView listView;
    private Menu menu;
    Toolbar toolbar;
    EditText groupNameInput;

    List<Numero> members;

    JsonObject json;
    MultiUserChat chat;
    CarreVip group;
    String groupName;

    /**
     * Toggle the enabled state of a menu item
     *
     * @param state whether the item is enabled and visible
     */
    final void setMenuEnabled(Boolean state) {
        // Requires onCreateOptionsMenu to have stored menu first, otherwise menu is still null.
        MenuItem item = menu.findItem(R.id.menu_create);
        item.setEnabled(state);
        item.setVisible(state);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Sets up the toolbar, the group name field and the selectable list of contacts
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.listview_group);
        getApplication();
        // Reports this screen's class name to the tracker that MyApplication holds.
        MyApplication.getTracker().setScreenName(CreateRoom.class.getName());

        listView = (TwoWayView) CreateRoom.this.findViewById(R.id.listview);
        listView.setHasFixedSize(true);
        listView.setLongClickable(true);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        groupNameInput = (EditText) findViewById(R.id.nom_group);
        // Permits all operations on this thread, so blocking work started from this activity's
        // callbacks on the main thread is not flagged by StrictMode.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        setSupportActionBar(toolbar);
        // Show menu icon
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new CreateRoomCloseListener(this));


        session = ServiceConnexionXmpp.getDaoSession();
        // Only contacts with isGinger true, in ascending nom order; this order defines the list
        // positions that the selection refers to.
        contacts = session.getContactDao().queryBuilder().where(ContactDao.Properties.isGinger.eq(true)).orderAsc(ContactDao.Properties.nom).build().list();

        ItemClickSupport support = ItemClickSupport.addTo(listView);
        selection = ItemSelectionSupport.addTo(listView);
        selection.setChoiceMode(ItemSelectionSupport.ChoiceMode.MULTIPLE);
        support.setOnItemClickListener(new CreateRoomItemClickListener(this));

        // The copy keeps the adapter's list separate from contacts, but both must stay in the same
        // order for position lookups to hold.
        listView.setAdapter(new ContactsAdapter(this, this, new ArrayList<Contact>(contacts)));


    }

    /**
     * Keeps the menu and hides the create action until contacts are selected
     */
    @Override
    public boolean onCreateOptionsMenu(Menu rootMenu) {
        // Save a reference to the menu
        menu = rootMenu;

        getMenuInflater().inflate(R.menu.menu_create_groupe, rootMenu);
        // The create action stays hidden until something enables it again through
        // setMenuEnabled(true).
        setMenuEnabled(false);

        return true;
    }

    /**
     * Perform an action based on the item in the menu that has been selected
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // The array may hold false entries for unchecked positions, so only true values are kept;
        // this runs for any menu item.
        SparseBooleanArray checkedItemPositions = selection.getCheckedItemPositions();
        ArrayList<Contact> selectedItems = new ArrayList<>();
        for (int i = 0; i < checkedItemPositions.size(); i++) {
            int position = checkedItemPositions.keyAt(i);
            if (checkedItemPositions.valueAt(i)) {
                selectedItems.add(contacts.get(position));

            }
        }
        switch (item.getItemId()) {

            case R.id.menu_create:

                // With nothing selected the press does nothing and the method returns false.
                if (selectedItems.size() > 0) {

                    // A single contact opens a one-to-one chat instead of a group
                    if (selectedItems.size() == 1) {

                        members = selectedItems.get(0).getNumeros();
                        // numero holds the raw numbers for display; for example, a contact with
                        // two numbers gets a picker dialog, and ContactSelectionCallback takes the
                        // choice.
                        String[] numero = new String[members.size()];
                        for (int m = 0; m < members.size(); m++) {
                            numero[m] = members.get(m).getNumber();
                        }


                        if (numero.length > 1) {
                            new com.afollestad.materialdialogs.MaterialDialog.Builder(this)
                                    .items(numero)
                                    .itemsCallback(new ContactSelectionCallback(this))
                                    .show();
                        } else {

                            try {

                                final Intent intent = new Intent(CreateRoom.this, Chat.class);
                                // The chat address is the first number in international form,
                                // using the current user's country code, plus chatAddressSuffix. A
                                // contact with no numbers makes get(0) throw, and the catch only
                                // logs it.
                                intent.putExtra("numero_contact", AppUtils.toInternationalNumber(members.get(0).getNumber(), ServiceConnexionXmpp.getCurrentUser().getCountryCode()) + AppUtils.chatAddressSuffix);
                                intent.putExtra("from_push", 0);
                                startActivity(intent);
                                // Finishing removes this picker from the back stack, so going back
                                // from Chat skips it.
                                finish();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    } else {
                        // Two or more contacts form a group, which needs a name; the error shows
                        // on the field and nothing else happens.
                        if (groupNameInput.getText().toString().isEmpty()) {
                            groupNameInput.setError(getString(R.string.nom_groupe_obligatoire));

                        } else {

                            try {

                                // Each failure path, whether a null connection, no authentication
                                // or an exception, shows the same check-connection dialog.
                                if (ServiceConnexionXmpp.getXmppConnection() != null) {
                                    if (ServiceConnexionXmpp.getXmppConnection().isAuthenticated()) {

                                        // Runs on the thread pool executor, so group creation does
                                        // not block the UI thread and can run alongside other
                                        // AsyncTasks.
                                        new CreateGroupTask(this, selectedItems)
                                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);

                                    } else {
                                        new com.afollestad.materialdialogs.MaterialDialog.Builder(this)
                                                .content(R.string.check_connexion)
                                                .positiveText(R.string.OkButton)
                                                .show();

                                    }
                                } else {
                                    new com.afollestad.materialdialogs.MaterialDialog.Builder(this)
                                            .content(R.string.check_connexion)
                                            .positiveText(R.string.OkButton)
                                            .show();

                                }


                            } catch (Exception e) {

                                new com.afollestad.materialdialogs.MaterialDialog.Builder(this)
                                        .content(R.string.check_connexion)
                                        .positiveText(R.string.OkButton)
                                        .show();


                            }
                        }
                    }

                }
                break;
            default:
                break;
        }
        // Always false, including after the create action has been handled.
        return false;

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
