/*
 * Shows the user's saved stay, repast or goods entries in a swipeable list and lets a swipe action
 * delete one. onCreateView inflates the layout and reads the screen width. initView then builds
 * the list and its delete menu, and initData reads businessTypeId from the arguments and requests
 * the saved list. Every request, whether the load or a delete, reports to the single callBack,
 * which tells them apart by request code. A successful load fills resultItemList and sets a new
 * adapter, a successful delete removes the head of delItems from that list, and tapping a row's
 * detail view opens the detail screen matching businessTypeId.
 */
package com.zalnetor.wldm.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnetor.wldm.R;
import com.zalnetor.wldm.activity.goods.GoodsDetailActivity;
import com.zalnetor.wldm.activity.repast.RepastDetailActivity;
import com.zalnetor.wldm.activity.stay.StayDetailActivity;
import com.zalnetor.wldm.common.request.RequestCallBack;
import com.zalnetor.wldm.common.request.RequestResopnse;
import com.zalnetor.wldm.common.request.ResultItem;
import com.zalnetor.wldm.common.request.http.HttpRequestHelper;
import com.zalnetor.wldm.common.request.http.HttpRequestParamHelper;
import com.zalnetor.wldm.common.util.UserInfoHelper;
import com.zalnetor.wldm.common.view.ViewUtils;
import com.zalnetor.wldm.swipe.SwipeMenu;
import com.zalnetor.wldm.swipe.SwipeMenuCreator;
import com.zalnetor.wldm.swipe.SwipeMenuItem;
import com.zalnetor.wldm.swipe.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

public class CollectGoodsFragment extends Fragment {

	private View view;
	private Context context;
	private WindowManager wm;
	/**
	 * Screen width in pixels, read once in onCreateView; the delete button takes a fifth of it and
	 * each row image two fifths.
	 */
	private int width;

	// 1 = stay, 2 = repast, 3 = goods
	private int businessTypeId;

	/**
	 * Rows backing the adapter; a load replaces its contents and a successful delete removes one
	 * entry, so row positions shift after every delete.
	 */
	private List<ResultItem> resultItemList = new ArrayList<ResultItem>();

	private SwipeMenuListView mListView;

	private MListViewAdapter mAdapter;

	/**
	 * Request codes: the callback switches on response.getWhat(), so each must stay distinct and
	 * match a case there.
	 */
	private final int getAppGoodsCollect = 1;
	private final int deleteAppStayCollect = 2;
	private final int deleteAppRepastCollect = 3;
	private final int deleteAppGoodsCollect = 4;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		// Inflated with attachToRoot false because the fragment manager adds the returned view to
		// container itself.
		view = inflater.inflate(
				R.layout.fragment_collect_goods, container, false);

		context = getActivity();
		wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Read before initView so that width is already set when the menu creator and the adapter
		// size their views.
		width = wm.getDefaultDisplay().getWidth();

		// initView must run before initData, because the load's callback sets the adapter on
		// mListView, which initView looks up.
		initView();
		initData();

