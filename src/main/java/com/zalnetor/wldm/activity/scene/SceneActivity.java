/*
 * Lists a zone's scenic-spot guides as cards in two vertical columns and loads more pages when the
 * scroll view reaches its bottom. onCreate splits the screen width by column, initView builds one
 * layout per column, and initData reads the zone and sends the first getAppScene request. callBack
 * turns a successful reply into imageUrls and hands the page to addImage, which deals entries
 * across the columns through addBitMapToImage. Tapping a card opens SceneDetailActivity, and the
 * praise area posts a new praise total through the same callBack.
 */
package com.zalnetor.wldm.activity.scene;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetor.wldm.R;
import com.zalnetor.wldm.activity.BaseActivity;
import com.zalnetor.wldm.app.ActivityManagers;
import com.zalnetor.wldm.common.request.RequestCallBack;
import com.zalnetor.wldm.common.request.RequestResopnse;
import com.zalnetor.wldm.common.request.ResultItem;
import com.zalnetor.wldm.common.request.http.HttpRequestHelper;
import com.zalnetor.wldm.common.request.http.HttpRequestParamHelper;
import com.zalnetor.wldm.common.util.UserInfoHelper;
import com.zalnetor.wldm.common.view.MScrollView;
import com.zalnetor.wldm.common.view.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class SceneActivity extends BaseActivity implements View.OnClickListener,
		MScrollView.ScrollBottomListener {

	private MScrollView mScrollView;
	private LinearLayout scene2;

	/**
	 * current_page is the page index sent to the server and starts at 0; column is the number of
	 * card columns and also divides the screen width.
	 */
	private int current_page = 0, column = 2,zoneId;

	/**
	 * Holds the "num" value of the last reply; it is sent back as the page size and gates paging
	 * in scrollBottom. It is 0 for the first request.
	 */
	private int count;
	/**
	 * Thumbnail URLs of the latest reply only, in list order, replaced on each page.
	 */
	private String[] imageUrls;
	private String zoneName;

	private List<LinearLayout> layouts;
	private int width;
	private static final int getAppScene = 1;//查询景点攻略信息
	private static final int updateAppScenePraise = 2;//点赞

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scene);
		ActivityManagers.getInstance().addActivity(this);
		// Width of one column, e.g. a 1080 px screen with 2 columns gives 540 px.
		width = getWindowManager().getDefaultDisplay().getWidth() / column;
		initView();
		initData();
	}

	private void initData() {
		Intent intent=getIntent();
		zoneId=intent.getIntExtra("zoneId", 0);
		zoneName=intent.getStringExtra("zoneName");
		getAppScene();
	}

	public void initView() {
		mScrollView = (MScrollView) findViewById(R.id.scene1);
		mScrollView.setScrollBottomListener(this);
		scene2 = (LinearLayout) findViewById(R.id.scene2);

		layouts = new ArrayList<LinearLayout>();
		// One vertical child per column, placed side by side in scene2; addBitMapToImage appends
		// cards to them by column index.
		for (int i = 0; i < column; i++) {
			LinearLayout childLayout = new LinearLayout(this);
			childLayout.setOrientation(LinearLayout.VERTICAL);
			childLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,LinearLayout.LayoutParams.WRAP_CONTENT);
			childLayout.setLayoutParams(params);
			layouts.add(childLayout);
			scene2.addView(childLayout);
		}

	}

	@Override
	public void scrollBottom() {
		// Another page is requested only when the last reply reported at least 5; a smaller count
		// stops further loading.
		if (count >= 5) {
			current_page++;
			getAppScene();
		}
	}

	/**
	 * i is the page and count the page size, so indexes run from i * count up to (i + 1) * count
	 * and stop at the end of imageUrls. j cycles through the columns, e.g. page 0 with count 5 and
	 * five URLs places cards in columns 0, 1, 0, 1, 0. Page 1 with count 5 starts at index 5, so
	 * it adds cards only when the reply holds more than 5 entries.
	 */
	private void addImage(int i, int count, ResultItem result) {
		int j = 0;
		for (int k = i * count; k < (i + 1) * count; k++) {
			if (k < imageUrls.length) {
				addBitMapToImage(imageUrls[k], j, k, result);
				j++;
				if (j >= column)
					j = 0;
			} else {
				break;
			}
		}
	}

	private void addBitMapToImage(String url, int j, int k, ResultItem result) {
		LayoutInflater mInflater = LayoutInflater.from(this);

		View view = mInflater.inflate(R.layout.item_scene, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		int margin = (int) getResources().getDimension(R.dimen.common_margin);
		// Even indexes also get a left margin and odd ones only a right margin, so two cards side
		// by side are parted by a single margin.
		if (k % 2 == 0) {
			lp.setMargins(margin, margin, margin, 0);
		} else {
			lp.setMargins(0, margin, margin, 0);
		}
		view.setLayoutParams(lp);
		ImageView imageView_thumb = (ImageView) view
				.findViewById(R.id.itemScene5);
		ImageView imageView_praiseIcon = (ImageView) view
				.findViewById(R.id.itemScene6);
		Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.scene7);
		// Icons are sized to three quarters of the scene7 bitmap, e.g. 40 x 40 px gives 30 x 30;
		// both image views share this one params object.
		LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(bm.getWidth() * 3 / 4, bm.getHeight() * 3 / 4);
		imageView_thumb.setLayoutParams(parms);
		imageView_praiseIcon.setLayoutParams(parms);
		TextView textView_name = (TextView) view.findViewById(R.id.itemScene2);
		TextView textView_commentNum = (TextView) view.findViewById(R.id.itemScene3);
		TextView textView_praiseNum = (TextView) view.findViewById(R.id.itemScene4);
		
		// The same index k is used in the reply's list, so the card's data matches the URL taken
		// from imageUrls[k].
		ResultItem resultItem = result.getItems("list").get(k);
		textView_name.setText(resultItem.getString("name"));
		textView_name.setSingleLine();
		
		textView_commentNum.setText(resultItem.getString("commentNum"));
		textView_praiseNum.setText(resultItem.getString("praise"));

		ImageView imageView1 = (ImageView) view.findViewById(R.id.itemScene1);
		ViewUtils.showImage(imageView1, url);
		// Final copy for the listeners below, so each card keeps the data it was built from.
		final ResultItem mItem = resultItem;
		layouts.get(j).addView(view);
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The detail screen receives the comment count from here rather than from its own
				// reply.
				Intent intent = new Intent();
				int sceneId=mItem.getIntValue("sceneId");
				intent.putExtra("sceneId",sceneId );
				int commentNum=mItem.getIntValue("commentNum");
				intent.putExtra("commentNum",commentNum);
				intent.putExtra("zoneId", zoneId);
				intent.putExtra("zoneName", zoneName);
				intent.setClass(SceneActivity.this, SceneDetailActivity.class);
				startActivity(intent);
			}
		});
		
		LinearLayout share=(LinearLayout) view.findViewById(R.id.itemScene7);
		LinearLayout praise=(LinearLayout) view.findViewById(R.id.itemScene8);
		share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		
		praise.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int sceneId=mItem.getIntValue("sceneId");
				// Sends the card's count plus this praise, the same new total the detail screen sends.
				int praise=mItem.getIntValue("praise")+1;
				// The reply comes to callBack under updateAppScenePraise and only shows a toast;
				// mItem is not changed, so repeated taps on one card send the same total.
				HttpRequestHelper.getDatas(updateAppScenePraise, HttpRequestParamHelper.updateAppScenePraise(UserInfoHelper.getUserInfo().getUserId(),UserInfoHelper.getUserInfo().getToken(), sceneId,praise), callBack);
			}
		});
	}

	private void getAppScene() {
		// The progress dialog shown here is hidden in onComplete, which runs for every reply,
		// praise requests included.
		showDialog();
		HttpRequestHelper.getDatas(getAppScene, HttpRequestParamHelper.getAppScene(zoneId,current_page,count),callBack);
	}

	RequestCallBack<ResultItem> callBack = new RequestCallBack<ResultItem>() {

		@Override
		public void onComplete(RequestResopnse<ResultItem> response) {
			hideDialog();
		}

		@Override
		public void onError(RequestResopnse<ResultItem> response) {
		}

		@Override
		public void onScuess(RequestResopnse<ResultItem> response) {
			switch (response.getWhat()) {
			case getAppScene:
				// Only flag "1" is handled; the page is built from data's "num" and "list", where
				// each entry's "abbreve" is the thumbnail URL.
				if (response.getResults().getString("flag").equals("1")) {
					ResultItem data = response.getResults().getItem("data");
					count = data.getIntValue("num");
					List<ResultItem> list = data.getItems("list");
					imageUrls = new String[list.size()];
					for (int i = 0; i < list.size(); i++) {
						imageUrls[i] = list.get(i).getString("abbreve");
					}
					addImage(current_page, count, data);
				}
				break;
			case updateAppScenePraise:
				if (response.getResults().getString("flag").equals("1")) {
					showToast(response.getResults().getString("msg"));
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back control closes the list.
		case R.id.scene0:
			finish();

			break;
		default:
			break;
		}
	}

}
