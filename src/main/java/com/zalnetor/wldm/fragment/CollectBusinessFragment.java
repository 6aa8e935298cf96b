/*
 * Shows the user's collected businesses of one type in a swipeable list, where swiping a row
 * reveals a delete button. onCreateView reads the screen width, builds the swipe menu, then
 * requests the collection. The load reply and each delete reply arrive in the shared callBack,
 * told apart by their what code, 1 or 2. A successful load refills resultItemList and installs a
 * fresh adapter. A delete queues its row in delItems before sending, and a successful reply
 * removes that row and refreshes the list. Each row opens a stay, repast or goods business screen
 * according to businessTypeId.
 */
package com.zalnetor.wldm.fragment;

import android.content.Context;
import android.content.Intent;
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
import com.zalnetor.wldm.activity.goods.GoodsBusinessActivity;
import com.zalnetor.wldm.activity.repast.RepastBusinessActivity;
import com.zalnetor.wldm.activity.stay.StayBusinessActivity;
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

/**
 * UI :收藏商家列表Fragment
 */
public class CollectBusinessFragment extends Fragment {
	/**
	 * Set from getActivity() in onCreateView; the adapter and the swipe menu build their views
	 * with it.
	 */
	private Context context;
	private View view;
	private SwipeMenuListView mListView;
	private MListViewAdapter mAdapter;
	private List<ResultItem> resultItemList = new ArrayList<ResultItem>(); // 保存请求网络数据的集合
	private int businessTypeId; // 主页面传过来的类型区分
	// 该界面下与网络请求相关的标记和回调
	private final int getAppBusinessCollect = 1; // 获取商业 收藏标记
	private final int deleteAppBusinessCollect = 2; // 删除收藏标记
	private WindowManager wm; // 窗口管理器
	/**
	 * Read once in onCreateView. The swipe button takes a fifth of it and each row image two
	 * fifths.
	 */
	private int width; // 屏幕宽
	/**
	 * Rows whose delete was sent, oldest first. Requests run one after another, so each delete
	 * response belongs to the first row here.
	 */
	private List<ResultItem> delItems = new ArrayList<ResultItem>(); // 待删除的行

	/**
	 * Shared by the load and delete requests. response.getWhat() returns the code passed to
	 * HttpRequestHelper.getDatas, and that code picks the branch. Errors are ignored, so a failed
	 * load leaves the list as it was.
	 */
	private RequestCallBack<ResultItem> callBack = new RequestCallBack<ResultItem>() {

		@Override
		public void onError(RequestResopnse<ResultItem> response) {
		}

		@Override
		public void onComplete(RequestResopnse<ResultItem> response) {
			// Drops the head of delItems for each delete response that reaches onComplete, whether
			// it succeeded or not, so the queue holds only deletes still waiting for a reply.
			if (response.getWhat() == deleteAppBusinessCollect) {
				delItems.remove(0);
			}
		}

		@Override
		public void onScuess(RequestResopnse<ResultItem> response) {

			switch (response.getWhat()) {
			case getAppBusinessCollect:

				// The server marks success with flag "1"; any other flag shows its msg text in a
				// long toast.
				if (response.getResults().getString("flag").equals("1")) {

					if (response.getResults().getItems("data") != null) {
						List<ResultItem> list = response.getResults().getItems(
								"data");

						if (list != null) {
							// Each successful load replaces the items and sets a new adapter.
							resultItemList.clear();
							resultItemList.addAll(list);
							mAdapter = new MListViewAdapter();
							mListView.setAdapter(mAdapter);
						}
					}
				} else {

					Toast.makeText(getActivity(),
							response.getResults().getString("msg"),
							Toast.LENGTH_LONG).show();
				}

				break;
			case deleteAppBusinessCollect:

				if (response.getResults().getString("flag").equals("1")) {

					// This removes the row recorded when its delete was tapped.
					resultItemList.remove(delItems.get(0));
					// mAdapter is set by a successful load, which has to arrive before any row
					// exists to be swiped.
					mAdapter.notifyDataSetChanged();

				} else {

					Toast.makeText(getActivity(),
							response.getResults().getString("msg"),
							Toast.LENGTH_LONG).show();
				}

				break;

			default:
				break;
			}

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_collect_business, container,
				false);
		context = getActivity();
		wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		// initView runs first so that mListView exists before the load reply sets its adapter.
		initView();
		initData();
		return view;
	}

