/*
 * Shows one contact loaded by the "id_ct" extra in a flexible-space header layout. A header image
 * scrolls away as the list of phone numbers scrolls up. onScrollChanged recomputes on every scroll
 * the positions of the image, overlay, list background, title, floating button and toolbar from
 * scrollY. It uses the header height, the toolbar height and the button show offset measured in
 * onCreate. The header photo comes from the first number that has a photo path, falling back to a
 * default drawable. Presence data is refreshed by PresenceUpdateTask.
 */
package com.ixnorex.messenger.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnorex.messenger.R;
import com.ixnorex.messenger.dao.Contact;
import com.ixnorex.messenger.dao.ContactDao;
import com.ixnorex.messenger.dao.DaoSession;
import com.ixnorex.messenger.dao.MessageDao;
import com.ixnorex.messenger.dao.Numero;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.utility.AppUtils;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.io.File;
import java.util.List;

public class DetailsContact extends BaseFlexibleActivity implements ObservableScrollViewCallbacks {
	View toolbarView;
	View imageView;
	View overlay;
	View listBackground;
	View floatActionButton;
	private int fabMargin;
	private int toolbarHeight;
	private int imageHeight;
	private int fabShowOffset;
	private int accentColor;
	/**
	 * Tracks the scale the button is animating to, so showFab and hideFab start an animation only
	 * on a real change and not on every scroll callback.
	 */
	private boolean fabVisible;
	public String tag = DetailsContact.class.getName();

	ObservableListView listView;
	private long contactId;
	TextView titleView;

	ContactDao contactDao;
	DaoSession daoSession;
	private MessageDao messageDao;
	Contact contact;
	List<Numero> numberList;
	String[] numbers;
	private int numberCount;
	private String photoPath;

	/*************************
	 * METHODES
	 ************************/

	private void loadData() {
		final PresenceUpdateTask task = new PresenceUpdateTask(DetailsContact.this);
		task.execute();
	}
	
	private void showFab() {
	    if (!fabVisible) {
	        // Cancelling first stops a running hide animation, so the two never fight over the
	        // scale.
	        ViewPropertyAnimator.animate(floatActionButton).cancel();
	        ViewPropertyAnimator.animate(floatActionButton).scaleX(1.0F).scaleY(1.0F).setDuration(200).start();
	        fabVisible = true;
	    }
	}
	
