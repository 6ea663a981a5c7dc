/*
 * Counts and items come straight from the list passed in, and getView hands each row to the
 * subclass's createView.
 */
package com.lorletia.nansha.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A BaseAdapter over a list; subclasses make each row in createView.
 */
public abstract class AppBaseAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> data;

    public AppBaseAdapter(Context context, List<T> data) {
        this.context = context;
        // The list is kept by reference, so the caller's later changes show after
        // notifyDataSetChanged.
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createView(position, convertView, parent);
    }

    protected abstract View createView(int position, View convertView, ViewGroup parent);
}
