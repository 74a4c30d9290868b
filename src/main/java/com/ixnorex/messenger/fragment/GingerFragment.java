/*
 * Hosts a three-page ViewPager of child fragments for the message list, the contacts list and the
 * community list. The pager is tied to a SmartTabLayout whose tab views come from TabIconProvider,
 * and the starting page comes from the "selected_position" argument.
 */
package com.ixnorex.messenger.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnorex.messenger.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class GingerFragment extends Fragment {

    /**
     * Page index to open: 0 for messages, 1 for contacts, 2 for community. It stays 0 without
     * arguments, and Bundle.getInt also gives 0 when the key is missing.
     */
    private int selectedPosition;
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            selectedPosition = getArguments().getInt("selected_position");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_ginger_frgemt, container, false);

        final ViewGroup titleContainer = (ViewGroup) view.findViewById(R.id.tab);
        // The title view is inflated with attachToRoot false, so the next line must add it to the
        // tab container itself.
        final View titleView = inflater.inflate(R.layout.fragment_ginger_custom_tab_icons, titleContainer, false);
        titleContainer.addView(titleView);

        
        final ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        final SmartTabLayout viewPagerTab = (SmartTabLayout) view.findViewById(R.id.viewpagertab);
        viewPagerTab.setCustomTabView(new TabIconProvider(this,inflater));

        final FragmentPagerItems fragmentPagerItems = new FragmentPagerItems(getActivity());
        // The order of these adds fixes the page index that selectedPosition refers to; titles are
        // empty, and the tab views come from TabIconProvider.
        fragmentPagerItems.add(FragmentPagerItem.of("", ListMessageFragment.class));
        fragmentPagerItems.add(FragmentPagerItem.of("", ContactFragmentVariant.class));
        fragmentPagerItems.add(FragmentPagerItem.of("", FragmentCommunaute.class));
        
        // Uses getChildFragmentManager(), not the activity's fragment manager.
        final FragmentPagerItemAdapter fragmentPagerAdapter = new FragmentPagerItemAdapter(getChildFragmentManager(), fragmentPagerItems);

        viewPager.setAdapter(fragmentPagerAdapter);
        // Uses selectedPosition from onCreate, so arguments may be null here as well.
        viewPager.setCurrentItem(selectedPosition);
        // Linked after the adapter and current item are set, so the tab strip builds its tabs from
        // the finished pager.
        viewPagerTab.setViewPager(viewPager);

        return view;
    }
}
