package com.ixnorex.messenger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnorex.messenger.R;
import com.ixnorex.messenger.sections.Formatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a list adapter and puts a header row before each run of items that the formatter gives
 * the same title (the day of a message). Rows are the wrapped items in their order, with the
 * headers in between; getItem of a header gives the first item of its section.
 */
public class GroupedListAdapter<T> extends BaseAdapter {
    private final LayoutInflater inflater;
    private final BaseAdapter listAdapter;
    private final Formatter formatter;
    // Per row: the index of its item in listAdapter (for a header, of the first item after it),
    // and the header's title, or null for an item row.
    private final List<Integer> itemIndexes = new ArrayList<Integer>();
    private final List<String> headerTitles = new ArrayList<String>();

    public GroupedListAdapter(Context context, BaseAdapter listAdapter, Formatter formatter) {
        this.inflater = LayoutInflater.from(context);
        this.listAdapter = listAdapter;
        this.formatter = formatter;
        listAdapter.registerDataSetObserver(new SectionDataSetObserver(this));
        findSections();
    }

    private void findSections() {
        itemIndexes.clear();
        headerTitles.clear();
        String previousTitle = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            String title = formatter.format(listAdapter.getItem(i));
            if (!title.equals(previousTitle)) {
                itemIndexes.add(i);
                headerTitles.add(title);
                previousTitle = title;
            }
            itemIndexes.add(i);
            headerTitles.add(null);
        }
    }

    private boolean isHeader(int position) {
        return headerTitles.get(position) != null;
    }

    @Override
    public void notifyDataSetChanged() {
        findSections();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return itemIndexes.size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public T getItem(int position) {
        return (T) listAdapter.getItem(itemIndexes.get(position));
    }

    @Override
    public long getItemId(int position) {
        return isHeader(position) ? -1 : listAdapter.getItemId(itemIndexes.get(position));
    }

    /**
     * Headers take the view type after the wrapped adapter's own.
     */
    @Override
    public int getViewTypeCount() {
        return listAdapter.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? listAdapter.getViewTypeCount() : listAdapter.getItemViewType(itemIndexes.get(position));
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isHeader(position) && listAdapter.isEnabled(itemIndexes.get(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (!isHeader(position)) {
            return listAdapter.getView(itemIndexes.get(position), convertView, parent);
        }
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_section_header, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.section_title)).setText(headerTitles.get(position));
        return convertView;
    }
}
