/*
 * Shows the recent conversation list built from MessageNotReadDao. The list is reloaded on every
 * resume and whenever the event bus delivers a RoomState or BusFlagStub event while the fragment
 * is registered. Event handlers and refreshMessages only post Runnables through
 * MyApplication.post. The event tasks call refreshMessages, which posts MessageListRefresher,
 * which queries the DAO and rebuilds the RecyclerView adapter. Bus registration spans onResume to
 * onPause, and the options menu opens CreateRoom.
 */
package com.ixnorex.messenger.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixnorex.messenger.R;
import com.ixnorex.messenger.activities.CreateRoom;
import com.ixnorex.messenger.bus.BusFlagStub;
import com.ixnorex.messenger.bus.EventBusHolder;
import com.ixnorex.messenger.bus.RoomState;
import com.ixnorex.messenger.dao.Album;
import com.ixnorex.messenger.dao.CarreVip;
import com.ixnorex.messenger.dao.ChatMessage;
import com.ixnorex.messenger.dao.DaoSession;
import com.ixnorex.messenger.dao.MessageGroupDao;
import com.ixnorex.messenger.dao.MessageNotReadDao;
import com.ixnorex.messenger.dao.Numero;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.utility.MyApplication;

import java.text.DateFormat;
import java.util.List;

import org.jivesoftware.smackx.muc.MultiUserChat;

@SuppressLint("ResourceAsColor")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ListMessageFragment extends Fragment {

	String TAG = ListMessageFragment.class.getName();

	DateFormat dateFormat;
	DaoSession daoSession;
	Numero sessionDao;
	MessageNotReadDao notReadDao;
	MessageGroupDao groupDao;
	CarreVip roomDao;
	MultiUserChat chatRoom;
	RecyclerView recyclerView;
	ImageView noMessageImage;
	/**
	 * Replaced as a whole by MessageListRefresher on each refresh, never appended to.
	 */
	List<Album> recentMessages;

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_list_recent_message, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.message_list, container, false);
		recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
		noMessageImage = (ImageView) view.findViewById(R.id.no_recent_message);
		setHasOptionsMenu(true);

		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

		// The empty-state image starts hidden; only a refresh that finds no conversations shows
		// it.
		noMessageImage.setVisibility(View.GONE);
		// The DAOs must be set here, because MessageListRefresher reads notReadDao and onResume,
		// which triggers the first refresh, runs only after onCreateView.
		daoSession = ServiceConnexionXmpp.getDaoSession();
		notReadDao = daoSession.getMessageNotReadDao();
		groupDao = daoSession.getMessageGroupDao();
		dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT,
				DateFormat.SHORT);

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		EventBusHolder.getDefault().unregister(this);
	}

	/**
	 * Neither handler touches views directly. Each posts a task that leads back to
	 * refreshMessages, so one event causes two posts before the query runs.
	 */
	public void onEvent(RoomState event) {
		MyApplication.post(new MessageEventRefreshTask(this));
	}

	public void onEvent(BusFlagStub event) {
		MyApplication.post(new ChatEventRefreshTask(this));
	}

	/**
	 * No query is run here; the DAO read and view update happen later in the posted
	 * MessageListRefresher.
	 */
	final void refreshMessages() {
		MyApplication.post(new MessageListRefresher(this));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The create_groupe item starts CreateRoom, and the super result is still returned, so the
		// item is not reported as consumed here.
		case R.id.create_groupe:
			this.startActivity(new Intent(getActivity(), CreateRoom.class));
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Deletes the given messages from a background task. The list must hold only ChatMessage
	 * items.
	 */
	final void saveMessages(List<ChatMessage> resultList) {
		new MessageSaveTask(this, resultList).execute();
	}

	@Override
	public void onPause() {
		super.onPause();

		// Unregistering on pause stops bus events from posting refresh tasks while the fragment is
		// not in the foreground.
		EventBusHolder.getDefault().unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Registration and a refresh happen on every resume, so coming back from CreateRoom
		// reloads the conversation list.
		EventBusHolder.getDefault().register(this);
		refreshMessages();
	}

}
