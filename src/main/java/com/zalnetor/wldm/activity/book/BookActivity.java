/*
 * Shows one scenic zone's ticket page. The zone id arrives in the starting Intent, getAppBook
 * requests the zone's details, and the success callback fills the header views, resets the total
 * and reallocates per-type arrays sized to the returned "types" list. PriceAdapter draws one row
 * per ticket type and fills typeName, bookTypeId and price as rows are drawn; its plus and minus
 * buttons update num and call TotalPrice. The checkout button hands those parallel arrays and the
 * total to BookOrderActivity, or opens LoginActivity for a user who is not logged in. Choosing
 * another zone through ZoneActivity reloads the page through the same request.
 */
package com.zalnetor.wldm.activity.book;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetor.wldm.R;
import com.zalnetor.wldm.activity.BaseActivity;
import com.zalnetor.wldm.activity.ZoneActivity;
import com.zalnetor.wldm.activity.park.NavigationActivity;
import com.zalnetor.wldm.activity.user.LoginActivity;
import com.zalnetor.wldm.app.ActivityManagers;
import com.zalnetor.wldm.common.request.RequestCallBack;
import com.zalnetor.wldm.common.request.RequestResopnse;
import com.zalnetor.wldm.common.request.ResultItem;
import com.zalnetor.wldm.common.request.http.HttpRequestHelper;
import com.zalnetor.wldm.common.request.http.HttpRequestParamHelper;
import com.zalnetor.wldm.common.util.UserInfoHelper;
import com.zalnetor.wldm.common.view.MListView;
import com.zalnetor.wldm.common.view.ViewUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 景点购票
 * 页面
 *
 */
