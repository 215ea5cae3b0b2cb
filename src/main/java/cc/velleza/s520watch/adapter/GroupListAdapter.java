/*
 * Adapts a list of messages to an expandable list. Each message is one group whose row shows its
 * title and creation time, and its only child row shows the message text.
 */
package cc.velleza.s520watch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cc.velleza.s520watch.entity.MG_UserMsgM;
import cc.velleza.s520watch.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表：每条消息一组，组名为标题和时间，展开为内容
 */
public class GroupListAdapter extends BaseExpandableListAdapter {
	private final Context context;
	private List<MG_UserMsgM> msgList = new ArrayList<MG_UserMsgM>();

	public GroupListAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<MG_UserMsgM> msgList) {
		// The list is kept by reference and must not be null. The adapter does not notify the
		// view, so the caller must call notifyDataSetChanged.
		this.msgList = msgList;
	}

	@Override
	public int getGroupCount() {
		return msgList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every message has exactly one child, its text.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return msgList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return msgList.get(groupPosition).getContext();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, which shift when the list changes, so they are not stable.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		MG_UserMsgM msg = msgList.get(groupPosition);
		TextView view = inflate(android.R.layout.simple_expandable_list_item_1, convertView, parent);
		// Two spaces separate the title from the time, which is formatted as yyyy-MM-dd HH:mm.
		view.setText(msg.getTitle() + "  " + DateUtils.format("yyyy-MM-dd HH:mm", msg.getCreateTime()));
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		TextView view = inflate(android.R.layout.simple_list_item_1, convertView, parent);
		view.setText(msgList.get(groupPosition).getContext());
		return view;
	}

	private TextView inflate(int layout, View convertView, ViewGroup parent) {
		// Both Android layouts used here have a TextView as their root, so the cast holds for new
		// and recycled views alike.
		return (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(layout, parent, false));
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
