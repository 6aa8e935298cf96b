/*
 * Shows the comments on one item in a pull-to-refresh list and lets the user post a comment or
 * reply to one, with an emoji panel next to the text box. The item id and category come from the
 * launching intent. The category (messageTypeId 0 to 4) picks which list request and which add
 * request HttpRequestHelper sends. Each request carries a code that the shared callBack reads back
 * through getWhat to route its result. Pages fill mItems through pageNo; while pid is 0 a posted
 * comment reloads the list, and otherwise the reply is appended locally under the comment that
 * MessageAdapter's reply link chose through pid, waterId and position.
 */
package com.zalnetor.wldm.activity.comment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnetor.wldm.R;
import com.zalnetor.wldm.activity.BaseActivity;
import com.zalnetor.wldm.app.ActivityManagers;
import com.zalnetor.wldm.common.request.RequestCallBack;
import com.zalnetor.wldm.common.request.RequestResopnse;
import com.zalnetor.wldm.common.request.ResultItem;
import com.zalnetor.wldm.common.request.http.HttpRequestHelper;
import com.zalnetor.wldm.common.request.http.HttpRequestParamHelper;
import com.zalnetor.wldm.common.util.BeanUtils;
import com.zalnetor.wldm.common.util.RoundImageView;
import com.zalnetor.wldm.common.util.UserInfoHelper;
import com.zalnetor.wldm.common.view.FreshCallBack;
import com.zalnetor.wldm.common.view.MRefreshListView;
import com.zalnetor.wldm.common.view.ViewUtils;
import com.zalnetor.wldm.common.view.adapter.ItemViewHandler;
import com.zalnetor.wldm.common.view.pulltorefresh.PullToRefreshBase;
import com.zalnetor.wldm.emoji.ChatEmoji;
import com.zalnetor.wldm.emoji.EmojiUtils;
import com.zalnetor.wldm.emoji.FaceConversionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the back, emoji-toggle and send controls, and as the list's
 * scroll listener, so any scroll closes the reply box.
 */
