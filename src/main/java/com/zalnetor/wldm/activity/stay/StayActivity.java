/*
 * Lists stays for one zone in a paged, pull-to-refresh list and lets the user narrow it by name,
 * place, business type or price range. Each filter sets `getMethod` to one of four list queries,
 * resets to page 1 with `firstTime` set, and calls `getData`; refresh and load-more reuse whatever
 * `getMethod` holds. Place and business-type filters first fetch their options, show them in
 * `WheelStringActivity`, and map the picked name back to an id in `onActivityResult`. All
 * responses arrive in `callBack`, which dispatches on the request's `what` value.
 */
package com.zalnetor.wldm.activity.stay;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetor.wldm.R;
import com.zalnetor.wldm.activity.BaseActivity;
import com.zalnetor.wldm.activity.WheelStringActivity;
import com.zalnetor.wldm.activity.ZoneActivity;
import com.zalnetor.wldm.app.ActivityManagers;
import com.zalnetor.wldm.common.request.RequestCallBack;
import com.zalnetor.wldm.common.request.RequestResopnse;
import com.zalnetor.wldm.common.request.ResultItem;
import com.zalnetor.wldm.common.request.http.HttpRequestHelper;
import com.zalnetor.wldm.common.request.http.HttpRequestParamHelper;
import com.zalnetor.wldm.common.view.FreshCallBack;
import com.zalnetor.wldm.common.view.MRefreshListView;
import com.zalnetor.wldm.common.view.ViewUtils;
import com.zalnetor.wldm.common.view.adapter.ItemViewHandler;
import com.zalnetor.wldm.common.view.adapter.ResultItemAdapter;
import com.zalnetor.wldm.wheel.DataList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StayActivity extends BaseActivity
{
	private EditText stay1;
	private TextView stay3;
	private LinearLayout stay5, stay6, stay4;

	/**
	 * Request ids, also sent as the response's `what`; ids 1–4 are the paged list queries and 5–6
	 * are option lookups, and `onError` relies on that order by testing `<= getAppStayByName`.
	 */
	private static final int getAppStayByZoneId = 1;
	private static final int getAppStayByPlace = 2;
	private static final int getAppStayByPrice = 3;
	private static final int getAppStayByName = 4;
	private static final int getAppPlaceByPlaceId = 5;
	private static final int getAppBusinessType = 6;

	private MRefreshListView mRefreshListView;

	private List<ResultItem> mItems = new ArrayList<ResultItem>();
	private List<ResultItem> placeItems = new ArrayList<ResultItem>();
	private List<ResultItem> typeItems = new ArrayList<ResultItem>();
	private ResultItemAdapter mAdapter;
	private Bundle bundle;
	private int width;

	/**
	 * `pageNo` is 1-based; `num` is the total row count from the first page and `loadCount` the
	 * number of pages derived from it in `setData`.
	 */
	private int zoneId, businessTypeId, businessStatus, stayStatus, pageNo = 1, pageSize = 10, getMethod, num, loadCount, placeId;
	private double startPrice, endPrice;
	private String searchName, code, zoneName;
	
	/**
	 * Request codes for the picker activities, matched in `onActivityResult`.
	 */
	private static final int zoneResult = 17;
	private static final int placeResult = 18;
	private static final int typeResult = 19;
	private static final int priceResult = 20;
	private int type = 0;
	/**
	 * While true, the next list response replaces `mItems` and recomputes the page count instead
	 * of appending.
	 */
	private boolean firstTime = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stay);
		ActivityManagers.getInstance().addActivity(this);

		// The screen width sizes each row's thumbnail in `handleView`.
		width = getWindowManager().getDefaultDisplay().getWidth();
		// `initView` must run before `initAdapter`, which binds to `mRefreshListView`, and
		// `initData` runs last because it fires the first request whose callback uses `mAdapter`.
		initView();
		initAdapter();
		initData();
	}

	// 控件实例化
	private void initView()
	{
		stay1 = (EditText) findViewById(R.id.stay1);
		stay3 = (TextView) findViewById(R.id.stay3);
		mRefreshListView = (MRefreshListView) findViewById(R.id.stay7);
	}

	// 数据初始化
	private void initData()
	{
		Intent intent = this.getIntent();
		// Missing extras fall back to 0 for both ids.
		zoneId = intent.getIntExtra("zoneId", 0);
		placeId = intent.getIntExtra("placeId", 0);
		zoneName = intent.getStringExtra("zoneName");
		stay3.setText(intent.getStringExtra("zoneName"));
		String[] str = getResources().getStringArray(R.array.stayBusinessTypeId);
		// The first entry of each string array is the default business type, business status and
		// stay status sent with every list query.
		businessTypeId = Integer.valueOf(str[0]);
		str = getResources().getStringArray(R.array.stayBusinessStatus);
		businessStatus = Integer.valueOf(str[0]);
		str = getResources().getStringArray(R.array.stayStatus);
		stayStatus = Integer.valueOf(str[0]);
		getMethod = getAppStayByZoneId;
		getData(getMethod);
	}

	// 发起请求
	private void getData(int method)
	{
		// The progress dialog is hidden in `onComplete`, which runs for both success and error.
		showDialog();
		switch (method)
		{
		case getAppStayByZoneId:
			HttpRequestHelper.getDatas(getAppStayByZoneId, HttpRequestParamHelper.getAppStayByZoneId(zoneId, businessTypeId, businessStatus, stayStatus, pageNo, pageSize), callBack);
			break;
		case getAppStayByPlace:
			HttpRequestHelper.getDatas(getAppStayByPlace, HttpRequestParamHelper.getAppStayByPlace(zoneId, businessTypeId, code, businessStatus, stayStatus, pageNo, pageSize), callBack);
			break;
		case getAppStayByPrice:
			HttpRequestHelper.getDatas(getAppStayByPrice, HttpRequestParamHelper.getAppStayByPrice(zoneId, businessTypeId, startPrice, endPrice, businessStatus, stayStatus, pageNo, pageSize), callBack);
			break;
		case getAppStayByName:
			HttpRequestHelper.getDatas(getAppStayByName, HttpRequestParamHelper.getAppStayByName(zoneId, businessTypeId, searchName, businessStatus, stayStatus, pageNo, pageSize), callBack);
			break;
		case getAppPlaceByPlaceId:
			HttpRequestHelper.getDatas(getAppPlaceByPlaceId, HttpRequestParamHelper.getAppPlaceByPlaceId(placeId), callBack);
			break;
		case getAppBusinessType:
			HttpRequestHelper.getDatas(getAppBusinessType, HttpRequestParamHelper.getAppBusinessType(zoneId, businessTypeId), callBack);
			break;
		default:
			break;
		}

	}

	// 请求回调
	private RequestCallBack<ResultItem> callBack = new RequestCallBack<ResultItem>()
	{
		@Override
		public void onError(RequestResopnse<ResultItem> requestResopnse)
		{
			// The toast appears for any failed request, including the option lookups, but only
			// list queries (ids 1–4) touch paging.
			showToast(getResources().getString(R.string.common3));
			// 列表请求失败也收起刷新；加载更多失败时退回页码，下次再取同一页
			if (requestResopnse.getWhat() <= getAppStayByName)
			{
				// A refresh or new filter sets `firstTime` true, so a failed first page leaves
				// `pageNo` at 1.
				if (!firstTime)
				{
					pageNo--;
				}
				mRefreshListView.onRefreshComplete();
			}
		}

		@Override
		public void onScuess(RequestResopnse<ResultItem> requestResopnse)
		{
			ResultItem resultItem = requestResopnse.getResults();
			switch (requestResopnse.getWhat())
			{
			case getAppStayByZoneId:
				setData(resultItem);
				break;
			case getAppStayByPlace:
				setData(resultItem);
				break;
			case getAppStayByPrice:
				setData(resultItem);
				break;
			case getAppStayByName:
				setData(resultItem);
				break;
			case getAppPlaceByPlaceId:
				// A lookup whose `flag` is not "1" ends silently, with no toast and no picker.
				if (requestResopnse.getResults().getString("flag").equals("1"))
				{
					// The full items are kept so the picked name can be turned back into a place
					// `code` after the picker returns.
					placeItems = requestResopnse.getResults().getItems("data");
					if (placeItems != null)
					{
						List<String> datas = new ArrayList<String>();
						for (int i = 0; i < placeItems.size(); i++)
						{
							datas.add(placeItems.get(i).getString("name"));
						}
						Intent intent = new Intent(StayActivity.this, WheelStringActivity.class);
						DataList dataList = new DataList(datas);
						intent.putExtra("data", dataList);
						startActivityForResult(intent, placeResult);
					}
				}
				break;
			case getAppBusinessType:
				if (requestResopnse.getResults().getString("flag").equals("1"))
				{
					if (requestResopnse.getResults().getItems("data") != null)
					{
						// Stored for the same reason as `placeItems`: the picker returns only the
						// name, which is mapped to a `businessTypeId` later.
						typeItems = requestResopnse.getResults().getItems("data");
						if (typeItems != null)
						{
							List<String> datas = new ArrayList<String>();
							for (int i = 0; i < typeItems.size(); i++)
							{
								datas.add(typeItems.get(i).getString("name"));
							}
							Intent intent = new Intent(StayActivity.this, WheelStringActivity.class);
							DataList dataList = new DataList(datas);
							intent.putExtra("data", dataList);
							startActivityForResult(intent, typeResult);
						}
					}
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onComplete(RequestResopnse<ResultItem> response)
		{
			hideDialog();
		}
	};

	private void setData(ResultItem resultItem)
	{
		if(firstTime)
		{
			// The list is cleared before the flag check, so a first page that fails on the server
			// still empties the old results.
			mItems.clear();
		}
		
		if (resultItem.getString("flag").equals("1"))
		{
			if (resultItem.getItem("data") != null)
			{
				if(firstTime)
				{
					firstTime = false;
					// The total count is read only on the first page, e.g. `num` 23 with
					// `pageSize` 10 gives 2 plus 1 for the remainder, so `loadCount` is 3; 20
					// gives exactly 2, and 0 gives 0.
					num = resultItem.getItem("data").getIntValue("num");
					loadCount = (num / pageSize);
					if ((num % pageSize) > 0)
					{
						loadCount = loadCount + 1;
					}
				}
				List<ResultItem> list = resultItem.getItem("data").getItems("list");
				if (list != null)
				{
					mItems.addAll(list);
				}
			}
		}
		else
		{
			// On a non-"1" flag the server's `msg` is shown and the list is left as it is.
			showToast(resultItem.getString("msg"));
		}
		
		// Notifying and ending the refresh run on every list response, so the spinner stops even
		// when nothing was added.
		mAdapter.notifyDataSetChanged();
		mRefreshListView.onRefreshComplete();
	}

	// 初始化adapter
	private void initAdapter()
	{
		mAdapter = new ResultItemAdapter(mRefreshListView, mItems, R.layout.item_stay_list, new String[] {}, new int[] {}, new ItemViewHandler()
		{

			@Override
			public void handleView(View convertView, Object obj, int position)
			{
				ResultItem resultItem = mItems.get(position);
				TextView stay_list2 = (TextView) convertView.findViewById(R.id.stay_list_item2);
				LinearLayout stay_list3 = (LinearLayout) convertView.findViewById(R.id.stay_list_item3);
				TextView stay_list4 = (TextView) convertView.findViewById(R.id.stay_list_item4);
				TextView stay_list5 = (TextView) convertView.findViewById(R.id.stay_list_item5);
				TextView stay_list7 = (TextView) convertView.findViewById(R.id.stay_list_item7);
				TextView stay_list8 = (TextView) convertView.findViewById(R.id.stay_list_item8);
				ImageView stay_list1 = (ImageView) convertView.findViewById(R.id.stay_list_item1);

				// The thumbnail is a third of the screen wide at a 4:3 ratio, e.g. width 1080
				// gives 360×270.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width / 3, width / 3 * 3 / 4);
				int common_margin = (int) getResources().getDimension(R.dimen.common_margin);
				lp.setMargins(common_margin, common_margin, 0, common_margin);
				stay_list1.setLayoutParams(lp);
				ViewUtils.showImage(stay_list1, resultItem.getString("photo"));
				stay_list2.setText(resultItem.getString("name"));
				// Rows are recycled, so old star icons must be cleared before the new ones are
				// added.
				stay_list3.removeAllViews();
				// `rank` filled icons (`level0`) are followed by `5 - rank` empty ones (`level1`),
				// e.g. rank 3 gives 3 filled and 2 empty; a rank above 5 makes the second loop run
				// zero times.
				for (int i = 0; i < resultItem.getIntValue("rank"); i++)
				{
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.level0);
					// The bitmap is decoded only to read the drawable's size; each icon is drawn
					// at three quarters of it.
					LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(bitmap.getWidth() * 3 / 4, bitmap.getHeight() * 3 / 4);
					ImageView iv = new ImageView(getApplicationContext());
					iv.setLayoutParams(lp1);
					iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.level0));
					stay_list3.addView(iv);
				}
				for (int i = 0; i < 5 - resultItem.getIntValue("rank"); i++)
				{
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.level1);
					LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(bitmap.getWidth() * 3 / 4, bitmap.getHeight() * 3 / 4);
					ImageView iv = new ImageView(getApplicationContext());
					iv.setLayoutParams(lp1);
					iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.level1));
					stay_list3.addView(iv);
				}
				stay_list4.setText(getResources().getString(R.string.stay23) + resultItem.getString("saleNum"));
				stay_list5.setText(getResources().getString(R.string.stay8) + resultItem.getString("sprice"));
				stay_list8.setText(getResources().getString(R.string.stay8) + resultItem.getString("mprice"));
				/**
				 * 设置中划线
				 */
				stay_list8.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				// `INVISIBLE` rather than `GONE` keeps the row layout the same whether or not the
				// `isCancel` label shows.
				if (resultItem.getIntValue("isCancel") == 1)
				{
					stay_list7.setVisibility(View.VISIBLE);
				}
				else
				{
					stay_list7.setVisibility(View.INVISIBLE);
				}
			}
		});
		mRefreshListView.getRefreshableView().setSelector(R.color.common8);
		mRefreshListView.getRefreshableView().setAdapter(mAdapter);

		mRefreshListView.setCallBack(new FreshCallBack()
		{
			@Override
			public void onRefresh()
			{
				// A refresh restarts the current query from page 1, with `firstTime` set so the
				// response replaces the list.
				pageNo = 1;
				firstTime = true;
				canLoadMore();
				getData(getMethod);
			}

			@Override
			public void loadData()
			{
				// The page is advanced before the request; `onError` steps it back if the load
				// fails.
				pageNo++;
				getData(getMethod);
			}

			@Override
			public boolean canLoadMore()
			{
				// With `loadCount` 3, loading is allowed from pages 1 and 2 and stops once page 3
				// has been requested.
				return pageNo < loadCount;
			}
		});

		mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The click position is offset by one, so position 1 maps to `mItems` index 0.
				int stayId = mItems.get(position - 1).getIntValue("stayId");
				Intent intent = new Intent();
				intent.putExtra("stayId", stayId);
				intent.setClass(StayActivity.this, StayDetailActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Reads and trims the search box into `searchName` as a side effect, returning false and
	 * clearing the box when only whitespace was entered.
	 */
	private boolean isConform()
	{
		boolean flag = true;
		searchName = stay1.getText().toString().trim();
		if (TextUtils.isEmpty(searchName))
		{
			flag = false;
			stay1.requestFocus();
			stay1.setText("");
		}
		return flag;
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.stay0:
			finish();
			break;
		case R.id.stay3:
			startActivityForResult(new Intent(this, ZoneActivity.class), zoneResult);
			break;
		case R.id.stay2:
			// An empty search box falls back to the plain zone query, which also serves to clear a
			// name search.
			if (isConform())
			{
				getMethod = getAppStayByName;
			}
			else
			{
				getMethod = getAppStayByZoneId;
			}
			firstTime = true;
			pageNo = 1;
			// The box is cleared after the query was chosen, as `searchName` already holds the
			// trimmed text.
			stay1.setText("");
			getData(getMethod);
			break;
		case R.id.stay4:
			// 只借getMethod取商圈列表，之后还原，刷新和加载更多仍用当前的列表查询
			int listMethod = getMethod;
			getMethod = getAppPlaceByPlaceId;
			getData(getAppPlaceByPlaceId);
			getMethod = listMethod;
			break;
		case R.id.stay5:
			String[] str = getResources().getStringArray(R.array.stayBusinessTypeId);
			// The business type is reset to the default before the type list is fetched, so the
			// lookup is not narrowed by an earlier choice.
			businessTypeId = Integer.valueOf(str[0]);
			listMethod = getMethod;
			getMethod = getAppBusinessType;
			getData(getAppBusinessType);
			getMethod = listMethod;
			break;
		case R.id.stay6:
			Intent intent = new Intent(this, WheelStringActivity.class);
			// The price picker shows two columns, minimum and maximum, filled from the `price_min`
			// and `price_max` arrays.
			DataList dataList = new DataList(Arrays.asList(getResources().getStringArray(R.array.price_min)), Arrays.asList(getResources().getStringArray(R.array.price_max)));
			intent.putExtra("data", dataList);
			startActivityForResult(intent, priceResult);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers change nothing.
		if (resultCode == RESULT_OK)
		{
			Bundle bundle = data.getExtras();
			switch (requestCode)
			{
			case zoneResult:
				// A new zone replaces zone and place together and goes back to the unfiltered zone
				// query.
				zoneName = data.getStringExtra("zoneName");
				zoneId = data.getIntExtra("zoneId", 0);
				placeId = data.getIntExtra("placeId", 0);
				stay3.setText(zoneName);
				firstTime = true;
				pageNo = 1;
				getMethod = getAppStayByZoneId;
				getData(getMethod);
				break;
			case placeResult:
				// The picker returns the chosen name at index 0; if no place has that name, `code`
				// keeps its previous value.
				ArrayList<String> placeList = bundle.getStringArrayList("list");
				for (int i = 0; i < placeItems.size(); i++)
				{
					if (placeItems.get(i).getString("name").equals(placeList.get(0)))
					{
						code = placeItems.get(i).getString("code");
						break;
					}
				}
				firstTime = true;
				pageNo = 1;
				getMethod = getAppStayByPlace;
				getData(getMethod);
				break;
			case typeResult:
				ArrayList<String> typeList = bundle.getStringArrayList("list");
				for (int i = 0; i < typeItems.size(); i++)
				{
					if (typeItems.get(i).getString("name").equals(typeList.get(0)))
					{
						// The chosen type feeds the zone query through `businessTypeId` rather
						// than a separate query.
						businessTypeId = typeItems.get(i).getIntValue("businessTypeId");
						break;
					}
				}
				firstTime = true;
				pageNo = 1;
				getMethod = getAppStayByZoneId;
				getData(getMethod);
				break;
			case priceResult:
				ArrayList<String> priceList = bundle.getStringArrayList("list");
				// When the maximum column is "不限", the upper bound is `Integer.MAX_VALUE` and only
				// the minimum limits the search.
				if (TextUtils.equals("不限", priceList.get(1)))
				{
					startPrice = Double.valueOf(priceList.get(0));
					endPrice = Double.valueOf(Integer.MAX_VALUE);
					getMethod = getAppStayByPrice;
					firstTime = true;
					pageNo = 1;
					getData(getMethod);
				}
				else
				{
					// Both ends are parsed as integers, e.g. "100" and "300" search from 100.0 to
					// 300.0; equal values give a single-price range.
					if (Integer.valueOf(priceList.get(0)) <= Integer.valueOf(priceList.get(1)))
					{
						startPrice = Double.valueOf(priceList.get(0));
						endPrice = Double.valueOf(priceList.get(1));
						firstTime = true;
						pageNo = 1;
						getMethod = getAppStayByPrice;
						getData(getMethod);
					}
					else if (Integer.valueOf(priceList.get(0)) > Integer.valueOf(priceList.get(1)))
					{
						// A minimum above the maximum only shows a toast, and the current query
						// and list stay as they were.
						showToast(getResources().getString(R.string.common45));
					}
				}
				break;
			default:
				break;
			}
		}
	}

}
