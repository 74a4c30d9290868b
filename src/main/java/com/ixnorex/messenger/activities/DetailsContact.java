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
import com.github.ksoichiro.android.observablescrollview.k;
import com.github.ksoichiro.android.observablescrollview.o;

import java.io.File;
import java.util.List;

/**
 * Contact details with a flexible header image. Scrolling the number list moves and fades the
 * header, scales and moves the title, and positions the FAB.
 */
public class DetailsContact extends BaseFlexibleActivity implements k {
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
	
	/**
	 * Acts only when fabVisible changes, so calling it on every scroll event repeats nothing.
	 */
	private void showFab() {
	    if (!fabVisible) {
	        com.b.c.c.a(floatActionButton).c();
	        com.b.c.c.a(floatActionButton).a(1.0F).b(1.0F).a().b();
	        fabVisible = true;
	    }
	}
	
	private void hideFab() {
	    if (fabVisible) {
	        com.b.c.c.a(floatActionButton).c();
	        com.b.c.c.a(floatActionButton).a(0.0F).b(0.0F).a().b();
	        fabVisible = false;
	    }
	}
	
	
	/**
	 * Registered through setScrollViewCallbacks. Every header element is placed from scrollY
	 * alone, so the same offset always gives the same layout.
	 */
	@Override
	public final void a(int scrollY)
	{
		// How far the header can collapse before only the toolbar height remains. For example,
		// imageHeight 240 and toolbarHeight 56 give 184.
		float flexibleRange = imageHeight - toolbarHeight;

	    // Translate overlay and image
	    com.b.c.a_2.i(overlay, o.a(-scrollY, toolbarHeight - overlay.getHeight(), 0));
	    // The image uses half the scroll distance, so it moves slower than the overlay.
	    com.b.c.a_2.i(imageView, o.a(-scrollY / 2, toolbarHeight - overlay.getHeight(), 0));

	    // Translate list background
	    com.b.c.a_2.i(listBackground, Math.max(0, -scrollY + imageHeight));

	    // Change alpha of overlay
	    com.b.c.a_2.a(overlay, o.a((float) scrollY / flexibleRange, 0, 1));

	    // Scale title text
	    float scale = 1 + o.a((flexibleRange - scrollY) / flexibleRange, 0, 0.3f);
	    com.b.c.a_2.b(titleView, 0);
	    com.b.c.a_2.c(titleView, 0);
	    com.b.c.a_2.f(titleView, scale);
	    com.b.c.a_2.g(titleView, scale);

	    // Translate title text
	    int maxTitleTranslationY = (int) (imageHeight - titleView.getHeight() * scale);
	    int titleTranslationY = maxTitleTranslationY - scrollY;
	    com.b.c.a_2.i(titleView, titleTranslationY);

	    // Translate FAB
	    int maxFabTranslationY = imageHeight - floatActionButton.getHeight() / 2;
	    float fabTranslationY = o.a(
	        -scrollY + imageHeight - floatActionButton.getHeight() / 2,
	        toolbarHeight - floatActionButton.getHeight() / 2,
	        maxFabTranslationY);
	    com.b.c.a_2.h(floatActionButton, overlay.getWidth() - fabMargin - floatActionButton.getWidth());
	    com.b.c.a_2.i(floatActionButton, fabTranslationY);

	    // Show/hide FAB
	    if (com.b.c.a_2.b(floatActionButton) < fabShowOffset) {
	        hideFab();
	    } else {
	        showFab();
	    }

	    // Show/hide toolbar
	    if (scrollY < imageHeight) {
	        com.b.c.a_2.i(toolbarView, 0);
	    } else {
	        com.b.c.a_2.i(toolbarView, -scrollY);
	    }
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
		toolbarView.setOnClickListener(new FinishOnClickListener(this));
		// Requires an "id_ct" extra holding the contact id.
		this.contactId = this.getIntent().getExtras().getLong("id_ct");
		this.daoSession = ServiceConnexionXmpp.getDaoSession();
		this.contactDao = daoSession.getContactDao();
		this.messageDao = daoSession.getMessageDao();
		this.contact = (Contact) this.contactDao.c(contactId);
		this.numberList = this.contact.getNumeros();
		this.numbers = new String[numberList.size()];
		for (int i = 0; i < numberList.size(); i++) {
			numbers[i] = numberList.get(i).getNumber();
		}
		this.numberCount = this.contact.getNumeros().size();
		// One number uses its photo path. With several, the first non-empty path wins, and if all
		// are empty the result stays empty. With none, the path is empty. An empty path falls back
		// to the default image below.
		if (this.numberCount == 1) {
			this.photoPath = ((Numero) this.contact.getNumeros().get(0)).getPhotoPath();
		} else if (this.numberCount > 1) {
			for (int i = 0; i < numberCount; i++) {
				photoPath = ((Numero) this.contact.getNumeros().get(i)).getPhotoPath();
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
			// The stored path is appended to AppUtils.profileDirectory by plain string
			// concatenation.
			Glide.with(this)
					.load(new File(AppUtils.profileDirectory + photoPath))
					.fitCenter()
					.placeholder(R.drawable.tex_default_photo)
					.into((ImageView) imageView);
		}
		loadData();
		imageHeight = getResources().getDimensionPixelSize(R.dimen.flexible_space_image_height);
		fabShowOffset = getResources().getDimensionPixelSize(R.dimen.flexible_space_show_fab_offset);
		toolbarHeight = getActionBarSize();
		accentColor = getResources().getColor(R.color.jaune_ginger);
		toolbarView.setBackgroundColor(Color.TRANSPARENT);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setIcon(android.R.color.transparent);
		actionBar.setDisplayHomeAsUpEnabled(true);
		listView.setScrollViewCallbacks(this);

		
		// PADDING TO LIST VIEW TO WORK WITH OVERLAY
		View paddingView = new View(this);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, imageHeight);
		paddingView.setLayoutParams(lp);
		paddingView.setClickable(true);
		listView.addHeaderView(paddingView);
		
		ContactDetailsAdapter adapter = new ContactDetailsAdapter(this, this, this.numberList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ContactItemClickListener2(this));
		

		titleView.setText(contact.getNom());
		setTitle(null);
		fabMargin = getResources().getDimensionPixelSize(R.dimen.margin_standard);
		// fabVisible starts false, so the first scroll callback at or past fabShowOffset runs
		// showFab.
		com.b.c.a_2.f(floatActionButton, 0);
		com.b.c.a_2.g(floatActionButton, 0);

		View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
		// Posted to the content view so it runs after the pending layout pass, when view sizes are
		// known.
		contentView.post(new ContactHeightRunnable(this, contentView));

	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Home finishes the activity, and the item is still passed to super.
		case android.R.id.home:finish();break;
		}
		return super.onOptionsItemSelected(item);
	}

}
