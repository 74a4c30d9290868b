/*
 * Shows the not-read conversation list for a fragment opened with a message text and a message
 * type in its arguments. On each resume it registers on the event bus and queries
 * MessageNotReadDao, newest dateLastMessage first. It then binds a fresh ListMessageAdapter and
 * shows either the list or the empty-state image. RoomState and BusFlagStub events run
 * RefreshTransfertListTask or ReloadTransfertListTask on the activity's UI thread. onPause and
 * onDestroy unregister from the bus.
 */
package com.ixnorex.messenger.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixnorex.messenger.R;
import com.ixnorex.messenger.bus.BusFlagStub;
import com.ixnorex.messenger.bus.EventBusHolder;
import com.ixnorex.messenger.bus.RoomState;
import com.ixnorex.messenger.dao.Album;
import com.ixnorex.messenger.dao.DaoSession;
import com.ixnorex.messenger.dao.MessageNotReadDao;
import com.ixnorex.messenger.dao.Numero;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;

import java.text.DateFormat;
import java.util.List;

import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.packet.Message;

@SuppressLint("ResourceAsColor")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ListMessageFragmentTransfert extends Fragment implements
		ChatMessageListener {

	DateFormat dateFormat;
	DaoSession daoSession;
	Numero sessionDao;
	MessageNotReadDao notReadDao;
	RecyclerView recyclerView;
	ImageView noMessageImage;
	List<Album> messages;
	public static String TAG = ListMessageFragmentTransfert.class.getName();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.message_list, container, false);
		recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
		noMessageImage = (ImageView) view.findViewById(R.id.no_recent_message);
		setHasOptionsMenu(true);

		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

		// Hidden here; onResume decides its final visibility from the query result.
		noMessageImage.setVisibility(View.GONE);
		// notReadDao must be set before onResume, which queries it.
		daoSession = ServiceConnexionXmpp.getDaoSession();
		notReadDao = daoSession.getMessageNotReadDao();
		dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT,
				DateFormat.SHORT);

		new StringBuilder("type_message : ")
				.append(getArguments().getInt("type_message_key"));
		new StringBuilder("message : ").append(getArguments().getString("message_key"));

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		EventBusHolder.getDefault().unregister(this);
	}

	public void onEvent(RoomState event) {
		// runOnUiThread runs the task at once when already on the UI thread and posts it
		// otherwise; getActivity() is read at the moment the event arrives.
		getActivity().runOnUiThread(new RefreshTransfertListTask(this));
	}

	public void onEvent(BusFlagStub event) {
		getActivity().runOnUiThread(new ReloadTransfertListTask(this));
	}

	@Override
	public void onPause() {
		super.onPause();

		EventBusHolder.getDefault().unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		EventBusHolder.getDefault().register(this);
		noMessageImage.setVisibility(View.GONE);

		// The whole list is reloaded on each resume, newest first. Conversations last active at
		// 10:05 and 09:30 appear in that order.
		messages = notReadDao.queryBuilder().orderDesc(MessageNotReadDao.Properties.dateLastMessage)
				.list();

		// A new adapter is built and set on every resume, replacing the previous one instead of
		// updating it.
		final ListMessageAdapter adapter = new ListMessageAdapter(this, messages);

		recyclerView.setAdapter(adapter);
		recyclerView.setItemAnimator(new DefaultItemAnimator());

		// Both branches set both views, so the result of an earlier resume is always overwritten.
		// Unlike MessageListRefresher, the empty image gets no click listener here.
		if (adapter.getItemCount() == 0) {
			recyclerView.setVisibility(View.GONE);
			noMessageImage.setVisibility(View.VISIBLE);
		} else {
			recyclerView.setVisibility(View.VISIBLE);
			noMessageImage.setVisibility(View.GONE);
		}
	}

	@Override
	public void processMessage(Chat chat, Message message) {

	}

	/**
	 * Builds the argument Bundle with the smarttablayout Bundler. The keys match the ones
	 * onCreateView reads through getArguments(), and that read dereferences the Bundle, so the
	 * fragment must be given arguments before its view is created.
	 */
	public static Bundle newArguments(String messageKey, int typemessageKey) {
		final Bundle arguments = new com.ogaclejapan.smarttablayout.utils.v4.Bundler()
				.putString("message_key", messageKey)
				.putInt("type_message_key", typemessageKey).get();

		return arguments;
	}
}
