package com.ralbemex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over one list, which items and list both name. getView hands each row to
 * getItemView unless a subclass overrides getView itself.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	protected List<T> items;
	protected List<T> list;

	public BaseListAdapter(Context context) {
		this(context, new ArrayList<T>());
	}

	/**
	 * The list is held as given, so the caller's later changes show after a notify.
	 */
	public BaseListAdapter(Context context, List<T> list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = list;
		this.list = list;
	}

	public BaseListAdapter(LayoutInflater inflater) {
		this(inflater.getContext());
	}

	public Context getContext() {
		return context;
	}

	public LayoutInflater getInflater() {
		return inflater;
	}

	public List<T> getData() {
		return items;
	}

	/**
	 * Copies the items into the adapter's list, after the current ones when append is true. The
	 * caller must notify the change.
	 */
	public void setData(List<T> data, boolean append) {
		if (!append) {
			items.clear();
		}
		if (data != null) {
			items.addAll(data);
		}
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemView(position, convertView, parent);
	}

	public View getItemView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
