/*
 * RecyclerView adapter that shows each CarreVip of a list as an image tile. Rows are inflated
 * without a parent and get a GroupViewHolder and a click listener that finds the row's position
 * only when clicked, through the fragment's recyclerView. Binding loads the item's couleur value
 * as the image source into the holder's ImageView, showing a default tile as placeholder and on
 * error.
 */
package com.ixnorex.messenger.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.ixnorex.messenger.R;
import com.ixnorex.messenger.dao.CarreVip;

import java.util.List;

public final class CommunauteAdapter extends RecyclerView.Adapter {

    final FragmentCommunaute fragment;

    /**
     * Read by position from the click listener as well, so it must stay in step with what the
     * RecyclerView shows.
     */
    List<CarreVip> items;

    public CommunauteAdapter(FragmentCommunaute fragmentCommunaute, List<CarreVip> carreVips) {
        this.fragment = fragmentCommunaute;
        this.items = carreVips;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
        bindItem((GroupViewHolder) holder, i);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createViewHolder(viewGroup);
    }

    // View holder for communaute item
    private GroupViewHolder createViewHolder(ViewGroup viewGroup) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_communaute, null);
        GroupViewHolder viewHolder = new GroupViewHolder(this, v);
        // The listener stores no position; it asks the RecyclerView at click time, so a recycled
        // row still maps to its current item.
        v.setOnClickListener(new CommunauteItemClickListener(this));
        return viewHolder;
    }

    // Bind view with data
    private void bindItem(GroupViewHolder vh, int i) {
        Glide.with(fragment.getActivity())
             .load(items.get(i).getCouleur())
             .error(R.drawable.tex_default_carre_vip)
             .crossFade()
             .placeholder(R.drawable.tex_default_carre_vip)
             .into(vh.imageRef.get());
    }
}