	private void hideFab() {
	    if (fabVisible) {
	        ViewPropertyAnimator.animate(floatActionButton).cancel();
	        ViewPropertyAnimator.animate(floatActionButton).scaleX(0.0F).scaleY(0.0F).setDuration(200).start();
	        fabVisible = false;
	    }
	}
	
	
	@Override
	public final void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging)
	{
		// The scroll distance over which the header collapses down to toolbar height. For example,
		// with imageHeight 240 and toolbarHeight 56, the range is 184.
		float flexibleRange = imageHeight - toolbarHeight;

	    // Translate overlay and image
	    ViewHelper.setTranslationY(overlay, ScrollUtils.getFloat(-scrollY, toolbarHeight - overlay.getHeight(), 0));
	    // The image moves at half the scroll speed for a parallax effect, clamped so it stops once
	    // the overlay's bottom meets the toolbar.
	    ViewHelper.setTranslationY(imageView, ScrollUtils.getFloat(-scrollY / 2, toolbarHeight - overlay.getHeight(), 0));

	    // Translate list background
	    ViewHelper.setTranslationY(listBackground, Math.max(0, -scrollY + imageHeight));

	    // Change alpha of overlay
	    ViewHelper.setAlpha(overlay, ScrollUtils.getFloat((float) scrollY / flexibleRange, 0, 1));

	    // Scale title text
	    float scale = 1 + ScrollUtils.getFloat((flexibleRange - scrollY) / flexibleRange, 0, 0.3f);
	    // The pivot at the top-left corner keeps the title anchored left as it scales.
	    ViewHelper.setPivotX(titleView, 0);
	    ViewHelper.setPivotY(titleView, 0);
	    ViewHelper.setScaleX(titleView, scale);
	    ViewHelper.setScaleY(titleView, scale);

	    // Translate title text
	    int maxTitleTranslationY = (int) (imageHeight - titleView.getHeight() * scale);
	    int titleTranslationY = maxTitleTranslationY - scrollY;
	    ViewHelper.setTranslationY(titleView, titleTranslationY);

	    // Translate FAB
	    int maxFabTranslationY = imageHeight - floatActionButton.getHeight() / 2;
	    // Keeps the button centered on the header's bottom edge, clamped between the toolbar line
	    // and its rest position. With a 56px button and a 240px image, it rests at 212 and stops
	    // at 28.
	    float fabTranslationY = ScrollUtils.getFloat(
	        -scrollY + imageHeight - floatActionButton.getHeight() / 2,
	        toolbarHeight - floatActionButton.getHeight() / 2,
	        maxFabTranslationY);
	    // Right-aligns the button inside the overlay, leaving fabMargin to its right.
	    ViewHelper.setTranslationX(floatActionButton, overlay.getWidth() - fabMargin - floatActionButton.getWidth());
	    ViewHelper.setTranslationY(floatActionButton, fabTranslationY);

	    // Show/hide FAB
	    if (ViewHelper.getTranslationY(floatActionButton) < fabShowOffset) {
	        hideFab();
	    } else {
	        showFab();
	    }

	    // Show/hide toolbar
	    if (scrollY < imageHeight) {
	        ViewHelper.setTranslationY(toolbarView, 0);
	    } else {
	        ViewHelper.setTranslationY(toolbarView, -scrollY);
	    }
	}

	@Override
	public void onDownMotionEvent() {
	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details_contact_flexible);
		floatActionButton = findViewById(R.id.float_action_button);
		toolbarView = findViewById(R.id.toolbar);
		imageView = findViewById(R.id.image);
		overlay = findViewById(R.id.overlay);
		listView = (ObservableListView) findViewById(R.id.listview_num);
		titleView = (TextView) findViewById(R.id.title);
		listBackground = findViewById(R.id.list_background);
		setSupportActionBar((Toolbar) toolbarView);
		toolbarView.setOnClickListener(new ContactBackClickListener(this));
		this.contactId = this.getIntent().getExtras().getLong("id_ct");
		this.daoSession = ServiceConnexionXmpp.getDaoSession();
		this.contactDao = daoSession.getContactDao();
		this.messageDao = daoSession.getMessageDao();
		this.contact = this.contactDao.load(contactId);
		// numberList is shared with the adapter below, so rows follow the order of getNumeros().
		this.numberList = this.contact.getNumeros();
		this.numbers = new String[numberList.size()];
		for (int i = 0; i < numberList.size(); i++) {
			numbers[i] = numberList.get(i).getNumber();
		}
		this.numberCount = this.contact.getNumeros().size();
		if (this.numberCount == 1) {
			this.photoPath = this.contact.getNumeros().get(0).getPhotoPath();
		} else if (this.numberCount > 1) {
			for (int i = 0; i < numberCount; i++) {
				photoPath = this.contact.getNumeros().get(i).getPhotoPath();
				if (!TextUtils.isEmpty(this.photoPath)) {
					break;
				}
			}
		} else {

			photoPath = "";
		}
		if (TextUtils.isEmpty(this.photoPath)) {
			Glide.with(this)
					.load(R.drawable.tex_default_photo)
					.placeholder(R.drawable.tex_default_photo)
					.error(R.drawable.tex_default_photo)
					.fitCenter()
					.into((ImageView) imageView);
		} else {
			// Stored photo paths are relative to AppUtils.profileDirectory.
			Glide.with(this)
					.load(new File(AppUtils.profileDirectory + photoPath))
					.fitCenter()
					.placeholder(R.drawable.tex_default_photo)
					.into((ImageView) imageView);
		}
		loadData();
		imageHeight = getResources().getDimensionPixelSize(R.dimen.flexible_space_image_height);
		fabShowOffset = getResources().getDimensionPixelSize(R.dimen.flexible_space_show_fab_offset);
		// These sizes must be set before the first onScrollChanged, since it divides by
		// imageHeight - toolbarHeight.
		toolbarHeight = getActionBarSize();
		accentColor = getResources().getColor(R.color.jaune_ginger);
		toolbarView.setBackgroundColor(Color.TRANSPARENT);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setIcon(android.R.color.transparent);
		actionBar.setDisplayHomeAsUpEnabled(true);
		listView.setScrollViewCallbacks(this);

		
		// PADDING TO LIST VIEW TO WORK WITH OVERLAY
		View paddingView = new View(this);
		// A blank header as tall as the image pushes the first number row below the image, and the
		// list scrolls over it.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, imageHeight);
		paddingView.setLayoutParams(lp);
		paddingView.setClickable(true);
		// The header is added before setAdapter, which older platform versions require.
		listView.addHeaderView(paddingView);
		
		ContactDetailsAdapter adapter = new ContactDetailsAdapter(this, this, this.numberList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ContactNumberClickListener(this));
		

		titleView.setText(contact.getNom());
		setTitle(null);
		fabMargin = getResources().getDimensionPixelSize(R.dimen.margin_standard);
		// The button starts at scale 0 with fabVisible false, so showFab can animate it in on the
		// first scroll callback.
		ViewHelper.setScaleX(floatActionButton, 0);
		ViewHelper.setScaleY(floatActionButton, 0);

		View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
		// Posting makes the runnable run after the content view has been laid out and has its
		// size.
		contentView.post(new ContactHeightRunnable(this, contentView));

	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Home finishes the activity, and super is still called afterwards.
		case android.R.id.home:finish();break;
		}
		return super.onOptionsItemSelected(item);
	}

}
