/*
 * Shows the members of one group chat. onCreate reads the group id and name from the intent, looks
 * up the stored room with that id and its multi-user chat, then requests the member list from the
 * web API with RoomMembersCallback receiving the reply; refreshMembers passes a list on to
 * SetAdapterRunnable through MyApplication.post. Back navigation reopens ChatPrivateRoom for the
 * same group, preferring the stored room's values over the intent's. The menu opens
 * AddNewMemberToRoom, the delete button goes to RoomMembersAuthClickListener, and
 * showDeleteGroupDialog asks for confirmation through LeaveRoomDialog.
 */
package com.ixnorex.messenger.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.ixnorex.messenger.R;
import com.ixnorex.messenger.dao.CarreVip;
import com.ixnorex.messenger.dao.CarreVipDao;
import com.ixnorex.messenger.dao.DaoSession;
import com.ixnorex.messenger.dao.MembreCarresVip;
import com.ixnorex.messenger.dao.MembreCarresVipDao;
import com.ixnorex.messenger.dao.Numero;
import com.ixnorex.messenger.retrofit.RetrofitServiceFactory;
import com.ixnorex.messenger.retrofit.api.MembersListsApi;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.utility.AppUtils;
import com.ixnorex.messenger.utility.MyApplication;

import java.util.List;

import org.jivesoftware.smackx.muc.MultiUserChat;

public class ListroomMembers extends AppCompatActivity {

    RecyclerView membersList;
    TextView memberCountView;
	MultiUserChat multiUserChat;
	String groupId;
	String groupName;
    Toolbar toolbar;

    DaoSession daoSession;
    MembreCarresVipDao roomMemberDao;
    List<MembreCarresVip> memberList;
    List<Numero> contacts;
    List<CarreVip> rooms;
    CarreVip currentRoom;
    String className = ListroomMembers.class.getName();

    /**
     * Methode pour savoir si le contact est sauvegarde dans le repertoire du telephone ou pas
     */
    public static boolean isPhoneNumberInContacts(Context context, String number) {
        // A null number returns false without a query; otherwise true means the phone lookup
        // returned at least one row, and a null cursor counts as not found.
        if (number != null) {
            // Uri.encode escapes characters such as + or spaces so the whole number fits into one
            // path segment.
            Uri lookupUri = Uri.withAppendedPath(
                    ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(number));
            String[] projection = {ContactsContract.PhoneLookup._ID,
                    ContactsContract.PhoneLookup.NUMBER,
                    ContactsContract.PhoneLookup.DISPLAY_NAME};

            Cursor cursor = context.getContentResolver().query(lookupUri, projection, null,
                    null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    // The cursor is closed in the finally block
                    // before leaving this scope.
                    return true;
                } else
                    return false;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else
            return false;
    }

    final void showDeleteGroupDialog() {

        // The positive label is a literal string while the negative one is a resource; both
        // buttons are handled by LeaveRoomDialog, which receives this activity.
        new com.afollestad.materialdialogs.MaterialDialog.Builder(this)
                .content(getString(R.string.supp_group_conversation))
                .positiveText("Supprimer")
                .negativeText(getString(R.string.CancelButton))
                .callback(new LeaveRoomDialog(this))
                .show();


    }

    final void refreshMembers(final List<MembreCarresVip> carresVips){

        // The list is not applied to the RecyclerView here; SetAdapterRunnable, built with this
        // activity and the list, does that when MyApplication runs it.
        MyApplication.post(new SetAdapterRunnable(this, carresVips));
    }

    @Override
    public void onBackPressed() {

        // super runs first, then a fresh ChatPrivateRoom is started and this screen finished.
        super.onBackPressed();

        Intent returnIntent = new Intent(this, ChatPrivateRoom.class);
        // CLEAR_TOP closes the activities above an existing ChatPrivateRoom in its task instead of
        // stacking a second copy.
        returnIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // currentRoom is null when the lookup in onCreate failed, and then the intent's values are
        // sent back; the outgoing key is nom_groupe while onCreate reads groupe_name.
        if (currentRoom != null) {
            returnIntent.putExtra("nom_groupe", currentRoom.getName());
            returnIntent.putExtra("gid", currentRoom.getGid());
        } else {
            returnIntent.putExtra("nom_groupe", groupName);
            returnIntent.putExtra("gid", groupId);
        }

        startActivity(returnIntent);

        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_group_member);

		/*
		 * Reception du groupeName du groupe selectionne pour affiche le
		 * participants
		 */
        membersList = (RecyclerView) findViewById(R.id.recyclerView);
        memberCountView = (TextView) findViewById(R.id.nb_part);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // getExtras() must be non-null, so this screen has to be started with the gid and
        // groupe_name extras.
        groupId = getIntent().getExtras().getString("gid");
        groupName = getIntent().getExtras().getString("groupe_name");

        membersList.setLayoutManager(new LinearLayoutManager(this));
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.infos_groupe));

        toolbar.setNavigationOnClickListener(new RoomMembersCloseClickListener(this));

        // A failure anywhere in this block, for example no room with this gid so get(0) throws,
        // leaves currentRoom and multiUserChat unset, and the request below still runs.
        try {

            new StringBuilder("gid : ").append(groupId);

            daoSession = ServiceConnexionXmpp.getDaoSession();
            roomMemberDao = daoSession.getMembreCarresVipDao();

            rooms = daoSession.getCarreVipDao().queryBuilder().where(CarreVipDao.Properties.Gid.eq(groupId)).build().list();

            currentRoom = rooms.get(0);

            // The room address is the gid followed by AppUtils.mucAddressSuffix.
            multiUserChat = ServiceConnexionXmpp.getMultiUserChatManager().getMultiUserChat(groupId + AppUtils.mucAddressSuffix);

        } catch (Exception e) {
            e.printStackTrace();
        }

        MembersListsApi svc = RetrofitServiceFactory.createService(MembersListsApi.class, AppUtils.webUrl);

        // Members come from the server by gid, not from roomMemberDao; the reply goes to
        // RoomMembersCallback, which receives this activity.
        svc.getRoomMemberList(groupId, new RoomMembersCallback(this));

        findViewById(R.id.delete_group).setOnClickListener(new RoomMembersAuthClickListener(this));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_list_group_member, menu);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {

            case R.id.menu_add_new_user:

                Intent addParticipantIntent = new Intent(this, AddNewMemberToRoom.class);
                // The keys sent are gid_group and group_name, not the gid and groupe_name keys
                // this activity reads.
                addParticipantIntent.putExtra("gid_group", groupId);
                addParticipantIntent.putExtra("group_name", groupName);
                startActivity(addParticipantIntent);

                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Always true, so the inflated menu is shown unchanged.
        return true;
    }

    @Override
    protected void onStop() {

        super.onStop();

    }

    @Override
    protected void onResume() {

        super.onResume();


    }
}
