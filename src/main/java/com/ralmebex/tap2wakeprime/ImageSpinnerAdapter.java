/*
 * Feeds a spinner with one image per entry of the given drawable resource ID array. getView
 * inflates the custom_spinner_items layout and puts imageIds[i] into its imageView, so the array
 * length sets the number of entries.
 */
package com.ralmebex.tap2wakeprime;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class ImageSpinnerAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    int[] imageIds;

    public ImageSpinnerAdapter(Context context, int[] imageIds) {
        this.context = context;
        this.imageIds = imageIds;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return imageIds.length;
    }

    /**
     * getItem returns null and getItemId returns 0 for every position, so a selection can only be
     * identified by its index into imageIds.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        view = inflater.inflate(R.layout.custom_spinner_items, null);
        ImageView imageView = view.findViewById(R.id.imageView);
        imageView.setImageResource(imageIds[i]);
        return view;
    }
}