	private void initView() {

		mListView = (SwipeMenuListView) view
				.findViewById(R.id.fragmentCollectBusiness);

		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {

				// Builds the single swipe button, which reaches the click listener as index 0. On
				// a 1080-pixel-wide screen it is 216 pixels wide.
				SwipeMenuItem delItem = new SwipeMenuItem(context);
				delItem.setBackground(new ColorDrawable(getResources().getColor(
						R.color.common1)));
				delItem.setWidth(width / 5);
				delItem.setTitle(getResources().getString(R.string.goods7));
				delItem.setTitleSize(14);
				delItem.setTitleColor(getResources().getColor(R.color.common5));
				menu.addMenuItem(delItem);

			}
		};
		mListView.setMenuCreator(creator);
		mListView
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(final int position,
							SwipeMenu menu, int index) {

						switch (index) {
						case 0:
							// The row is queued before the request goes out, so delItems is filled
							// in the same order the deletes are sent.
							delItems.add(resultItemList.get(position));
							ResultItem resultItem = resultItemList
									.get(position);
							// Sends the row's id field with the user's id and token under code 2.
							HttpRequestHelper.getDatas(
									deleteAppBusinessCollect,
									HttpRequestParamHelper
											.deleteAppBusinessCollect(UserInfoHelper
													.getUserInfo().getUserId(),
													UserInfoHelper
															.getUserInfo()
															.getToken(),
													resultItem
															.getIntValue("id")),
									callBack);

							break;

						}
						return false;
					}
				});
	}

	private void initData() {
		// getArguments() must be non-null. A missing key gives 0, which matches none of the three
		// business screens a row can open.
		businessTypeId = getArguments().getInt("businessTypeId", 0);

		// Loads this type's collection under code 1; callBack fills the list from the reply.
		HttpRequestHelper.getDatas(getAppBusinessCollect,
				HttpRequestParamHelper.getAppBusinessCollect(UserInfoHelper
						.getUserInfo().getUserId(), UserInfoHelper
						.getUserInfo().getToken(), businessTypeId), callBack);

	}

	/**
	 * Reads resultItemList directly, so each change to that list must be followed by
	 * notifyDataSetChanged or a new adapter.
	 */
	private class MListViewAdapter extends BaseAdapter {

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

			// Ids are just positions, so they shift when a row above is deleted.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder;

			// A fresh row caches its child views in a ViewHolder tag. A recycled row reuses them,
			// so each field below is set again for every position.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_collect_business, null);

				holder.itemCollectBusiness0 = (ImageView) convertView
						.findViewById(R.id.itemCollectBusiness0);
				holder.itemCollectBusiness1 = (TextView) convertView
						.findViewById(R.id.itemCollectBusiness1);
				holder.itemCollectBusiness2 = (LinearLayout) convertView
						.findViewById(R.id.itemCollectBusiness2);
				holder.itemCollectBusiness3 = (TextView) convertView
						.findViewById(R.id.itemCollectBusiness3);
				holder.itemCollectBusiness4 = (TextView) convertView
						.findViewById(R.id.itemCollectBusiness4);
				holder.itemCollectBusiness5 = (TextView) convertView
						.findViewById(R.id.itemCollectBusiness5);

				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}

			ResultItem resultItem = resultItemList.get(position);

			int common_Margin = (int) getResources().getDimension(
					R.dimen.common_margin);
			int left_Margin = (int) getResources().getDimension(
					R.dimen.left_margin);
			// Integer division: a 1080-pixel width gives 216 * 2 = 432, and the height is then 432
			// * 3 / 4 = 324.
			int imageWidth = width / 5 * 2;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth, imageWidth * 3
					/ 4);
			params.setMargins(common_Margin, common_Margin, left_Margin,
					common_Margin);
			holder.itemCollectBusiness0.setLayoutParams(params);

			// With an empty or null photo the row shows the placeholder, not a reused row's image.
			if (resultItem.getString("photo") != null
					&& !resultItem.getString("photo").equals("")) {
				ViewUtils
						.showImage(holder.itemCollectBusiness0, resultItem.getString("photo"));
			} else {
				holder.itemCollectBusiness0.setImageResource(R.drawable.common37);
			}
			holder.itemCollectBusiness1.setText(resultItem.getString("name"));
			int rank = resultItem.getIntValue("rank");

			// Cleared first because a recycled row still holds the stars of its previous item.
			holder.itemCollectBusiness2.removeAllViews();
			// Rank filled stars come first, then 5 - rank empty ones. For example, rank 3 gives
			// three level0 and two level1 images. A rank above 5 shows only the rank filled stars.
			for (int i = 0; i < rank; i++) {
				ImageView imageView = new ImageView(context);
				imageView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.level0));

				holder.itemCollectBusiness2.addView(imageView);
			}

			for (int i = 0; i < 5 - rank; i++) {
				ImageView imageView = new ImageView(context);
				imageView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.level1));

				holder.itemCollectBusiness2.addView(imageView);
			}

			holder.itemCollectBusiness3.setText(getResources().getString(
					R.string.common16)
					+ resultItem.getDoubleValue("price")
					+ getResources().getString(R.string.stay22));

			holder.itemCollectBusiness4.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Reads the list at click time, using the position this row was last bound to.
					ResultItem item = resultItemList.get(position);
					Intent intent = new Intent();
					intent.putExtra("businessId", item.getIntValue("businessId"));

					// Only types 1, 2 and 3 open a screen; for any other type the click does
					// nothing.
					if (businessTypeId == 1) {

						intent.setClass(context, StayBusinessActivity.class);
						startActivity(intent);

					} else if (businessTypeId == 2) {

						intent.setClass(context, RepastBusinessActivity.class);
						startActivity(intent);

					} else if (businessTypeId == 3) {

						intent.setClass(context, GoodsBusinessActivity.class);
						startActivity(intent);
					}
				}
			});

			holder.itemCollectBusiness5.setText(getResources().getString(
					R.string.stay23)
					+ resultItem.getIntValue("saleNum"));

			return convertView;
		}

		/**
		 * Holds the six child views of one inflated row, so findViewById runs once per row rather
		 * than on every bind.
		 */
		class ViewHolder {
			ImageView itemCollectBusiness0; // 商家图像
			TextView itemCollectBusiness1; // 商家名称
			LinearLayout itemCollectBusiness2; // 商家等级星级
			TextView itemCollectBusiness3; // 均价
			TextView itemCollectBusiness4; // 去往商家点击
			TextView itemCollectBusiness5; // 销量
		}
	}
}
