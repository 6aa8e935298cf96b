/*
 * Shows a paged grid of food listings fetched over HTTP, filtered by zone, business area, business
 * type, price range or keyword. The getMethod field picks which request getData sends. onClick and
 * onActivityResult change the filters and getMethod, reset pageNo and firstTime, then call
 * getData. Responses arrive in callBack, which passes list results to setData and turns picker
 * data into WheelStringActivity launches whose choices come back through onActivityResult. The
 * paging state (pageNo, loadCount, firstTime) is shared by the refresh callbacks, setData and
 * onError.
 */
package com.zalnetor.wldm.activity.repast;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetor.wldm.R;
import com.zalnetor.wldm.activity.BaseActivity;
import com.zalnetor.wldm.activity.WheelStringActivity;
import com.zalnetor.wldm.activity.ZoneActivity;
import com.zalnetor.wldm.activity.user.LoginActivity;
import com.zalnetor.wldm.app.ActivityManagers;
import com.zalnetor.wldm.common.request.RequestCallBack;
import com.zalnetor.wldm.common.request.RequestResopnse;
import com.zalnetor.wldm.common.request.ResultItem;
import com.zalnetor.wldm.common.request.http.HttpRequestHelper;
import com.zalnetor.wldm.common.request.http.HttpRequestParamHelper;
import com.zalnetor.wldm.common.util.UserInfoHelper;
import com.zalnetor.wldm.common.view.FreshCallBack;
import com.zalnetor.wldm.common.view.MRefreshGridView;
import com.zalnetor.wldm.common.view.ViewUtils;
import com.zalnetor.wldm.common.view.adapter.ItemViewHandler;
import com.zalnetor.wldm.common.view.adapter.ResultItemAdapter;
import com.zalnetor.wldm.wheel.DataList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 美食列表
 */
