/*
 * Invites more contacts into an existing group room. onCreate reads the room id and subject from
 * the intent extras and lists contacts flagged isGinger, sorted by nom, in a multi-select
 * TwoWayView. The add menu item stays hidden until setMenuEnabled(true). When pressed, it turns
 * checked positions back into contacts and joins the room if needed. It then sends their formatted
 * numbers to the AddTokentoRoomApi web service, invites each number over XMPP, sets the room
 * subject and reports the invitation count in a dialog. All of this runs on the main thread inside
 * onOptionsItemSelected.
 */
package com.ixnorex.messenger.activities;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;

import com.ixnorex.messenger.R;
import com.ixnorex.messenger.dao.Contact;
import com.ixnorex.messenger.dao.ContactDao;
import com.ixnorex.messenger.dao.DaoSession;
import com.ixnorex.messenger.dao.Numero;
import com.ixnorex.messenger.retrofit.RetrofitServiceFactory;
import com.ixnorex.messenger.retrofit.api.AddTokentoRoomApi;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.utility.AppUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.lucasr.twowayview.ItemClickSupport;
import org.lucasr.twowayview.ItemSelectionSupport;
import org.lucasr.twowayview.widget.TwoWayView;

@TargetApi(11)
public class AddNewMemberToRoom extends AppCompatActivity {

    /**
     * Checked positions index contacts because the adapter is built from a copy of that list in
     * the same order.
     */
    ItemSelectionSupport selection;
    String tag = AddNewMemberToRoom.class.getName();

    private DaoSession session;
    private List<Contact> contacts;
    TwoWayView listView;
    private Menu menu;
    Toolbar toolbar;

    String groupName;
    /**
     * Room id from the gid_group extra; with mucAddressSuffix appended it becomes the room
     * address.
     */
    private String groupId;
    /**
     * Subject from the group_name extra, used both as the invitation reason and as the room
     * subject.
     */
    private String groupSubject;
    /**
     * Built in the finally block from the invitation count and shown in the result dialog.
     */
    private String resultMessage;

    /**
     * Toggle the enabled state of a menu item
     *
     * @param state whether the item is enabled and visible
     */
    final void setMenuEnabled(Boolean state) {
        // menu is stored by onCreateOptionsMenu, which must have run before this is called.
        MenuItem item = menu.findItem(R.id.menu_add_new_user);
        item.setEnabled(state);
        item.setVisible(state);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Sets up the toolbar and the selectable list of contacts
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.listview_add_new_membre_to_room);

        // getExtras() must be non-null: the launching intent has to carry both extras.
        groupId = getIntent().getExtras().getString("gid_group");
        groupSubject = getIntent().getExtras().getString("group_name");

