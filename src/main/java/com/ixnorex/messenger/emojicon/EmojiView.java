/*
 * Builds an emoji and sticker picker: a tab strip over a ViewPager. The first page is the built-in
 * emoji grid, and each later page is a sticker grid for one downloaded category that has stickers.
 * All the work happens in initView, which every constructor calls. It reads categories and
 * stickers from the DAO session that ServiceConnexionXmpp holds, builds gridViews and a matching
 * icons array, then hands this view to the pager adapter and wires the tabs. The backspace button
 * uses one shared set of click, long-click and touch listeners.
 */
package com.ixnorex.messenger.emojicon;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.ixnorex.messenger.R;
import com.ixnorex.messenger.dao.CategorieStickers;
import com.ixnorex.messenger.dao.CategorieStickersDao;
import com.ixnorex.messenger.dao.DaoSession;
import com.ixnorex.messenger.dao.Sticker;
import com.ixnorex.messenger.dao.StickersDao;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;

import java.util.ArrayList;
import java.util.List;

public class EmojiView extends LinearLayout {

	ArrayList<GridView> gridViews;
	String[] icons;
	boolean initialized;
	OnEmojiconListener listener;
	private PagerSlidingTabStripEmojicon tabs;
	private ViewPager pager;
	private EmojiconPagerAdapter pagerAdapter;
	String className = EmojiView.class.getName();
	private DaoSession daoSession;
	private ImageButton stickerGalleryButton;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public EmojiView(Context context) {
		super(context);
		initView();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public EmojiView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public EmojiView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * This initializer, and the listener fields below it, run right after super() returns and
	 * before initView, even though they are written after the constructors, so initView can attach
	 * them.
	 */
	private OnClickListener clickListener = new EmojiClickListener(this);

	public void setEventListener(OnEmojiconListener emojiconListener) {
		listener = emojiconListener;
	}

	/**
	 * Created during construction, so it posts to the looper of the thread that builds the view.
	 */
	Handler handler = new Handler();

	Runnable runnable = new EmojiRunnable(this);

	private OnLongClickListener longClickListener = new EmojiLongClickListener(
			this);

	private OnTouchListener touchListener = new EmojiTouchListener(this);

	private ViewPager.OnPageChangeListener pageChangeListener = new EmojiPageChangeListener(this);

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View v = inflater.inflate(R.layout.emoji_layout, this);
		tabs = (PagerSlidingTabStripEmojicon) v.findViewById(R.id.tabs);
		tabs.setIndicatorColor(getResources().getColor(R.color.jaune_ginger));
		tabs.setTabBackground(R.drawable.list_selector);
		tabs.setIndicatorHeight(4);
		pager = (ViewPager) v.findViewById(R.id.pager);
		stickerGalleryButton = (ImageButton) v.findViewById(R.id.gallerie_stickers);
		View backspaceButton = v.findViewById(R.id.emoji_backspace);
		backspaceButton.setOnClickListener(clickListener);
		backspaceButton.setOnLongClickListener(longClickListener);
		backspaceButton.setOnTouchListener(touchListener);
		gridViews = new ArrayList<GridView>();
		List<String> pageIcons = new ArrayList<String>();
		daoSession = ServiceConnexionXmpp.getDaoSession();
		// Only categories flagged as downloaded count, and the pages follow this list's order.
		List<CategorieStickers> categories = daoSession.getCategorieStickersDao()
				.queryBuilder()
				.where(CategorieStickersDao.Properties.downloaded.eq(true)).list();
		// first tab is the built-in emoji set, one more tab per sticker category
		icons = new String[categories.size() + 1];
		// The emoji tab's icon host comes from a setting, like the hosts in AppUtils.
		icons[0] = System.getProperty("messenger.emojiTabIconUrl", "http://stickers.example/emoji/tex_emo.png");
		// Index 0 belongs to the emoji tab, so category icons start at 1; for example, 3
		// downloaded categories give an array of length 4.
		int i = 1;
		for (CategorieStickers cat : categories) {
			icons[i++] = cat.getImage();
		}
    	new StringBuilder("mIcons.length : ").append(icons.length);
		new StringBuilder("mIcons.length : ")
				.append(icons.length);
		// Each pass adds a page and its icon together, or adds neither; for example, 3 downloaded
		// categories, one of them without stickers, give 4 icons here but 3 pages and 3 final
		// icons.
		for (int i1 = 0; i1 < icons.length; i1++) {

			if (i1 == 0) {
				EmojiconAdapter adapter = new EmojiconAdapter(this, getContext(),
						EmojiDefaults.emojis);
				GridView gv = (GridView) inflater.inflate(
						R.layout.emoji_gridview, null);
				gv.setAdapter(adapter);
				gridViews.add(gv);
				pageIcons.add(icons[i1]);
			} else {
				new StringBuilder("mIcons[i] : ").append(
						icons[i1]);
				// Looks the category up again by its image value, taking the lowest id among
				// downloaded categories whose icone contains that text.
				List<CategorieStickers> cat = daoSession
						.getCategorieStickersDao()
						.queryBuilder()
						.where(CategorieStickersDao.Properties.icone.like("%"
								+ icons[i1] + "%"),
								CategorieStickersDao.Properties.downloaded
										.eq(true))
						.orderAsc(CategorieStickersDao.Properties.id).list();
				// A category with no match, or with no stickers, gets no page and no tab icon.
				if (cat.size() != 0) {
					// Stickers point to their category through its nid, not its id, and sorting by
					// image keeps the grid order stable.
					Long parentId = cat.get(0).getNid();
					List<Sticker> stickers = daoSession.getStickersDao().queryBuilder()
							.where(StickersDao.Properties.catStickerNid.eq(parentId))
							.orderAsc(StickersDao.Properties.image).list();
					if (stickers.size() != 0) {
						GridView gv = (GridView) inflater.inflate(
								R.layout.emojicon_sticker_grid, null);
						StickerAdapter adapter = new StickerAdapter(this,
								getContext(), stickers.toArray(new Sticker[stickers
										.size()]));
						gv.setAdapter(adapter);
						gridViews.add(gv);
						pageIcons.add(icons[i1]);
					}
				}

			}
		}
		// One icon per page, so the tab icons stay in step with the pages.
		icons = pageIcons.toArray(new String[pageIcons.size()]);
		// If building the pager runs out of memory, the error is printed and construction
		// continues with the steps after the failing one skipped.
		try{
			pagerAdapter = new EmojiconPagerAdapter(this);
			pager.setAdapter(pagerAdapter);
			tabs.setOnPageChangeListener(pageChangeListener);
			tabs.setViewPager(pager);
			// Opens on index 1, the first sticker page when one exists; with only the emoji page,
			// ViewPager clamps the index to 0.
			pager.setCurrentItem(1);
			stickerGalleryButton.setOnClickListener(new  EmojiGalleryClickListener(this));
		   }
		catch (OutOfMemoryError e)
		  {
			e.printStackTrace();
		   }
	}
}