public class CommentActivity extends BaseActivity implements View.OnClickListener,
		DialogInterface.OnKeyListener, AbsListView.OnScrollListener {
	private Context context;
	private LinearLayout itemMessageReply0;// 回复图层
	private ImageButton itemMessageReply1;// 点击按钮跳转到表情
	private EditText itemMessageReply2;// 输入框
	private RelativeLayout itemMessageReply4;// 表情图
	private ViewPager itemMessageReply5;
	private LinearLayout itemMessageReply6;
	private List<List<ChatEmoji>> emojis;

	/**
	 * The same list object is handed to MessageAdapter, so the callbacks change it in place and
	 * then call notifyDataSetChanged instead of giving the adapter a new list.
	 */
	private List<ResultItem> mItems = new ArrayList<ResultItem>();
	private TextView messageDetail1;
	private TextView messageDetail2;
	private MRefreshListView mRefreshListView;
	private MessageAdapter messageAdapter;
	/**
	 * One-based page index shared by every list and add request. loadData raises it before the
	 * request is sent, and onError lowers it again when a load-more fails.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	/**
	 * Category from the intent, 0 to 4; getData and replyData both branch on it, and any other
	 * value makes them send no request.
	 */
	private int messageTypeId;
	private int waterStatus;
	/**
	 * Intent extra; any non-zero value shows messageDetail2 in initData.
	 */
	private int flag;
	private int id;
	private int waterId;
	private String message;
	/**
	 * Request codes passed to HttpRequestHelper.getDatas and returned by response.getWhat, so one
	 * callback can tell the seven kinds of request apart.
	 */
	private final int refresh = 1;
	private final int load = 2;
	private final int addAppGoodsComment = 3;
	private final int addAppStayComment = 4;
	private final int addAppRepastComment = 5;
	private final int addAppParkComment = 6;
	private final int addAppSceneComment = 7;
	/**
	 * The reply appended locally in setReplyData when pid is not 0.
	 */
	private ResultItem mItemReplay;
	private List<ResultItem> list;
	/**
	 * Index in mItems of the comment being replied to, set by itemOnClick and read by
	 * setReplyData.
	 */
	private int position;
	/**
	 * Id of the comment being replied to; 0 until itemOnClick sets it from the tapped row's "id",
	 * and setReplyData chooses its branch on whether it is 0.
	 */
	private int pid = 0;

	// 数据加载完成回调函数
	RequestCallBack<ResultItem> callBack = new RequestCallBack<ResultItem>() {
		@Override
		public void onComplete(RequestResopnse<ResultItem> response) {
		}

		@Override
		public void onError(RequestResopnse<ResultItem> response) {
			// A failed load-more gives its page back, so the next load-more asks for it again.
			if (response.getWhat() == load && pageNo > 1) {
				pageNo--;
			}
			mRefreshListView.onRefreshComplete();
		}

		@Override
		public void onScuess(RequestResopnse<ResultItem> response) {
			// Dispatches on the code the request was sent with. A refresh always clears first, so
			// its page 1 replaces the rows; a load appends its page to the rows already shown.
			switch (response.getWhat()) {
			case refresh:
				mItems.clear();
				setData(response);
				break;
			case load:
				// The first load from initData is sent with the load code and pageNo 1, so this
				// clear makes page 1 replace whatever the list held, as a refresh would.
				if (pageNo == 1) {
					mItems.clear();
				}
				setData(response);
				break;
			// All five add-comment codes take the same path; the category only mattered for
			// choosing the request.
			case addAppGoodsComment:
				setReplyData(response);
				break;
			case addAppStayComment:
				setReplyData(response);
				break;
			case addAppRepastComment:
				setReplyData(response);
				break;
			case addAppParkComment:
				setReplyData(response);
				break;
			case addAppSceneComment:
				setReplyData(response);
				break;
			default:
				break;
			}
		}
	};

	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Touching the text box brings up the keyboard and closes the emoji panel, restoring
			// the toggle button's c16 background so it matches the panel being hidden.
			ViewUtils.ShowKeywords(context, itemMessageReply2);
			itemMessageReply4.setVisibility(View.GONE);
			itemMessageReply1.setBackgroundResource(R.drawable.c16);
			// Returning false leaves the touch to the EditText, so it still gets focus and places
			// the cursor.
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);
		ActivityManagers.getInstance().addActivity(this);
		context = this;
		initView();
		initData();
	}

	/**
	 * 
	 * @Title: initView
	 * @Description: 初始化
	 */
	private void initView() {
		emojis = FaceConversionUtil.getInstace().emojiLists;
		messageDetail1 = (TextView) findViewById(R.id.messageDetail1);
		messageDetail1.setText(getResources().getString(R.string.comment0));
		messageDetail2 = (TextView) findViewById(R.id.messageDetail2);
		mRefreshListView = (MRefreshListView) findViewById(R.id.messageDetail3);
		itemMessageReply0 = (LinearLayout) findViewById(R.id.itemMessageReply0);
		itemMessageReply1 = (ImageButton) findViewById(R.id.itemMessageReply1);
		itemMessageReply2 = (EditText) findViewById(R.id.itemMessageReply2);
		itemMessageReply2.setOnTouchListener(onTouchListener);
		itemMessageReply4 = (RelativeLayout) findViewById(R.id.itemMessageReply4);
		itemMessageReply5 = (ViewPager) findViewById(R.id.itemMessageReply5);
		itemMessageReply6 = (LinearLayout) findViewById(R.id.itemMessageReply6);
		// Ties the shared emoji lists to the text box, pager and indicator layout, so choosing an
		// emoji edits itemMessageReply2.
		EmojiUtils emoji = new EmojiUtils(context, emojis, itemMessageReply2,
				itemMessageReply5, itemMessageReply6);
		emoji.Init_viewPager();
		emoji.Init_Point();
		emoji.Init_Data();
		// keys and view ids are parallel arrays: "phead" fills itemCommentDetail0, "addTime"
		// itemCommentDetail2 and "content" itemCommentDetail4; the handler then fills the name
		// field.
		messageAdapter = new MessageAdapter(mRefreshListView, mItems,
				R.layout.item_comment_detail, new String[] { "phead",
						"addTime", "content" }, new int[] {
						R.id.itemCommentDetail0, R.id.itemCommentDetail2,
						R.id.itemCommentDetail4 }, new ItemViewHandler() {

					@Override
					public void handleView(View convertView, Object obj,
							int positon) {
						ResultItem resultItem = (ResultItem) obj;
						// The name shows realName when set; when it is empty it shows the main15
						// text plus the phone from index 7 on, so an 11-character phone gives its
						// last 4 characters. A null realName leaves the view as it was.
						if (resultItem.getString("realName") != null) {
							if (!resultItem.getString("realName").equals("")) {
								TextView itemCommentDetail1 = (TextView) convertView
										.findViewById(R.id.itemCommentDetail1);
								itemCommentDetail1.setText(resultItem
										.getString("realName"));
							} else {
								TextView itemCommentDetail1 = (TextView) convertView
										.findViewById(R.id.itemCommentDetail1);
								itemCommentDetail1
										.setText(getResources().getString(
												R.string.main15)
												+ resultItem
														.getString("phone")
														.substring(7));
							}
						}
					}
				});
		mRefreshListView.getRefreshableView().setSelector(R.color.common8);
		mRefreshListView.setOnScrollListener(this);
		// Starts the list in the manual refreshing state so the first load, sent by initData,
		// shows as a refresh; setData or onError ends it with onRefreshComplete.
		mRefreshListView.setState(PullToRefreshBase.State.MANUAL_REFRESHING, true);
		mRefreshListView.getRefreshableView().setAdapter(messageAdapter);
		mRefreshListView.setCallBack(new FreshCallBack() {

			@Override
			public void onRefresh() {
				// Pull-down always goes back to the first page, and the refresh code makes
				// onScuess clear the rows before adding it.
				pageNo = 1;
				getData(messageTypeId, refresh);
			}

			@Override
			public void loadData() {
				// Advances first so the request asks for the next page; e.g. with pageNo 2, this
				// sends page 3, and a failure puts pageNo back to 2.
				pageNo++;
				getData(messageTypeId, load);
			}

			@Override
			public boolean canLoadMore() {
				// Load-more is offered at every scroll to the end; a page with no list simply adds
				// no rows.
				return true;
			}
		});
	}

	/**
	 * 
	 * @Title: initData
	 * @Description: 初始化数据
	 */
	private void initData() {
		Intent intent = getIntent();
		// Missing extras default to 0, which for messageTypeId means the goods category.
		id = intent.getIntExtra("id", 0);
		messageTypeId = intent.getIntExtra("messageTypeId", 0);
		waterStatus = intent.getIntExtra("waterStatus", 0);
		flag = intent.getIntExtra("flag", 0);
		if (flag != 0) {
			messageDetail2.setVisibility(View.VISIBLE);
		}
		// Runs after initView because the request result needs the adapter and list view set up
		// there.
		getData(messageTypeId, load);
	}

	/**
	 * 
	 * @Title: getData
	 * @Description: 获取数据
	 */
	private void getData(int type, int what) {
		// Types 0, 1 and 2 pass waterStatus along with the item id; types 3 and 4 below send only
		// the id and paging.
		if (type == 0) {
			HttpRequestHelper.getDatas(what, HttpRequestParamHelper
					.getAppGoodsCommentById(id, waterStatus, 0, pageNo,
							pageSize), callBack);
		} else if (type == 1) {
			HttpRequestHelper.getDatas(what, HttpRequestParamHelper
					.getAppStayCommentById(id, waterStatus, 0, pageNo,
							pageSize), callBack);
		} else if (type == 2) {
			HttpRequestHelper.getDatas(what, HttpRequestParamHelper
					.getAppRepastCommentById(id, waterStatus, 0, pageNo,
							pageSize), callBack);
		} else if (type == 3) {
			HttpRequestHelper
					.getDatas(what, HttpRequestParamHelper.getAppParkCommentById(id,
							0, pageNo, pageSize), callBack);
		} else if (type == 4) {
			HttpRequestHelper
					.getDatas(what, HttpRequestParamHelper.getAppSceneCommentById(id,
							0, pageNo, pageSize), callBack);
		}
	}

	/**
	 * 
	 * @Title: replyData
	 * @Description: 回复数据
	 */
	private void replyData() {
		// The add request carries the user id and token, the parent pid, the text in message and
		// the current page, and its response holds the comment list used by setReplyData. Park and
		// scene requests send neither waterId nor waterStatus.
		if (messageTypeId == 0) {
			HttpRequestHelper.getDatas(
					addAppGoodsComment,
					HttpRequestParamHelper.addAppGoodsComment(UserInfoHelper
							.getUserInfo().getUserId(), UserInfoHelper
							.getUserInfo().getToken(), pid, waterId, id,
							waterStatus, message, pageNo, pageSize), callBack);
		} else if (messageTypeId == 1) {
			HttpRequestHelper.getDatas(
					addAppStayComment,
					HttpRequestParamHelper.addAppStayComment(UserInfoHelper
							.getUserInfo().getUserId(), UserInfoHelper
							.getUserInfo().getToken(), pid, waterId, id,
							waterStatus, message, pageNo, pageSize), callBack);
		} else if (messageTypeId == 2) {
			HttpRequestHelper.getDatas(
					addAppRepastComment,
					HttpRequestParamHelper.addAppRepastComment(UserInfoHelper
							.getUserInfo().getUserId(), UserInfoHelper
							.getUserInfo().getToken(), pid, waterId, id,
							waterStatus, message, pageNo, pageSize), callBack);
		} else if (messageTypeId == 3) {
			HttpRequestHelper.getDatas(
					addAppParkComment,
					HttpRequestParamHelper.addAppParkComment(UserInfoHelper
							.getUserInfo().getUserId(), UserInfoHelper
							.getUserInfo().getToken(), pid, id, message,
							pageNo, pageSize), callBack);
		} else if (messageTypeId == 4) {
			HttpRequestHelper.getDatas(
					addAppSceneComment,
					HttpRequestParamHelper.addAppSceneComment(UserInfoHelper
							.getUserInfo().getUserId(), UserInfoHelper
							.getUserInfo().getToken(), pid, id, message,
							pageNo, pageSize), callBack);
		}
	}

	/**
	 * 
	 * @Title: initReply
	 * @Description: 清除输入数据
	 */
	private void initReply() {
		// Returns the reply area to its closed state: emoji panel hidden, toggle button reset,
		// keyboard hidden, reply layer gone and both the box and message emptied.
		if (itemMessageReply4.getVisibility() == View.VISIBLE) {
			itemMessageReply4.setVisibility(View.GONE);
		}
		itemMessageReply1.setBackgroundResource(R.drawable.c16);
		ViewUtils.hiddieKeywords(context, itemMessageReply2);
		itemMessageReply0.setVisibility(View.GONE);
		itemMessageReply2.setText("");
		message = "";
	}

	private void setData(RequestResopnse<ResultItem> response) {

		// A "flag" of "1" marks success; otherwise the server's "msg" is shown. Either way the
		// adapter is notified and the refresh indicator stopped, so a failed page still ends the
		// spinner.
		if (response.getResults().getString("flag").equals("1")) {
			if (response.getResults().getItem("data") != null) {
				List<ResultItem> list = response.getResults().getItem("data")
						.getItems("list");
				if (list != null) {
					mItems.addAll(list);
				}
			}
		} else {
			showToast(response.getResults().getString("msg"));
		}
		messageAdapter.notifyDataSetChanged();
		mRefreshListView.onRefreshComplete();
	}

	/**
	 * 
	 * @Title: setReplyData
	 * @Description: 设置回复数据
	 */
	private void setReplyData(RequestResopnse<ResultItem> response) {
		// With pid 0 the response carries a fresh first page, so the rows are replaced and pageNo
		// goes back to 1 to match it.
		if (pid == 0) {
			mItems.clear();
			pageNo = 1;
			if (response.getResults().getString("flag").equals("1")) {
				if (response.getResults().getItem("data") != null) {
					list = response.getResults().getItem("data").getItems(
							"list");
					if (list != null) {
						mItems.addAll(list);
					}
				}
			} else {
				showToast(response.getResults().getString("msg"));
			}
			messageAdapter.notifyDataSetChanged();
			mRefreshListView.onRefreshComplete();
		} else {
			// Only a successful response adds the local sub-comment; a failure shows the server's
			// message and leaves the rows as they were.
			if (response.getResults().getString("flag").equals("1")) {
				mItemReplay = new ResultItem();
				mItemReplay.addValue("realName", UserInfoHelper.getUserInfo()
						.getRealName());
				mItemReplay.addValue("phone", UserInfoHelper.getUserInfo()
						.getPhone());
				mItemReplay.addValue("content", message);
				// This branch does not refetch: it appends a locally built sub-comment (current
				// user's name, phone and the sent text) to the comment at position, which
				// itemOnClick set, giving that comment a "subComment" list if it has none yet.
				if (mItems.get(position).getItems("subComment") == null) {
					mItems.get(position).addValue("subComment", new ArrayList<ResultItem>());
				}
				mItems.get(position).getItems("subComment").add(mItemReplay);
				messageAdapter.notifyDataSetChanged();
			} else {
				showToast(response.getResults().getString("msg"));
			}
		}
		// Runs after both branches because the sub-comment above reads message, which initReply
		// empties; it also closes the reply box whether the send worked or not.
		initReply();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.messageDetail0:
			finish();
			break;
		case R.id.itemMessageReply1:// 点击跳转到表情/输入框
			// Toggles between keyboard and emoji panel: each branch shows one and hides the other
			// and swaps the button between c16 and c17.
			if (itemMessageReply4.getVisibility() == View.VISIBLE) {
				itemMessageReply4.setVisibility(View.GONE);
				itemMessageReply1.setBackgroundResource(R.drawable.c16);
				ViewUtils.ShowKeywords(context, itemMessageReply2);
			} else {
				itemMessageReply1.setBackgroundResource(R.drawable.c17);
				itemMessageReply4.setVisibility(View.VISIBLE);
				ViewUtils.hiddieKeywords(context, itemMessageReply2);
			}

			break;
		case R.id.itemMessageReply3:// 回复按钮
			// Text is trimmed, so input of only spaces counts as empty: the box shows the comment3
			// error, is cleared and no request is sent.
			message = itemMessageReply2.getText().toString().trim();
			if (TextUtils.isEmpty(message)) {
				itemMessageReply2.requestFocus();
				itemMessageReply2.setError(getInvilidateErrorText(R.string.comment3));
				itemMessageReply2.setText("");
				return;
			}
			replyData();
			break;
		}
	}

	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
		// Any change of scroll state closes the reply area and discards typed text, much as
		// initReply does, but it leaves message, pid and position as they were.
		ViewUtils.hiddieKeywords(context, itemMessageReply2);
		if (itemMessageReply4.getVisibility() == View.VISIBLE) {
			itemMessageReply4.setVisibility(View.GONE);
			itemMessageReply1.setBackgroundResource(R.drawable.c16);
		}
		itemMessageReply2.setText("");
		itemMessageReply0.setVisibility(View.GONE);
	}

	/**
	 * Binds one comment per row: fields named in keys go to the matching views, the activity's
	 * handler sets the author name, and the row's "subComment" list becomes child views inside
	 * itemCommentDetail6.
	 */
	public class MessageAdapter extends BaseAdapter {

		private Context mContext;
		private ItemViewHandler itemViewHandler;
		private List<ResultItem> mList;
		private int layoutId;
		private String[] keys;
		protected int[] textId;
		private int defaultImg;
		private View[] view = null;
		private TextView itemCommentDetailSub0;
		private TextView itemCommentDetailSub1;
		private int index = 0;
		private int num;
		/**
		 * Visibility given to an image view when there is no drawable and no defaultImg; View.GONE
		 * unless setNoImg changes it.
		 */
		private int noImg = View.GONE;

		public MessageAdapter(View listView, List<ResultItem> mList,
				int layoutId, String[] keys, int[] textId,
				ItemViewHandler itemViewHandler) {

			mContext = listView.getContext();
			this.mList = mList;
			this.layoutId = layoutId;
			this.keys = keys;
			this.textId = textId;
			this.itemViewHandler = itemViewHandler;
		}

		@Override
		public int getCount() {
			return this.mList.size();
		}

		@Override
		public Object getItem(int position) {
			return this.mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			public TextView itemCommentDetail3;
			public LinearLayout itemCommentDetail5;
			public LinearLayout itemCommentDetail6;
			public View[] views;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row inflates the layout and caches its views in a ViewHolder kept as the row's
			// tag; a recycled row reads the holder back.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(layoutId,
						null);
				viewHolder.itemCommentDetail5 = (LinearLayout) convertView
						.findViewById(R.id.itemCommentDetail5);
				viewHolder.itemCommentDetail6 = (LinearLayout) convertView
						.findViewById(R.id.itemCommentDetail6);
				if (textId != null && textId.length > 0) {
					viewHolder.views = new View[textId.length];
					for (int i = 0; i < textId.length; i++) {
						viewHolder.views[i] = convertView.findViewById(textId[i]);
					}
				}
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// The reply link is looked up on every bind, and its tag is set to the current
			// position so itemOnClick knows which comment a recycled row now shows.
			viewHolder.itemCommentDetail3 = (TextView) convertView
					.findViewById(R.id.itemCommentDetail3);

			viewHolder.itemCommentDetail3.setVisibility(View.VISIBLE);
			viewHolder.itemCommentDetail3.setTag(position);
			viewHolder.itemCommentDetail3.setOnClickListener(new itemOnClick());
			buildView(position, convertView, viewHolder);
			try {
				// Clearing first is needed because rows are recycled; without it a row would keep
				// the previous comment's sub-comments and add more on top.
				viewHolder.itemCommentDetail6.removeAllViews();
				viewHolder.itemCommentDetail6.setTag(position);
				if (mList.get(position).getItems("subComment") != null) {
					num = mList.get(position).getItems("subComment").size();
					if (num > 0) {
						viewHolder.itemCommentDetail5
								.setVisibility(View.VISIBLE);

						// Inflates one child view per sub-comment in list order, sets its id and
						// tag to its index, and fills its name and content before adding it.
						for (int i = 0; i < mList.get(position).getItems(
								"subComment").size(); i++) {
							view = new View[num];
							view[i] = LayoutInflater.from(mContext).inflate(
									R.layout.item_comment_detail_sub, null);
							index = i;
							view[i].setId(index);
							view[i].setTag(i);
							itemCommentDetailSub0 = (TextView) view[i]
									.findViewById(R.id.itemCommentDetailSub0);
							// Same naming rule as the top-level row: realName when non-empty,
							// otherwise the main15 text with the phone from index 7 on.
							if (mList.get(position).getItems("subComment")
									.get(i).getString("realName") != null) {
								if (!mList.get(position).getItems("subComment")
										.get(i).getString("realName")
										.equals("")) {
									itemCommentDetailSub0.setText(mList.get(
											position).getItems("subComment")
											.get(i).getString("realName"));
								} else {
									itemCommentDetailSub0
											.setText(getResources().getString(
													R.string.main15)
													+ mList.get(position)
															.getItems(
																	"subComment")
															.get(i).getString(
																	"phone")
															.substring(7));
								}
							}
							itemCommentDetailSub1 = (TextView) view[i]
									.findViewById(R.id.itemCommentDetailSub1);
							itemCommentDetailSub1.setText(getBuider(mList,
									position, i));
							viewHolder.itemCommentDetail6.addView(view[i]);
						}
					}
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			return convertView;
		}

		/**
		 * 
		 * @Title: getBuider
		 * @Description: 子评论内容
		 */
		private SpannableStringBuilder getBuider(List<ResultItem> mList,
				int position, int i) {
			// Yields the sub-comment's content with emoji codes turned into images, drawn in the
			// common1 color with no underline; tapping it removes any text selection.
			SpannableStringBuilder builder = new SpannableStringBuilder();
			builder.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					Spannable spannable = (Spannable) ((TextView) widget)
							.getText();
					Selection.removeSelection(spannable);
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(getResources().getColor(R.color.common1));
					ds.setUnderlineText(false);
				}
			}, 0, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			// Converts the sub-comment content so emoji codes in it show as images. The span above
			// starts empty and grows over the content appended here.
			SpannableString spannableContent = FaceConversionUtil.getInstace()
					.getExpressionString(
							context,
							mList.get(position).getItems("subComment")
									.get(i).getString("content"));
			return builder.append(spannableContent);
		}

		protected void buildView(int position, View convertView, ViewHolder viewHolder) {
			try {
				// Guards against a position past the end of mList; any exception thrown while
				// binding, including from the activity's handler, is caught and printed, so the
				// row still shows.
				if (mList != null && position < mList.size()) {

					if (textId != null && textId.length > 0 && keys != null
							&& keys.length > 0) {
						for (int i = 0; i < textId.length; i++) {
							View view = viewHolder.views[i];
							if (view != null) {
								// Reads the value stored under keys[i] in the row's ResultItem and
								// passes it on for the view at the same index.
								Object obj = BeanUtils.getFieldValue(
										this.getItem(position), keys[i]);
								setViewValue(view, obj, keys[i], position);
							}
						}
					}
					if (itemViewHandler != null)
						itemViewHandler.handleView(convertView,
								this.getItem(position), position);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		protected void setViewValue(View view, Object obj, String key,
				int position) {
			// Strings in text views go through emoji conversion; round image views take an Integer
			// as a drawable resource id, a String as an image URL, and null as the default or
			// hidden state.
			if (view instanceof TextView && obj instanceof String) {
				SpannableString spannableString = FaceConversionUtil
						.getInstace().getExpressionString(mContext,
								(String) obj);
				((TextView) view).setText(spannableString);
			} else if (view instanceof RoundImageView) {
				RoundImageView tempImage = (RoundImageView) view;
				// Tags the image with key plus position, e.g. "phead3" for row 3.
				tempImage.setTag(key + position);
				if (obj != null) {
					if ((obj instanceof Integer)
							|| (obj.getClass() == int.class)) {
						tempImage.setImageResource(((Integer) obj).intValue());
					} else if (obj instanceof String) {
						String url = obj.toString();
						ViewUtils.showImage(tempImage, url);
					}
				} else {
					setImageValue(tempImage, null);
				}
			}
		}

		/**
		 * With a drawable the image is shown with it. Without one, defaultImg 0 applies the noImg
		 * visibility, and any other value shows that resource.
		 */
		private void setImageValue(RoundImageView imageView, Drawable drawable) {
			if (imageView != null && drawable != null) {
				try {
					imageView.setImageDrawable(drawable);
					imageView.setVisibility(View.VISIBLE);
				} catch (Exception e) {
				}
			} else if (drawable == null) {
				if (defaultImg == 0) {
					imageView.setVisibility(noImg);
				} else {
					imageView.setImageResource(defaultImg);
					imageView.setVisibility(View.VISIBLE);
				}
			}
		}

		/**
		 * Moves one row: removes it at start, then inserts it at down counted in the shortened
		 * list. With [A, B, C], updateOrder(0, 2) gives [B, C, A].
		 */
		public void updateOrder(int start, int down) {
			Object o = this.getItem(start);
			mList.remove(start);
			mList.add(down, (ResultItem) o);
			this.notifyDataSetChanged();
		}

		public int getDefaultImg() {
			return defaultImg;
		}

		public void setDefaultImg(int defaultImg) {
			this.defaultImg = defaultImg;
		}

		public int getNoImg() {
			return noImg;
		}

		public void setNoImg(int noImg) {
			this.noImg = noImg;
		}

		/**
		 * Reply link handler: opens the reply layer, closes the emoji panel, sets the hint to the
		 * comment's author, and records pid, waterId and position for replyData and setReplyData.
		 */
		private class itemOnClick implements View.OnClickListener {
			@Override
			public void onClick(View v) {
				if (itemMessageReply0.getVisibility() == View.GONE) {
					itemMessageReply0.setVisibility(View.VISIBLE);
				}

				if (itemMessageReply4.getVisibility() == View.VISIBLE) {
					itemMessageReply4.setVisibility(View.GONE);
					itemMessageReply1.setBackgroundResource(R.drawable.c16);
				}
				// The hint is comment2 plus common47 plus the realName, or main15 plus the phone
				// from index 7 on when realName is empty; a null realName leaves the old hint.
				if (mList.get((Integer) v.getTag()).getString("realName") != null) {
					if (!mList.get((Integer) v.getTag())
							.getString("realName").equals("")) {
						itemMessageReply2.setHint(getResources().getString(
								R.string.comment2)
								+ getResources().getString(R.string.common47)
								+ mList.get((Integer) v.getTag())
										.getString("realName"));
					} else {
						itemMessageReply2.setHint(getResources().getString(
								R.string.main15)
								+ mList.get((Integer) v.getTag())
										.getString("phone").substring(7));
					}
				}
				pid = mList.get((Integer) v.getTag()).getIntValue("id");
				// waterId is only replaced when the comment has a non-zero one, so otherwise the
				// last value set stays and is sent with the reply.
				if (mList.get((Integer) v.getTag()).getIntValue("waterId") != 0) {
					waterId = mList.get((Integer) v.getTag()).getIntValue(
							"waterId");
				}
				position = (Integer) v.getTag();

			}
		}

	}

}
