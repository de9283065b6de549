/*
 * Backs a list that mixes header rows and item rows in one list: a header is remembered by its
 * index at the moment it is appended, getItemViewType maps each position to one of two view types,
 * and getView inflates the matching layout and shows the row's product name. Every add notifies
 * the list so it redraws.
 */
package com.ralvivel.video.recap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvivel.video.recap.model.ProductResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The links list: "Server ..." header rows and link rows, in the order they were added.
 */
public class CustomAdapter extends BaseAdapter {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;

    private final ArrayList<ProductResponse> mData = new ArrayList<ProductResponse>();
    private final Set<Integer> sectionHeader = new HashSet<Integer>();
    private final LayoutInflater mInflater;

    public CustomAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void addItem(ProductResponse item) {
        mData.add(item);
        notifyDataSetChanged();
    }

    public void addSectionHeaderItem(ProductResponse item) {
        mData.add(item);
        // Rows are only ever appended, so a stored index stays valid; adding an item, then a
        // header, then an item puts just 1 in the set.
        sectionHeader.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return sectionHeader.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public ProductResponse getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The layout is chosen only for a fresh view; with two view types declared, the list
            // hands back recycled views per type, so a reused view already fits this row.
            int layout = getItemViewType(position) == TYPE_SEPARATOR ? R.layout.link_header : R.layout.link_item;
            convertView = mInflater.inflate(layout, parent, false);
        }
        ((TextView) convertView).setText(mData.get(position).getProductName());
        return convertView;
    }
}
