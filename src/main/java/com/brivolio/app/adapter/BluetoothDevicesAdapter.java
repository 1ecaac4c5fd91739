/*
 * Feeds a ListView one row per Bluetooth device, each row showing the device's name. The
 * constructor copies the given list, so add and init change only the adapter's own copy. Each of
 * them ends with notifyDataSetChanged so the list redraws. getView reuses a recycled row when the
 * ListView hands one back, and inflates a new one only when it does not.
 */
package com.brivolio.app.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivolio.app.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of found robots, one name each. It keeps a list of its own, apart from the caller's.
 */
public class BluetoothDevicesAdapter extends BaseAdapter {

	Context context;
	List<BluetoothDevice> list;

	public BluetoothDevicesAdapter(Context context, List<BluetoothDevice> list) {
		this.context = context;
		this.list = new ArrayList<BluetoothDevice>(list);
	}

	public void add(BluetoothDevice device) {
		list.add(device);
		notifyDataSetChanged();
	}

	//清空列表
	public void init() {
		list.clear();
		notifyDataSetChanged();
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
		// The id is just the position, so after init clears the list the ids start again from 0.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.bluetooth_listview, parent, false);
		}
		// The view is looked up on every call, recycled or new, so a reused row always gets the
		// current device's name.
		TextView name = (TextView) convertView.findViewById(R.id.tv_bluetooth_listview_name);
		name.setText(list.get(position).getName());
		return convertView;
	}
}
