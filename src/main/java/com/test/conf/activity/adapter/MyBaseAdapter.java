/*
 * Generic adapter base that keeps the items in one list and reports count, item and position-as-id
 * from it; subclasses supply getView.
 */
package com.test.conf.activity.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class MyBaseAdapter<T> extends BaseAdapter {
	protected ArrayList<T> datas;
	protected Context mContext;
	public MyBaseAdapter(Context context){
		mContext = context;
	}
	public void setDatas(ArrayList<T> datasIn){
		datas = datasIn;
		notifyDataSetChanged();
	}
	/**
	 * Null input is ignored; when no list exists yet the given list itself is adopted, so later
	 * calls append into that caller's list.
	 */
	public void addDatas(ArrayList<T> datasIn){
		if(datasIn != null){
			if(datas == null){
				datas = datasIn;
			}else{
				datas.addAll(datasIn);
			}
			notifyDataSetChanged();
		}
	}
	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}
	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}
	
	
	public T getData(int position) {
		return (datas != null && position >= 0 && position < datas.size()) ? datas.get(position) : null;
	}
	
	
	@Override
	public long getItemId(int position) {
		return position;
	}

}
