/*
 * An adapter for Zone rows that are already sorted by letter; each row shows the name, and the
 * first row of each letter also shows a letter header. The SectionIndexer methods do the grouping:
 * getSectionForPosition gives the row's first character, and getPositionForSection finds the first
 * row whose upper-cased first character matches.
 */
package com.zalnetor.wldm.common.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zalnetor.wldm.R;
import com.zalnetor.wldm.common.entity.Zone;

import java.util.List;

/**
 * 按首字母分组的列表: 每组第一行显示字母标题
 */
public class ZoneAdapter extends BaseAdapter implements SectionIndexer {

	private Context mContext;
	private List<Zone> list;

	public ZoneAdapter(Context mContext, List<Zone> list) {
		this.mContext = mContext;
		this.list = list;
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
		ViewHolder holder;
		if (convertView == null) {
			// Uses the item_zone layout; the holder keeps both text views, so a recycled row skips
			// findViewById.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_zone, parent, false);
			holder = new ViewHolder();
			holder.letter = (TextView) convertView.findViewById(R.id.itemZone0);
			holder.name = (TextView) convertView.findViewById(R.id.itemZone1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Zone item = list.get(position);
		// 该行是本组第一行时显示字母标题
		if (position == getPositionForSection(getSectionForPosition(position))) {
			holder.letter.setVisibility(View.VISIBLE);
			holder.letter.setText(item.getLetter());
		} else {
			// GONE instead of INVISIBLE, so a recycled row that used to be a header gives up the
			// header's space.
			holder.letter.setVisibility(View.GONE);
		}
		holder.name.setText(item.getName());
		return convertView;
	}

	@Override
	public Object[] getSections() {
		// No section objects are provided; sections are character codes.
		return null;
	}

	/**
	 * 该行字母的字符值
	 */
	@Override
	public int getSectionForPosition(int position) {
		// The letter "C" gives section 67, for example.
		return list.get(position).getLetter().charAt(0);
	}

	/**
	 * 第一个字母等于section的行, 没有时为-1
	 */
	@Override
	public int getPositionForSection(int section) {
		// Scans from the top on each call, and getView calls it for every row it binds. With
		// letters C, C, D, row 1 has section 67, whose first row is 0, so it shows no header; row
		// 2 has section 68, first found at 2, so it shows "D".
		for (int i = 0; i < list.size(); i++) {
			char firstChar = list.get(i).getLetter().toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	class ViewHolder {
		TextView letter;
		TextView name;
	}
}