public class BookActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Request code for the zone picker; onActivityResult reacts only to this code, and only when
	 * the result is RESULT_OK.
	 */
	private static final int zoneResult = 16;
	/**
	 * Request id given to HttpRequestHelper and matched against response.getWhat() in the
	 * callback.
	 */
	private static final int getAppBook = 1;
	private ImageView book1;
	private int width;
	/**
	 * Filled from tvId in the same order, so tvBook[i] is the view with id tvId[i]; both arrays
	 * must keep the same length. tvBook[7] shows the running total.
	 */
	private TextView[] tvBook = new TextView[8];
	/**
	 * book4 is tvBook[2], which shows the address and is also handled as the navigation button in
	 * onClick.
	 */
	private int[] tvId = new int[] { R.id.book2, R.id.book3, R.id.book4,
			R.id.book5, R.id.book6, R.id.book7, R.id.book8, R.id.book9, };
	private TextView book11;
	private MListView lv;
	private int zoneId;
	private String zoneName;
	private double ypoint;
	private double xpoint;
	private String name;
	private List<ResultItem> resultDataList = new ArrayList<>();
	private String openTime;
	private ResultItem resultItem;
	/**
	 * Parallel arrays indexed by ticket-type position, reallocated on each successful load. num
	 * holds the chosen counts; PriceAdapter.getView writes the other three.
	 */
	private int[] num;
	private int[] bookTypeId;
	private String[] typeName;
	private double []price;
	/**
	 * Running total of count times discounted price; onClick only lets the user check out when it
	 * is above 0.
	 */
	private double amt=0;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book);
		ActivityManagers.getInstance().addActivity(this);
		// 获取屏幕宽度
		WindowManager wm = this.getWindowManager();
		width = wm.getDefaultDisplay().getWidth();
		initView();
		initData();
	}

	/**
	 * 初始化ui
	 */
	private void initView() {
		book1 = (ImageView) findViewById(R.id.book1);

		for (int i = 0; i < tvBook.length; i++) {
			tvBook[i] = (TextView) findViewById(tvId[i]);
		}
		lv = (MListView) findViewById(R.id.lvBook);
		book11 = (TextView) findViewById(R.id.book11);

	}

	/**
	 * 数据请求
	 */
	private void initData() {
		Intent intent = getIntent();
		// Falls back to the field's current value, which is 0 on first creation, when the extra is
		// absent.
		zoneId=intent.getIntExtra("zoneId", zoneId);
		zoneName=intent.getStringExtra("zoneName");
		book11.setText(intent.getStringExtra("zoneName"));
		getAppBook();
	}

	/**
	 * The helper is initialized with the application context before the stored user info is read.
	 */
	private boolean isLogin() {
		UserInfoHelper.initHelper(getApplicationContext());
		if (UserInfoHelper.getUserInfo().isLogin()) {
			return true;
		} else {
			return false;
		}
	}

	// ================================网络请求==================================

	// 获取景点验票信息
	private void getAppBook() {
		// The dialog shown here is hidden in onComplete once the request ends.
		showDialog();
		HttpRequestHelper.getDatas(getAppBook,
				HttpRequestParamHelper.getAppBook(zoneId), callBack);
	}

	/**
	 * 网络请求回调接口
	 */
	private RequestCallBack<ResultItem> callBack = new RequestCallBack<ResultItem>() {

		@Override
		public void onComplete(RequestResopnse<ResultItem> resopnse) {
			// 网络请求结束，隐藏对话框
			hideDialog();
		}

		@Override
		public void onScuess(RequestResopnse<ResultItem> response) {
			// 获取网络请求结果
			ResultItem resultItem = response.getResults();
			switch (response.getWhat()) {
			case getAppBook: {
				// A flag other than "1" shows the server's msg. A flag of "1" with no "data" item
				// leaves the page as it was.
				if (resultItem.getString("flag").equals("1")) {
					if (resultItem.getItem("data") != null) {
						// The previous zone's item is cleared before it is replaced by the new
						// one.
						if (BookActivity.this.resultItem != null) {
							BookActivity.this.resultItem.clear();
						}
						BookActivity.this.resultItem = response.getResults()
								.getItem("data");
						// 布局根据屏幕动态设置大小
						LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(width / 2,
								(width / 8) * 3);
						// The image box is half the screen width wide and three eighths of it
						// tall, using integer division; a width of 1080 gives 540 by 405.
						book1.setScaleType(ImageView.ScaleType.CENTER_CROP);
						book1.setLayoutParams(lp1);
						// 显示图片
						ViewUtils.showImage(book1, BookActivity.this.resultItem.getString("abbreve"));
						// 获得数据
						name = BookActivity.this.resultItem.getString("name");
						openTime = BookActivity.this.resultItem.getString("openTime");
						String way = BookActivity.this.resultItem.getString("way");
						String policy = BookActivity.this.resultItem.getString("policy");
						String address = BookActivity.this.resultItem.getString("address");
						String notice = BookActivity.this.resultItem.getString("notice");
						String rule =BookActivity.this.resultItem.getString("rule");
						ypoint = BookActivity.this.resultItem.getDoubleValue("ypoint");
						xpoint = BookActivity.this.resultItem.getDoubleValue("xpoint");

						// 显示数据
						tvBook[0].setText(name);
						tvBook[1].setText(getResources().getString(R.string.common23)+openTime);
						tvBook[2].setText(address);
						tvBook[3].setText(notice);
						tvBook[4].setText(way);
						tvBook[5].setText(policy);
						tvBook[6].setText(rule);
						// 票数随下面的数组清零，合计也从0算起
						amt=0;
						tvBook[7].setText(getResources().getString(R.string.common15)+getResources().getString(R.string.common16)+amt);
						// 获取票列表
						resultDataList = BookActivity.this.resultItem.getItems("types");
						// The new arrays start at zero counts, which matches the amt reset above;
						// counts chosen for the previous zone are dropped with the old arrays.
						num=new int[resultDataList.size()];
						bookTypeId=new int[resultDataList.size()];
						price=new double[resultDataList.size()];
						typeName=new String[resultDataList.size()];
						// 显示列表
						PriceAdapter listAdapter = new PriceAdapter();
						lv.setAdapter(listAdapter);
						lv.setDividerHeight(0);
						lv.setListViewHeight(lv);
					}
				} else {
					showToast(resultItem.getString("msg"));
				}
			}
				break;
			default:
				break;
			}
		}

		@Override
		public void onError(RequestResopnse<ResultItem> response) {
			// 出错时没有结果可读（网络出错的提示由请求层弹出）
			if (response.getResults() != null) {
				showToast(response.getResults().getString("msg"));
			}
		}
	};

	// ===============================自定义方法=================================
	// 数量乘价格
	private void TotalPrice() {
		// Recomputes from scratch on every count change, summing count times discounted price.
		// Counts 2 and 1 at 30.0 and 50.5 give 110.5; shown in yuan and cents, as the other totals.
		amt=0;
		for (int i = 0; i < price.length; i++) {
			amt=amt+num[i]*price[i];
		}
		// The pattern keeps one or two decimals, so 60 shows as 60.0 and 110.5 as 110.5.
		DecimalFormat df = new DecimalFormat("########0.0#");
		tvBook[7].setText(getResources().getString(R.string.common15)+getResources().getString(R.string.common16)+df.format(amt));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.book0:
			this.finish();
			break;
		case R.id.book11:// 选择景点
			Intent it = new Intent(this, ZoneActivity.class);
			startActivityForResult(it, zoneResult);
			break;
		// The same view shows the address; xpoint and ypoint come from the last successful load,
		// or are 0.0 before one.
		case R.id.book4:// 导航
			Intent it2 = new Intent();
			it2.setClass(BookActivity.this, NavigationActivity.class);
			it2.putExtra("xpoint", xpoint);
			it2.putExtra("ypoint", ypoint);
			startActivity(it2);
			break;
		case R.id.book10:
			// 登录后才能购票
			if(isLogin()&&amt>0){
				Intent intent = new Intent();
				// The counts travel under the key "pageSize", and BookOrderActivity reads them
				// back under that key. Every key here must match the one read on that side.
				intent.putExtra("pageSize", num);
				intent.putExtra("price", price);
				intent.putExtra("amt", amt);
				intent.putExtra("name", name);
				intent.putExtra("zoneId", zoneId);
				intent.putExtra("openTime", openTime);
				intent.putExtra("typeName", typeName);
				intent.putExtra("bookTypeId", bookTypeId);
				intent.setClass(BookActivity.this, BookOrderActivity.class);
				startActivity(intent);
			}else if (amt>0){
				Intent it1 = new Intent(this, LoginActivity.class);
				startActivity(it1);
			}else {
				showToast(getResources().getString(R.string.book14));
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker changes nothing; only RESULT_OK combined with zoneResult switches the
		// zone.
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case zoneResult:
				zoneName=data.getStringExtra("zoneName");
				// zoneId becomes 0 if the picker returns no id extra.
				zoneId=data.getIntExtra("zoneId", 0);
				book11.setText(zoneName);
				getAppBook();
				
				break;
			}
			break;
		default:
			break;
		}
	}

	// ==================================内部类==================================
	class PriceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One row per ticket type in the last loaded "types" list.
			return resultDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
                            ViewGroup parent) {
			ViewHodler viewHodler;
			
			// Inflates a row only when there is no recycled view; a recycled row keeps its holder
			// in the view's tag.
			if (convertView == null) {
				viewHodler = new ViewHodler();
				convertView = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.item_book_price, null);
				viewHodler.name = (TextView) convertView
						.findViewById(R.id.tv_item_book_name);
				viewHodler.disPrice = (TextView) convertView
						.findViewById(R.id.tv_item_book_disPrice);
				viewHodler.price = (TextView) convertView
						.findViewById(R.id.tv_item_book_price);
				viewHodler.type = (TextView) convertView
						.findViewById(R.id.tv_item_book_type);
				viewHodler.reduce=(ImageView) convertView
						.findViewById(R.id.item_book_2);
				viewHodler.num=(TextView) convertView
						.findViewById(R.id.item_book_1);
				viewHodler.add=(ImageView) convertView
						.findViewById(R.id.item_book_3);
				convertView.setTag(viewHodler);
				
			} else {
				viewHodler = (ViewHodler) convertView.getTag();
				
			}
			viewHodler.name.setText(resultDataList.get(position).getString("name"));
			// typeName, bookTypeId and price are written only when a row is drawn, so a type whose
			// row has not yet been rendered keeps null, 0 and 0.0 there.
			typeName[position]=resultDataList.get(position).getString("name");
			bookTypeId[position]=resultDataList.get(position).getIntValue("bookTypeId");
			viewHodler.price.setText(getResources().getString(R.string.common16)+resultDataList
					.get(position).getString("price"));
			// The original price is struck through, and the discounted price next to it is the one
			// that is charged.
			viewHodler.price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG );  
			viewHodler.disPrice.setText(getResources().getString(R.string.common16)+resultDataList
					.get(position).getString("disPrice"));
			// The total and the order use disPrice; parseDouble throws if the server sends a value
			// that is not a number.
			price[position]=Double.parseDouble(resultDataList
					.get(position).getString("disPrice"));
			final TextView tv=viewHodler.num;
			viewHodler.reduce.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The count is read back from the row's text, not from num, and then both are
					// updated. Minus stops at 0, so a count of 0 stays 0.
					num[position] =Integer.parseInt(tv.getText().toString().trim());
					num[position]-- ;
					if (num[position]<0) {
						num[position]=0;
					}
					tv.setText(String.valueOf(num[position]));
					TotalPrice();
					
				}
			});
			viewHodler.add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Plus has no upper bound; each tap adds 1 and recomputes the total.
					num[position] =Integer.parseInt(tv.getText().toString().trim());
					num[position]++ ;
					tv.setText(String.valueOf(num[position]));
					TotalPrice();
				}
			});
			return convertView;
		}

	}

	/**
	 * Caches a row's child views so that a recycled row skips the findViewById calls.
	 */
	final static class ViewHodler {
		TextView name, disPrice, type,price,num;
		ImageView add,reduce;
	}

}