		return view;
	}

	private void initView() {
		mListView = (SwipeMenuListView) view
				.findViewById(R.id.fragmentCollectGoods);
		// Adds exactly one item to each row's menu, so index 0 is the only index onMenuItemClick
		// ever receives. On a 1080-pixel screen the button is 1080 / 5 = 216 pixels wide.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem delItem = new SwipeMenuItem(context);
				delItem.setBackground(new ColorDrawable(getResources()
						.getColor(R.color.common1)));
				// set item width
				delItem.setWidth(width / 5);
				// set item title
				delItem.setTitle(getResources().getString(R.string.goods7));
				// set item title fontsize
				delItem.setTitleSize(14);
				// set item title color
				delItem.setTitleColor(getResources().getColor(R.color.common5));
				// add to menu
				menu.addMenuItem(delItem);
			}
		};
		mListView.setMenuCreator(creator);

		mListView
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(final int position,
							SwipeMenu menu, int index) {
						// The delete request matching businessTypeId is sent with the row's id;
						// with a type outside 1 to 3 no request is sent.
						switch (index) {
						case 0:
							// The success branch removes the first row in delItems, so it is
							// queued before the request is sent.
							delItems.add(resultItemList.get(position));
							ResultItem resultItem = resultItemList
									.get(position);
							if(businessTypeId==1){
								HttpRequestHelper.getDatas(deleteAppStayCollect, HttpRequestParamHelper.deleteAppStayCollect(
										UserInfoHelper.getUserInfo().getUserId(), UserInfoHelper.getUserInfo().getToken(), resultItem.getIntValue("id")), callBack);
							}else if(businessTypeId==2){
								HttpRequestHelper.getDatas(deleteAppRepastCollect, HttpRequestParamHelper.deleteAppRepastCollect(
										UserInfoHelper.getUserInfo().getUserId(), UserInfoHelper.getUserInfo().getToken(), resultItem.getIntValue("id")), callBack);
							}else if(businessTypeId==3){
								HttpRequestHelper.getDatas(deleteAppGoodsCollect, HttpRequestParamHelper.deleteAppGoodsCollect(
										UserInfoHelper.getUserInfo().getUserId(), UserInfoHelper.getUserInfo().getToken(), resultItem.getIntValue("id")), callBack);
							}
							
							break;
						}
						return false;
					}
				});
	}

	private void initData() {
		// Falls back to 0 when the argument is absent; 0 matches no delete or detail branch, but
		// the load is still sent with it.
		businessTypeId = getArguments().getInt("businessTypeId", 0);
		HttpRequestHelper.getDatas(getAppGoodsCollect, HttpRequestParamHelper
				.getAppGoodsCollect(UserInfoHelper.getUserInfo().getUserId(),
						UserInfoHelper.getUserInfo().getToken(), businessTypeId),
				callBack);
	}

	/**
	 * Shared by the load and all three deletes; each response is routed by comparing getWhat()
	 * with the request code given to getDatas.
	 */
	private RequestCallBack<ResultItem> callBack = new RequestCallBack<ResultItem>() {

		@Override
		public void onComplete(RequestResopnse<ResultItem> response) {
			// Every delete response, successful or not, drops the head of delItems so the queue
			// stays in step with pending deletes; the load never queues a row, so it is skipped.
			if (response.getWhat() != getAppGoodsCollect) {
				delItems.remove(0);
			}
		}

		@Override
		public void onError(RequestResopnse<ResultItem> response) {
		}

		@Override
		public void onScuess(RequestResopnse<ResultItem> response) {
			switch (response.getWhat()) {
			case getAppGoodsCollect:
				// A flag of "1" marks success; any other flag shows the server's msg as a long
				// toast and leaves the list unchanged.
				if (response.getResults().getString("flag").equals("1")) {
					if (response.getResults().getItems("data") != null) {
						List<ResultItem> list = response.getResults().getItems("data");
						if (list != null) {
							// The adapter is created only here, so mAdapter stays null until the
							// first load succeeds. Deletes can only come from rows it shows, so
							// they never see it null. A new load replaces the items.
							resultItemList.clear();
							resultItemList.addAll(list);
							mAdapter = new MListViewAdapter();
							mListView.setAdapter(mAdapter);
						}
					}
				} else {
					Toast.makeText(getActivity(), response.getResults().getString("msg"), Toast.LENGTH_LONG).show();
				}
				break;
			// The three delete cases act the same and differ only in request code: on flag "1" the
			// queued row leaves resultItemList and the list is redrawn, otherwise msg is toasted.
			case deleteAppStayCollect:
				if (response.getResults().getString("flag").equals("1")) {
					// Removes the row that was swiped for this delete.
					resultItemList.remove(delItems.get(0));
					mAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(getActivity(), response.getResults().getString("msg"), Toast.LENGTH_LONG).show();
				}
				break;
			case deleteAppRepastCollect:
				if (response.getResults().getString("flag").equals("1")) {
					resultItemList.remove(delItems.get(0));
					mAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(getActivity(), response.getResults().getString("msg"), Toast.LENGTH_LONG).show();
				}
				break;
			case deleteAppGoodsCollect:
				if (response.getResults().getString("flag").equals("1")) {
					resultItemList.remove(delItems.get(0));
					mAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(getActivity(), response.getResults().getString("msg"), Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	};

	/**
	 * Rows whose delete was sent, oldest first. Requests run one after another, so each delete
	 * response belongs to the first row here.
	 */
	private List<ResultItem> delItems = new ArrayList<ResultItem>();

	/**
	 * Reads straight from resultItemList, so any change to that list must be followed by
	 * notifyDataSetChanged before the list view uses it.
	 */
	private class MListViewAdapter extends BaseAdapter {

		/**
		 * Caches a row's six child views in the row's tag so that recycled rows skip findViewById.
		 */
		class ViewHolder {
			ImageView itemCollectGoods0;
			TextView itemCollectGoods1;
			TextView itemCollectGoods2;
			TextView itemCollectGoods3;
			TextView itemCollectGoods4;
			TextView itemCollectGoods5;
		}

		@Override
		public int getCount() {
			return resultItemList.size();
		}

		@Override
		public Object getItem(int position) {
			return resultItemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so an id refers to a different row once an earlier
			// row is deleted.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// A null convertView means there is no row to recycle, so a new one is inflated and
			// its holder is stored as the tag; otherwise the holder is taken back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_collect_goods, null);
				holder.itemCollectGoods0 = (ImageView) convertView
						.findViewById(R.id.itemCollectGoods0);
				holder.itemCollectGoods1 = (TextView) convertView
						.findViewById(R.id.itemCollectGoods1);
				holder.itemCollectGoods2 = (TextView) convertView
						.findViewById(R.id.itemCollectGoods2);
				holder.itemCollectGoods3 = (TextView) convertView
						.findViewById(R.id.itemCollectGoods3);
				holder.itemCollectGoods4 = (TextView) convertView
						.findViewById(R.id.itemCollectGoods4);
				holder.itemCollectGoods5 = (TextView) convertView
						.findViewById(R.id.itemCollectGoods5);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ResultItem item = resultItemList.get(position);

			int common_margin = (int) getResources().getDimension(
					R.dimen.common_margin);
			int left_margin = (int) getResources().getDimension(
					R.dimen.left_margin);
			// The image is two fifths of the screen wide at a 4:3 ratio: for 1080 pixels, w = 1080
			// / 5 * 2 = 432 and its height is 432 * 3 / 4 = 324. Integer division runs first, so a
			// width of 1003 gives 200 * 2 = 400.
			int w = width / 5 * 2;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, w * 3 / 4);
			lp.setMargins(common_margin, common_margin, left_margin,
					common_margin);
			holder.itemCollectGoods0.setLayoutParams(lp);
			// An image is requested only when photo is neither null nor empty; otherwise the
			// placeholder is shown.
			if (item.getString("photo") != null
					&& !item.getString("photo").equals("")) {
				ViewUtils.showImage(holder.itemCollectGoods0, item.getString("photo"));
			} else {
				holder.itemCollectGoods0.setImageResource(R.drawable.common37);
			}
			holder.itemCollectGoods1.setText(item.getString("name"));
			// Each price is the common16 string followed by the double's default text, so 12.5
			// shows as the prefix plus "12.5".
			holder.itemCollectGoods2.setText(getResources().getString(
					R.string.common16)
					+ item.getDoubleValue("sprice"));
			holder.itemCollectGoods3.setText(getResources().getString(
					R.string.common16)
					+ item.getDoubleValue("mprice"));
			// setFlags replaces the paint's whole flag set with the strike-through flag alone, and
			// it is applied on every bind.
			holder.itemCollectGoods3.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);

			// The listener is set again on every bind so that its captured position belongs to the
			// row now shown. When tapped, it reads that row from resultItemList and passes the id
			// for its type to the matching detail screen; a type outside 1 to 3 does nothing.
			holder.itemCollectGoods4.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					ResultItem resultItem = resultItemList.get(position);
					Intent intent = new Intent();
					if (businessTypeId == 1) {
						intent.putExtra("stayId", resultItem.getIntValue("stayId"));
						intent.setClass(context, StayDetailActivity.class);
						startActivity(intent);
					} else if (businessTypeId == 2) {
						intent.putExtra("repastId", resultItem.getIntValue("repastId"));
						intent.setClass(context, RepastDetailActivity.class);
						startActivity(intent);
					} else if (businessTypeId == 3) {
						intent.putExtra("goodsId", resultItem.getIntValue("goodsId"));
						intent.setClass(context, GoodsDetailActivity.class);
						startActivity(intent);
					}
				}
			});

			// Sales count is shown as the stay23 string followed by saleNum.
			holder.itemCollectGoods5.setText(getResources().getString(
					R.string.stay23)
					+ item.getIntValue("saleNum"));

			return convertView;
		}

	}
}
