/*
 * A generic adapter for ResultItem lists. Each row is inflated from layoutId, and for each pair
 * keys[i] and viewIds[i] the item's string value goes into the matching view, either as text after
 * emoji conversion or as an image URL. The optional ItemViewHandler runs last on every row, for
 * anything the key bindings cannot express.
 */
package com.zalnetor.wldm.common.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnetor.wldm.common.request.ResultItem;
import com.zalnetor.wldm.common.view.ViewUtils;
import com.zalnetor.wldm.emoji.FaceConversionUtil;

import java.util.List;

/**
 * ResultItem列表的通用适配器: keys[i]的值绑定到id为viewIds[i]的控件(文本放进TextView, 图片地址显示到ImageView),
 * 之后交给ItemViewHandler处理其余内容
 */
public class ResultItemAdapter extends BaseAdapter {

	private Context mContext;
	private List<ResultItem> mList;
	private int layoutId;
	private String[] keys;
	private int[] viewIds;
	private ItemViewHandler itemViewHandler;

	/**
	 * @param owner
	 *            显示该列表的控件(MRefreshGridView或MRefreshListView), 只用来取Context
	 */
	public ResultItemAdapter(View owner, List<ResultItem> mList, int layoutId,
			String[] keys, int[] viewIds, ItemViewHandler itemViewHandler) {
		// Only the owner's context is kept; the owner itself is not stored.
		this.mContext = owner.getContext();
		this.mList = mList;
		this.layoutId = layoutId;
		this.keys = keys;
		this.viewIds = viewIds;
		this.itemViewHandler = itemViewHandler;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View[] views;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
			// 绑定用的控件只在新建行时查找一次
			views = new View[viewIds.length];
			for (int i = 0; i < viewIds.length; i++) {
				views[i] = convertView.findViewById(viewIds[i]);
			}
			// The View array becomes the row's tag, so a recycled row finds its bound views by
			// index without searching.
			convertView.setTag(views);
		} else {
			views = (View[]) convertView.getTag();
		}
		ResultItem item = mList.get(position);
		// Binds only as many pairs as both arrays allow: three keys with two view ids bind the
		// first two.
		for (int i = 0; i < views.length && i < keys.length; i++) {
			setViewValue(views[i], item.getString(keys[i]));
		}
		if (itemViewHandler != null) {
			// Runs after binding, so the handler can override any value set above.
			itemViewHandler.handleView(convertView, item, position);
		}
		return convertView;
	}

	/**
	 * 文本经表情转换后放进TextView; ImageView显示该地址的图片
	 */
	private void setViewValue(View view, String value) {
		// An id that is not in the layout gives a null view, which fails both instanceof tests and
		// is skipped.
		if (view instanceof ImageView) {
			// showImage ignores a null or empty address and leaves the view as it was.
			ViewUtils.showImage((ImageView) view, value);
		} else if (view instanceof TextView) {
			((TextView) view).setText(FaceConversionUtil.getInstace()
					.getExpressionString(mContext, value));
		}
	}
}