        listView = (TwoWayView) AddNewMemberToRoom.this.findViewById(R.id.listview);
        listView.setHasFixedSize(true);
        listView.setLongClickable(true);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Permits all operations on this thread, so the blocking XMPP and database calls made here
        // and in onOptionsItemSelected are not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        setSupportActionBar(toolbar);
        // Show menu icon
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.add_member));
        toolbar.setNavigationOnClickListener(new AddNewMemberCloseListener(this));


        session = ServiceConnexionXmpp.getDaoSession();
        // The order of this query fixes the list positions that the selection later maps back to.
        contacts = session.getContactDao().queryBuilder().where(ContactDao.Properties.isGinger.eq(true)).orderAsc(ContactDao.Properties.nom).build().list();

        ItemClickSupport support = ItemClickSupport.addTo(listView);
        selection = ItemSelectionSupport.addTo(listView);
        selection.setChoiceMode(ItemSelectionSupport.ChoiceMode.MULTIPLE);
        support.setOnItemClickListener(new AddNewMemberItemClickListener(this));

        listView.setAdapter(new MemberSelectionAdapter(this, this, new ArrayList<Contact>(contacts)));


    }

    /**
     * Keeps the menu and hides the add action until contacts are selected
     */
    @Override
    public boolean onCreateOptionsMenu(Menu rootMenu) {
        // Save a reference to the menu
        menu = rootMenu;

        getMenuInflater().inflate(R.menu.menu_add_new_member_to_room, rootMenu);
        // The add action starts hidden; setMenuEnabled(true) shows it again.
        setMenuEnabled(false);

        return true;
    }


    /**
     * Perform an action based on the item in the menu that has been selected
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // Collected for any menu item; false entries mark positions that were unchecked, so only
        // true values count.
        SparseBooleanArray checkedItemPositions = selection.getCheckedItemPositions();
        ArrayList<Contact> selectedItems = new ArrayList<>();
        for (int i = 0; i < checkedItemPositions.size(); i++) {
            int position = checkedItemPositions.keyAt(i);
            if (checkedItemPositions.valueAt(i)) {
                selectedItems.add(contacts.get(position));

            }
        }
        switch (item.getItemId()) {

            case R.id.menu_add_new_user:


                try {
                    new StringBuilder("selectedItems size : ").append(selectedItems.size());
                    new StringBuilder("gid_group : ").append(groupId);
                    new StringBuilder("group_name : ").append(groupSubject);

                    // If getXmppConnection() returns null this call throws, and the outer catch
                    // shows the check-connection dialog.
                    if (ServiceConnexionXmpp.getXmppConnection().isAuthenticated()) {

                        // Counts successful invite calls; declared outside the try so the finally
                        // block can report it even after a failure.
                        int invitationCount = 0;
                        try {

                            final MultiUserChat muc2 = ServiceConnexionXmpp.getMultiUserChatManager()
                                    .getMultiUserChat(groupId + AppUtils.mucAddressSuffix);


                            // Joining uses the current login as nickname, an empty password and a
                            // history of zero stanzas, so no earlier messages are replayed. A
                            // failed join skips everything up to the finally block and leaves the
                            // count at 0.
                            if (!muc2.isJoined()) {
                                DiscussionHistory history = new DiscussionHistory();
                                history.setMaxStanzas(0);
                                muc2.join(ServiceConnexionXmpp.getCurrentUser().getLogin(), "", history, SmackConfiguration.getDefaultPacketReplyTimeout());

                            }


                            // The body is {"nomgrp": room id, "numero": [every formatted number of
                            // every selected contact]}; for example, two contacts with one and two
                            // numbers give three entries.
                            JsonObject jsonArray2 = new JsonObject();
                            JsonArray jsonArrayNumbers = new JsonArray();
                            for (Contact c : selectedItems) {
                                for (Numero n : c.getNumeros()) {
                                    jsonArrayNumbers.add(new JsonPrimitive(n.getFormattedNumber()));
                                }
                            }


                            jsonArray2.addProperty("nomgrp", groupId);
                            jsonArray2.add("numero", jsonArrayNumbers);


                            // The web request is asynchronous and its result goes to
                            // AddMemberCallback; it is sent before the XMPP invitations and does
                            // not wait for them.
                            RetrofitServiceFactory.createService(AddTokentoRoomApi.class, AppUtils.webUrl).addTokentoRoom(jsonArray2, new AddMemberCallback(this));

                            for (Contact c : selectedItems) {

                                for (Numero n : c.getNumeros()) {
                                    // A NotConnectedException on one number is logged and the loop
                                    // goes on, without counting that number.
                                    try {
                                        muc2.invite(n.getFormattedNumber() + AppUtils.chatAddressSuffix, groupSubject);
                                        invitationCount++;
                                    } catch (SmackException.NotConnectedException e) {
                                        e.printStackTrace();

                                    }
                                }
                            }

                            // The subject is set once the room is joined, and a refusal no longer
                            // cancels the invitations above.
                            muc2.changeSubject(groupSubject);

                        } catch (Exception e) {
                            // Any other failure is only logged; the finally block still shows the
                            // dialog.
                            e.printStackTrace();
                        } finally {
                            // The message counts the invitations actually sent, one per number.
                            if (invitationCount == 1) {
                                resultMessage = "L'invitation a \u00e9t\u00e9 bien envoy\u00e9e";
                            } else {
                                resultMessage = invitationCount + " invitations ont été bien envoyées";
                            }



                            new com.afollestad.materialdialogs.MaterialDialog.Builder(this)
                                    .content(resultMessage)
                                    .positiveText(R.string.OkButton)

                                    .callback(new AddMemberDialogCallback(this))
                                    .show();
                        }
                        break;
                    } else {
                        // Not authenticated: only a warning dialog, with no join, web request or
                        // invitations.
                        new com.afollestad.materialdialogs.MaterialDialog.Builder(this)
                                .title("Oops...")
                                .content(R.string.check_connexion)
                                .positiveText(R.string.OkButton)

                                .show();

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    new com.afollestad.materialdialogs.MaterialDialog.Builder(this)
                            .content(R.string.check_connexion)
                            .positiveText(R.string.OkButton)
                            .show();


                }
            default:
                break;
        }
        // Always false, including after the add action has been handled.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