public class RepastActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private Context context;
	private int zoneId;//区域id
	private int placeId;//商圈id
	/**
	 * Set by setData from the server's total count on the first page of each query; canLoadMore
	 * compares pageNo against it.
	 */
	private int loadCount;//总页数
	/**
	 * One-based page sent with each list request; loadData raises it, onError lowers it after a
	 * failed load-more, and every new filter resets it to 1.
	 */
	private int pageNo=1;//页码
	private static final int mPageSize=10; //每页显示条数
	private int num; //共有多少条数据
	private double startPrice;//起始价格
	private double endPrice;//终止价格
	/**
	 * Holds one of the six request constants below and getData switches on it; the starting value
	 * 1 equals getAppRepastByZoneId, so the first load lists the whole zone.
	 */
	private int getMethod = 1;//获取数据方式
	
	private String searchName;//关键字
	private int businessTypeId;//商区类型id
	private int businessStatus;//商户营业状态
	private int repastStatus; //菜品状态
	
	private MRefreshGridView mRefreshGridView;
	private ResultItemAdapter mAdapter;
	private List<ResultItem> mItems=new ArrayList<ResultItem>();
	private List<ResultItem> placeItems=new ArrayList<ResultItem>();
	private List<ResultItem> typeItems=new ArrayList<ResultItem>();
	
	private String zoneName; //区域名字
	private String code;
	private String storeName;
	
	/**
	 * While true, the next list response replaces mItems instead of appending, and it recomputes
	 * num and loadCount.
	 */
	private boolean firstTime=true;
	/**
	 * tvRepast[0] (repast6) displays the current zone name.
	 */
	private int[] tvId={R.id.repast6,R.id.repast8,R.id.repast10,
			R.id.repast12};
	private TextView[] tvRepast=new TextView[tvId.length];
	
	private int[] llId={R.id.repast1,R.id.repast2,R.id.repast3};
	private LinearLayout[] llRepast=new LinearLayout[llId.length];
	
	private EditText etRepast;
	private ImageView ivRepast;
	
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult.
	 */
	private static final int zoneResult=17;
	private static final int placeResult=18;
	private static final int typeResult=19;
	private static final int priceResult=20;
	
	private WindowManager wm;
	private int width;
	
	/**
	 * Each constant serves both as a getMethod value and as the request's what, so callBack can
	 * route a response by response.getWhat().
	 */
	private final static int getAppRepastByZoneId = 1;//商户 获取区域下所有商品
	private final static int getAppRepastByPlace = 2;//商户 获取商区下的所有商品
	private final static int getAppRepastByPrice = 3;//商户 根据价格段获取商品列表
	private final static int getAppRepastByName = 4;//商户 根据关键字获取商品列表
	private final static int getAppPlaceByPlaceId = 5;//商户 获取区域下商圈信息
	private final static int getAppBusinessType = 6;//商户 获取商区类型

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repast);
		ActivityManagers.getInstance().addActivity(this);
		context=this;
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Screen width in pixels, used by the item handler to size each photo.
		width = wm.getDefaultDisplay().getWidth();

		initView();
		initAdapter();
		initData();
	}

	private void initView(){
		for(int i=0;i<tvId.length;i++){
			tvRepast[i]=(TextView)findViewById(tvId[i]);
		}
		
		for(int i=0;i<llId.length;i++){
			llRepast[i]=(LinearLayout)findViewById(llId[i]);
		}
		etRepast=(EditText)findViewById(R.id.repast4);
		ivRepast=(ImageView)findViewById(R.id.repast5);
	}
	
	
	private void initAdapter(){
		mRefreshGridView = (MRefreshGridView) findViewById(R.id.com_gridview_flash);
		mAdapter=new ResultItemAdapter(mRefreshGridView,
				mItems, R.layout.item_goods, new String[] {}, new int[] {},
				new ItemViewHandler() {
					@Override
					public void handleView(View convertView, Object obj,
							int position) {
						ResultItem resultItem = (ResultItem) obj;
						//根据屏幕宽度动态改变图片宽和高
						LinearLayout.LayoutParams layoutParams;
						int margin = (int) getResources().getDimension(R.dimen.common_margin);
						// Fits two photos per row with three margins and a 4:3 shape, for example
						// width 1080 and margin 30 give (1080-90)/2 = 495 wide and 495*3/4 = 371
						// high.
						int photoWidth = (width - (margin * 3)) / 2;

						ImageView ivPhoto=(ImageView)convertView.findViewById(R.id.itemGoods0);
						layoutParams=new LinearLayout.LayoutParams(photoWidth,photoWidth*3/4);
						ivPhoto.setLayoutParams(layoutParams);
						ivPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
						// The image is requested only when the photo string is non-null and
						// non-empty.
						if(resultItem.getString("photo")!=null&&!resultItem.getString("photo").equals("")){
							ViewUtils.showImage(ivPhoto, resultItem.getString("photo"));
						}
						
						TextView tvRepastName=(TextView)convertView.findViewById(R.id.itemGoods1);
						TextView tvRepastPrice=(TextView)convertView.findViewById(R.id.itemGoods2);
						TextView tvRepastYuan=(TextView)convertView.findViewById(R.id.itemGoods3);
						TextView tvRepastSales=(TextView)convertView.findViewById(R.id.itemGoods4);
						
						tvRepastName.setText(resultItem.getString("name"));
						tvRepastName.setSingleLine();
						tvRepastPrice.setText(getResources().getString(R.string.common16)+resultItem.getDoubleValue("sprice"));
						tvRepastYuan.setText(getResources().getString(R.string.common16)+resultItem.getDoubleValue("mprice"));
						// ORing the strike-through flag into the existing paint flags crosses out
						// the mprice text without dropping the other flags.
						tvRepastYuan.getPaint().setFlags(tvRepastYuan.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
						tvRepastSales.setText(getResources().getString(R.string.stay23)+resultItem.getIntValue("saleNum"));
					}
		});
		mRefreshGridView.getRefreshableView().setSelector(R.color.common8);
		
		mRefreshGridView.getRefreshableView().setAdapter(mAdapter);
		mRefreshGridView.getRefreshableView().setOnItemClickListener(this);
		
		mRefreshGridView.setCallBack(new FreshCallBack() {

			@Override
			public void onRefresh() {
				// A pull-to-refresh restarts at page 1 with firstTime set, so setData replaces the
				// list rather than appending to it.
				pageNo=1;
				firstTime=true;
				getData();
			}

			@Override
			public void loadData() {
				pageNo++;
				getData();
			}

			@Override
			public boolean canLoadMore() {
				// Load-more is offered only while pages remain, for example with loadCount 3 it
				// stops once pageNo reaches 3.
				if (pageNo < loadCount)
					return true;
				else
					return false;
			}
		});
	}
	
	private void initData(){
		Intent intent=getIntent();
		zoneId=intent.getIntExtra("zoneId", 0);
		placeId=intent.getIntExtra("placeId", 0);
		zoneName=intent.getStringExtra("zoneName");
		tvRepast[0].setText(intent.getStringExtra("zoneName"));
		// The three filter values start from the first entry of their resource arrays, parsed with
		// Integer.valueOf, which throws NumberFormatException on a non-numeric entry.
		String[] businessTypeIds=getResources().getStringArray(R.array.repastBusinessTypeId);
		businessTypeId=Integer.valueOf(businessTypeIds[0]);
		
		String[] statuses=getResources().getStringArray(R.array.repastBusinessStatus);
		businessStatus=Integer.valueOf(statuses[0]);
		String[] startStatuses=getResources().getStringArray(R.array.repastStatus);
		repastStatus=Integer.valueOf(startStatuses[0]);

		getData();
	}
	
	private void setData(RequestResopnse<ResultItem> response) {
		// The list is cleared before the flag is checked, so a failed first page leaves the grid
		// empty.
		if (firstTime) {
			mItems.clear();
		}
		// A flag of "1" means success; any other flag shows the server's msg as a toast.
		if (response.getResults().getString("flag").equals("1")) {
			// handler data.
			if(response.getResults().getItem("data")!=null){
				if (firstTime) {
					firstTime = false;
					// Page count rounds up, for example num 23 gives 23/10 = 2 plus 1 for the
					// remainder 3, so 3 pages; num 20 gives 2 and num 0 gives 0.
					num = response.getResults().getItem("data").getIntValue("num");
					loadCount = num / mPageSize;
					if (num % mPageSize > 0) {
						loadCount++;
					}
				}
				List<ResultItem> array=response.getResults().getItem("data").getItems("list");
				mItems.addAll(array);
			}
		} else {//显示错误提示
			showToast(response.getResults().getString("msg"));
		}
		// Runs on both success and error flags, so the grid redraws and the refresh indicator
		// always stops.
		mAdapter.notifyDataSetChanged();
		mRefreshGridView.onRefreshComplete();
	}
	
	/**
	 * The four list cases show a progress dialog and send the current pageNo and mPageSize. The
	 * two picker cases send no dialog and no paging. hideDialog in onComplete closes the dialog
	 * for every case.
	 */
	private void getData(){
		switch (getMethod) {
		case getAppRepastByZoneId:
			showDialog();
			//根据区域获取菜品
			HttpRequestHelper.getDatas(getAppRepastByZoneId, HttpRequestParamHelper
					.getAppRepastByZoneId(zoneId, businessTypeId, businessStatus, repastStatus, pageNo, mPageSize), callBack);
			break;
		case getAppRepastByPlace:
			showDialog();
			HttpRequestHelper.getDatas(getAppRepastByPlace, HttpRequestParamHelper
					.getAppRepastByPlace(zoneId, businessTypeId, code, businessStatus, repastStatus, pageNo, mPageSize), callBack);
			break;
		case getAppRepastByPrice:
			//商户 根据价格段获取商品列表
			showDialog();
			HttpRequestHelper.getDatas(getAppRepastByPrice, HttpRequestParamHelper
					.getAppRepastByPrice(zoneId, businessTypeId, startPrice, endPrice, businessStatus, repastStatus, pageNo, mPageSize), callBack);
			break;
		case getAppRepastByName:
			//商户 根据关键字获取商品列表
			showDialog();
			HttpRequestHelper.getDatas(getAppRepastByName, HttpRequestParamHelper
					.getAppRepastByName(zoneId, businessTypeId, searchName, businessStatus, repastStatus, pageNo, mPageSize), callBack);
			break;		
		case getAppPlaceByPlaceId:
			//商户 根据商圈Id获取商区下具体数据  
			HttpRequestHelper.getDatas(getAppPlaceByPlaceId, HttpRequestParamHelper
					.getAppPlaceByPlaceId(placeId), callBack);
			break;
		case getAppBusinessType:
			//商户 获取商区类型
			HttpRequestHelper.getDatas(getAppBusinessType, HttpRequestParamHelper
					.getAppBusinessType(zoneId, businessTypeId), callBack);
			break;
		}
	}
	
	//itemlistener
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes mItems directly. A logged-in user opens the detail screen for that
		// item's repastId, and anyone else is sent to the login screen.
		UserInfoHelper.initHelper(getApplicationContext());
		if(UserInfoHelper.getUserInfo().isLogin()){
			int repastId=mItems.get(position).getIntValue("repastId");
			Intent intent=new Intent();
			intent.putExtra("repastId", repastId);
			intent.setClass(this, RepastDetailActivity.class);
			startActivity(intent);
		}else{
			Intent intent=new Intent(RepastActivity.this,LoginActivity.class);
			startActivity(intent);
		}
		
	}

	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.repast0:
			//返回 上一页
			finish();
			break;
		case R.id.repast6:
			//区域
			intent=new Intent(this,ZoneActivity.class);
			startActivityForResult(intent, zoneResult);
			break;
		case R.id.repast5:
			//关键字搜索 
			if(isConform()){
				getMethod = getAppRepastByName;
			}else{
				getMethod = getAppRepastByZoneId;
			}
			firstTime=true;
			pageNo=1;
			etRepast.setText("");
			getData();
			break;
		case R.id.repast1:
			//商区
			// The wheel request borrows getMethod, which then goes back to the listing's method so
			// that a refresh or load-more still reloads the list.
			int listMethod = getMethod;
			getMethod = getAppPlaceByPlaceId;
			getData();
			getMethod = listMethod;
			break;
		case R.id.repast2:
			//类型
			String[] businessTypeIds=getResources().getStringArray(R.array.repastBusinessTypeId);
			// Resets businessTypeId to the default first entry before the type list is requested
			// with it.
			businessTypeId=Integer.valueOf(businessTypeIds[0]);
			listMethod = getMethod;
			getMethod = getAppBusinessType;
			getData();
			getMethod = listMethod;
			break;
		case R.id.repast3:
			//价格
			intent=new Intent(this,WheelStringActivity.class);
			DataList dataList=new DataList(Arrays.asList(getResources().getStringArray(R.array.price_min)), 
					Arrays.asList(getResources().getStringArray(R.array.price_max)));
			intent.putExtra("data", dataList);
			startActivityForResult(intent,priceResult);
			break;
		default:
			break;
		}
	}
	
	//关键字搜索 数据是否 符合规范
	private boolean isConform(){
		boolean isConform=true;
		
		// The trimmed text is stored in searchName even when it is empty.
		searchName=etRepast.getText().toString().trim();
		if(TextUtils.isEmpty(searchName)){
			etRepast.requestFocus();
			etRepast.setText("");
			isConform=false;
		}
		return isConform;
	}
	
	//activity result dealing
	@SuppressLint("ResourceAsColor")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Results other than RESULT_OK are ignored, so a cancelled picker leaves filters and list
		// unchanged.
		if(resultCode==RESULT_OK){
			Bundle b=data.getExtras();
			switch (requestCode) {
			case zoneResult:
				//区域
				zoneName=data.getStringExtra("zoneName");
				zoneId=data.getIntExtra("zoneId", 0);
				placeId=data.getIntExtra("placeId", 0);
				tvRepast[0].setText(zoneName);
				firstTime=true;
				pageNo=1;
				getMethod = getAppRepastByZoneId;
				getData();
				break;
			case placeResult:
				//商区
				ArrayList<String> placeList=b.getStringArrayList("list");
				// The picked name is matched against the names from the last place request, and
				// the first match supplies code; with no match, code keeps its earlier value.
				for(int j=0;j<placeItems.size();j++){
					if(placeItems.get(j).getString("name").equals(placeList.get(0))){
						code=placeItems.get(j).getString("code");
						break;
					}
				}
				firstTime=true;	
				pageNo=1;
				getMethod = getAppRepastByPlace;
				getData();
				break;
			case typeResult:
				//类型
				ArrayList<String> typeList=b.getStringArrayList("list");
				for(int j=0;j<typeItems.size();j++){
					if(typeItems.get(j).getString("name").equals(typeList.get(0))){
						businessTypeId=typeItems.get(j).getIntValue("businessTypeId");
						break;
					}
				}
				firstTime=true;	
				pageNo=1;
				// A new business type reloads by zone, so the place filter (code) is not sent with
				// this request.
				getMethod = getAppRepastByZoneId;
				getData();
				break;
			case priceResult:
				//价格
				ArrayList<String> priceList=b.getStringArrayList("list");
				
				// When the second picked value equals this escaped literal, the upper bound
				// becomes Integer.MAX_VALUE and only the first value is parsed as a number.
				if(TextUtils.equals("\u4e0d\u9650", priceList.get(1))){
					startPrice=Double.valueOf(priceList.get(0));
					endPrice=Double.valueOf(Integer.MAX_VALUE);
					getMethod = getAppRepastByPrice;
					firstTime=true;	
					pageNo=1;
					getData();
				}else if(Integer.valueOf(priceList.get(0))<=Integer.valueOf(priceList.get(1))){
					startPrice=Double.valueOf(priceList.get(0));
					endPrice=Double.valueOf(priceList.get(1));
					firstTime=true;	
					pageNo=1;
					getMethod = getAppRepastByPrice;
					getData();
				}else if(Integer.valueOf(priceList.get(0))>Integer.valueOf(priceList.get(1))){
					showToast(getResources().getString(R.string.common45));
				}
				break;
			}
		}
	}
	/**
	 * Dispatches on response.getWhat(). The four list requests share setData, and the two picker
	 * requests open the wheel screen.
	 */
	private RequestCallBack<ResultItem> callBack = new RequestCallBack<ResultItem>() {

		@Override
		public void onScuess(RequestResopnse<ResultItem> response) {
			switch (response.getWhat()) {
			//获取商品
			case getAppRepastByZoneId:
				setData(response);
				break;
			case getAppRepastByPlace:
				setData(response);
				break;
			case getAppRepastByPrice:
				setData(response);
				break;
			case getAppRepastByName:
				setData(response);
				break;
			case getAppPlaceByPlaceId:
				if (response.getResults().getString("flag").equals
					("1")) {
					// placeItems is replaced by the server list so that onActivityResult can map
					// the picked name back to its code. A null list opens no picker.
					placeItems = response.getResults().getItems("data");
					if (placeItems != null) {
						List<String> place = new ArrayList<String>();
						for (int i = 0; i < placeItems.size(); i++) {
							place.add(placeItems.get(i).getString("name"));
						}
						//滚轮页面
						Intent intent=new Intent(RepastActivity.this,WheelStringActivity.class);
						DataList dataList=new DataList(place);
						intent.putExtra("data", dataList);
						startActivityForResult(intent,placeResult);
					}
				} 
				break;
			//获取商区类型
			case getAppBusinessType:
				if (response.getResults().getString("flag").equals
					("1")) {
					if(response.getResults().getItems("data")!=null){
						// typeItems keeps the server list so that the picked name can later be
						// mapped back to its businessTypeId.
						typeItems = response.getResults().getItems("data");
						if (typeItems != null) {
							List<String> type = new ArrayList<String>();
							for (int i = 0; i < typeItems.size(); i++) {
								type.add(typeItems.get(i).getString("name"));
							}
							//滚轮页面
							Intent intent=new Intent(RepastActivity.this, WheelStringActivity.class);
							DataList dataList=new DataList(type);
							intent.putExtra("data", dataList);
							startActivityForResult(intent,typeResult);
						}
					}
				} 
				break;
			}
		}

		@Override
		public void onError(RequestResopnse<ResultItem> response) {
			// A failed list request stops the spinner, and a failed load-more steps back to the
			// page already shown so the next pull asks for the same page again.
			if (response.getWhat() != getAppPlaceByPlaceId && response.getWhat() != getAppBusinessType) {
				if (pageNo > 1) {
					pageNo--;
				}
				mRefreshGridView.onRefreshComplete();
			}
		}

		@Override
		public void onComplete(RequestResopnse<ResultItem> response) {
			// Called after every request, including the picker requests that never showed a
			// dialog.
			hideDialog();
		}
	};

}
