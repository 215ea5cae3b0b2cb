/*
 * Lists servers, one plain row each, showing only the name.
 */
package cc.velleza.s520watch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.velleza.s520watch.entity.ServerListEntity;

import java.util.List;

/**
 * 服务器列表，每行一个服务器名
 */
public class ServerListAdapter extends BaseAdapter {
	/**
	 * Held by reference, so later changes by the owner appear after notifyDataSetChanged.
	 */
	private final List<ServerListEntity> serverList;
	private final Context context;

	public ServerListAdapter(List<ServerListEntity> serverList, Context context) {
		this.serverList = serverList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return serverList.size();
	}

	@Override
	public Object getItem(int position) {
		return serverList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled: a view is inflated only when the list has none to reuse.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		((TextView) convertView).setText(serverList.get(position).getName());
		return convertView;
	}
}
