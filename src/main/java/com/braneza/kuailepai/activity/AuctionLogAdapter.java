package com.braneza.kuailepai.activity;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braneza.kuailepai.model.AuctionLog;

/** The bid log: one row a bid, with its user, price and time. */
public class AuctionLogAdapter extends BaseAdapter {
	private Context context;
	private List<AuctionLog> source;
	private List<AuctionLog> list;

	public AuctionLogAdapter(Context context, List<AuctionLog> list) {
		this.context = context;
		this.source = list;
		this.list = new ArrayList<AuctionLog>(list);
	}

	/** Copies the rows from the list, which other threads fill, as the view is told. */
	@Override
	public void notifyDataSetChanged() {
		list = new ArrayList<AuctionLog>(source);
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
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
		TextView row = convertView == null ? new TextView(context) : (TextView) convertView;
		AuctionLog log = list.get(position);
		row.setText(log.user_name + "    " + log.bid_price + "    " + log.bid_time);
		return row;
	}
}
