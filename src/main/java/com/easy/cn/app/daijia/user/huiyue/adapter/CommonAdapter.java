/*
 * Base adapter over a list handed in by the caller. A null list counts as zero rows, and each
 * item's ID is its position. Subclasses build rows through the abstract getView, which gets the
 * backing list in place of the parent ViewGroup.
 */
package com.easy.cn.app.daijia.user.huiyue.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表adapter基类，id即位置
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	private List<T> list;

	public CommonAdapter(List<T> list) {
		// Only the reference is stored, so changes the caller makes to its list appear after
		// notifyDataSetChanged.
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The parent ViewGroup is dropped here; subclasses get the list instead.
		return getView(position, convertView, list);
	}

	public abstract View getView(int position, View convertView, List<T> list);
}
