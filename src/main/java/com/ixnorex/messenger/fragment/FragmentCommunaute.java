/*
 * Shows the CarreVip rows with isCarreCip true, sorted by name, in a RecyclerView through
 * CommunauteAdapter. onResume registers the fragment on the app's event bus and opens a lazy
 * query. It then starts the CarreVip download in ServiceMultimedia and posts StopRefreshRunnable
 * to run 5 seconds later. onPause unregisters the fragment, and while it is registered each
 * LabelHolder event reruns the same query and swaps in a new adapter. The swipe layout's refresh
 * gesture is handled by CommunauteRefreshListener.
 */
package com.ixnorex.messenger.fragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnorex.messenger.R;
import com.ixnorex.messenger.bus.EventBusHolder;
import com.ixnorex.messenger.bus.LabelHolder;
import com.ixnorex.messenger.dao.CarreVip;
import com.ixnorex.messenger.dao.CarreVipDao;
import com.ixnorex.messenger.dao.DaoSession;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.service.ServiceMultimedia;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FragmentCommunaute extends Fragment implements SearchView.OnQueryTextListener {

	SwipeRefreshLayout swipeRefreshLayout;
	RecyclerView recyclerView;
	public String className = FragmentCommunaute.class.getName();
	DaoSession daoSession;
	CarreVipDao carreVipDao;
	/**
	 * Lazy list backed by an open cursor; the previous one is closed before each new query
	 * replaces it.
	 */
	de.greenrobot.dao.query.LazyList<CarreVip> carreVipQuery;

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
	{
		inflater.inflate(R.menu.menu_communaute, menu);
		final SearchView sv = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_search));
		sv.setOnQueryTextListener(this);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(
				R.layout.fragment_list_communaute, container, false);

		swipeRefreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swipe_refresh_layout);
		recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
		// Enables onCreateOptionsMenu, which wires the search field; the search callbacks in this
		// fragment only return false.
		setHasOptionsMenu(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

		swipeRefreshLayout.setColorSchemeResources(R.color.marro_ginger,
				R.color.marro_clair_ginger, R.color.jaune_ginger,R.color.marron_transparent_ginger);
		swipeRefreshLayout.setOnRefreshListener(new CommunauteRefreshListener(this));

		return view;
	}

	/**
	 * Called through the event bus for LabelHolder events between onResume and onPause; it uses
	 * daoSession, which onResume assigns.
	 */
	public void onEvent(LabelHolder labelHolder) {
		if (carreVipQuery != null) carreVipQuery.close();
		carreVipQuery = daoSession.getCarreVipDao().queryBuilder().where(CarreVipDao.Properties.isCarreCip.eq(true)).orderAsc(CarreVipDao.Properties.name).listLazy();
		CommunauteAdapter adapter = new CommunauteAdapter(this,carreVipQuery);
		recyclerView.setAdapter(adapter);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
	}

	@Override
	public void onPause() {
		super.onPause();
		EventBusHolder.getDefault().unregister(this);
	}

	public boolean onQueryTextChange(String newText) {
		return false;
	}

	public boolean onQueryTextSubmit(String query) {
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();

		EventBusHolder.getDefault().register(this);

		daoSession = ServiceConnexionXmpp.getDaoSession();
		carreVipDao = ServiceConnexionXmpp.getDaoSession().getCarreVipDao();
		if (carreVipQuery != null) carreVipQuery.close();
		carreVipQuery = daoSession.getCarreVipDao().queryBuilder()
				.where(CarreVipDao.Properties.isCarreCip.eq(true))
				.orderAsc(CarreVipDao.Properties.name).listLazy();
		CommunauteAdapter adapter = new CommunauteAdapter(this,
				carreVipQuery);

		recyclerView.setAdapter(adapter);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		// Starts the CarreVip download, then ends the refresh indicator 5000 ms later through
		// StopRefreshRunnable, posted on a Handler for the calling thread's looper.
		ServiceMultimedia.startDownloadCarreVip(getActivity());
		new Handler().postDelayed(new StopRefreshRunnable(FragmentCommunaute.this),5000);
	}
}
