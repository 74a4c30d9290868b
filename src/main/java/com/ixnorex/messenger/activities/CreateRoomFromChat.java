/*
 * Lets the user pick contacts flagged isGinger (sorted by nom) from a multi-select list, then
 * start a chat from the create menu item. With one contact picked it opens a direct chat, first
 * asking which number to use if the contact has several. With two or more picked it needs a group
 * name and an authenticated XMPP connection, then runs CreateGroupFromChatTask. The contacts list,
 * the adapter's copy and the selection positions must share one order, because checked positions
 * are mapped straight back into contacts.
 */
package com.ixnorex.messenger.activities;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixnorex.messenger.R;
import com.ixnorex.messenger.dao.CarreVip;
import com.ixnorex.messenger.dao.Contact;
import com.ixnorex.messenger.dao.ContactDao;
import com.ixnorex.messenger.dao.DaoSession;
import com.ixnorex.messenger.dao.Numero;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.utility.AppUtils;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smackx.muc.MultiUserChat;
import org.lucasr.twowayview.ItemClickSupport;
import org.lucasr.twowayview.ItemSelectionSupport;
import org.lucasr.twowayview.widget.TwoWayView;

@TargetApi(11)
public class CreateRoomFromChat extends AppCompatActivity {
  /*************************
   *	ATTRIBUTS
   ************************/
  String tag = CreateRoomFromChat.class.getName();

  private List<Contact> contacts;
  private Menu menu;
  ItemSelectionSupport selectionSupport;
  TwoWayView contactList;
  Toolbar toolbar;

  String groupName;

  EditText groupNameField;

  DaoSession daoSession;
  CarreVip chatDao;
  MultiUserChat multiUserChat;
  JsonObject json;
  List<Numero> selectedNumbers;

  String contactNumber;

  /*************************
   *	METHODES
   ************************/

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.listview_group);
    // The launching intent must carry extras holding "numero"; without any extras, getExtras()
    // returns null and this line throws.
    this.contactNumber = getIntent().getExtras().getString("numero");

    contactList = (TwoWayView) findViewById(R.id.listview);
    contactList.setHasFixedSize(true);
    contactList.setLongClickable(true);

    toolbar = (Toolbar) findViewById(R.id.toolbar);
    groupNameField = (EditText) findViewById(R.id.nom_group);

    // Lifts all StrictMode thread checks for this thread, so disk and network work on the main
    // thread is not flagged from here on.
    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    StrictMode.setThreadPolicy(policy);
    //Setting the actionbar to the toolbar.
    toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayShowHomeEnabled(true);

    toolbar.setNavigationOnClickListener(new CreateRoomFinishClickListener(this));

    // Initialize contacts
    daoSession = ServiceConnexionXmpp.getDaoSession();
    // The query order fixes the order of the list rows, and onOptionsItemSelected maps checked row
    // positions back into this same list by index.
    contacts = daoSession.getContactDao().queryBuilder().where(ContactDao.Properties.isGinger.eq(true)).orderAsc(ContactDao.Properties.nom).build().list();

    // Click sur contact dans la liste
    ItemClickSupport itemClick = ItemClickSupport.addTo(contactList);
    selectionSupport = ItemSelectionSupport.addTo(contactList);
    selectionSupport.setChoiceMode(ItemSelectionSupport.ChoiceMode.MULTIPLE);
    itemClick.setOnItemClickListener(new ContactItemClickListener(this));

    // The adapter gets its own copy, so later changes to contacts do not reach the adapter, but
    // both start in the same order.
    final CreateRoomContactsAdapter adapter = new CreateRoomContactsAdapter(this, this, new ArrayList<Contact>(contacts));

    contactList.setAdapter(adapter);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    this.menu = menu;
    getMenuInflater().inflate(R.menu.menu_create_groupe, menu);
    // The create item starts hidden and disabled; setCreateItemEnabled needs the menu field set
    // here first.
    setCreateItemEnabled(false);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The array can keep entries for rows that were unchecked again, so each value is tested. For
    // example, {0:true, 3:false, 5:true} selects contacts 0 and 5.
    final SparseBooleanArray checkedPositions = selectionSupport.getCheckedItemPositions();
    final ArrayList<Contact> contactSelected = new ArrayList<Contact>();

    for (int i = 0; i < checkedPositions.size(); i++) {
      int position = checkedPositions.keyAt(i);
      if (checkedPositions.valueAt(i)) {
        contactSelected.add(contacts.get(position));
      }
    }
    // Only menu_create acts, and the method returns false for every item.
    switch (item.getItemId()) {
      case R.id.menu_create:
        if (contactSelected.size() > 0) {
          if (contactSelected.size() == 1) {
            // A contact with no numbers gets here with an empty array, so get(0) below throws and
            // the catch only prints the trace.
            selectedNumbers = contactSelected.get(0).getNumeros();
            String[] numbers = new String[selectedNumbers.size()];
            for (int i = 0; i < selectedNumbers.size(); i++) {
              numbers[i] = selectedNumbers.get(i).getNumber();
            }
            if (numbers.length > 1) {
              MaterialDialog.Builder dialog = new MaterialDialog.Builder(this).items(numbers).itemsCallback(new StartChatOnSelectListener(this));
              dialog.show();
            } else {
              try {
                Intent intent = new Intent(CreateRoomFromChat.this, Chat.class);
                // The chat address is the number in international form, using the current user's
                // country code, followed by chatAddressSuffix.
                intent.putExtra("numero_contact",
                    AppUtils.toInternationalNumber(selectedNumbers.get(0).getNumber(),
                        ServiceConnexionXmpp.getCurrentUser().getCountryCode()) + AppUtils.chatAddressSuffix);
                intent.putExtra("from_push", 0);
                startActivity(intent);
                // Finishing here means Back from the chat does not return to this picker.
                finish();
              } catch (Exception e) {
                e.printStackTrace();
              }
            }

          } else {
            // A group name is required only when two or more contacts are picked.
            if (groupNameField.getText().toString().isEmpty()) {

              groupNameField.setError(getString(R.string.nom_groupe_obligatoire));
            } else {

              try {
                // A null connection, an unauthenticated one, and any exception from these checks
                // all lead to the same check_connexion dialog.
                if (ServiceConnexionXmpp.getXmppConnection() != null) {
                  if (ServiceConnexionXmpp.getXmppConnection().isAuthenticated()) {
                    CreateGroupFromChatTask createGroupFromChatTask = new CreateGroupFromChatTask(CreateRoomFromChat.this, contactSelected);
                    createGroupFromChatTask.execute();
                  } else {
                    new MaterialDialog.Builder(this).content(R.string.check_connexion).positiveText(R.string.OkButton).show();
                  }
                } else {
                  new MaterialDialog.Builder(this).content(R.string.check_connexion).positiveText(R.string.OkButton).show();
                }
              } catch (Exception e) {
                new MaterialDialog.Builder(this).content(R.string.check_connexion).positiveText(R.string.OkButton).show();
              }
            }
          }
        }
        break;
    }
    return false;
  }

  /**
   * Hides the item as well as disabling it, so a disabled create item never shows. It must not be
   * called before onCreateOptionsMenu has stored menu.
   */
  final void setCreateItemEnabled(Boolean state) {
    MenuItem item = menu.findItem(R.id.menu_create);
    item.setEnabled(state);
    item.setVisible(state);
  }

  @Override
  protected void onResume() {
    super.onResume();
  }
}
