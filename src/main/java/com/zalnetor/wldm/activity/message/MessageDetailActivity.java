/*
 * Shows a paged, pull-to-refresh list of the signed-in user's comments of one kind, each with its
 * replies in a nested list. initData reads messageTypeId and waterStatus from the intent and makes
 * the first load. The pull callbacks reset or advance pageNo and then call getData, which picks
 * the request for the type. Answers come back to callBack tagged with the refresh or load code,
 * and setData appends the page to mItems, which backs mAdapter. pageNo is shared by the pull
 * callbacks, getData and callBack, so each request uses the page set just before it.
 */
package com.zalnetor.wldm.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.zalnetor.wldm.common.view.FreshCallBack;
import com.zalnetor.wldm.common.view.MListView;
import com.zalnetor.wldm.common.view.MRefreshListView;
import com.zalnetor.wldm.common.view.adapter.ItemViewHandler;
import com.zalnetor.wldm.common.view.adapter.ResultItemAdapter;
import com.zalnetor.wldm.common.view.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class MessageDetailActivity extends BaseActivity implements View.OnClickListener{
	private int messageTypeId;
	private int waterStatus;
	private TextView messageDetail1;
	private MRefreshListView mRefreshListView;
	private ResultItemAdapter mAdapter;
	/**
	 * Rows shown by mAdapter. They are cleared on a refresh or on a load of page 1; otherwise each
	 * new page is appended.
	 */
	private List<ResultItem> mItems = new ArrayList<ResultItem>();
	/**
	 * Holds the replies of the row most recently bound in handleView. Each MListViewAdapter keeps
	 * the list it was made with.
	 */
	private List<ResultItem> list = new ArrayList<ResultItem>();
	/**
	 * The page to request next, counted from 1, with pageSize rows per page.
	 */
	private int pageNo=1;
	private int pageSize=10;
	
	/**
	 * Request codes handed back by getWhat: refresh always replaces the rows, while load replaces
	 * them only on page 1.
	 */
	private final int refresh=0x01;
	private final int load=0x02;
	/**
	 * Sent as 0 in every request made here.
	 */
	private int pid=0;
	/**
	 * Used by MListViewAdapter to inflate reply rows.
	 */
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_message_detail);
		ActivityManagers.getInstance().addActivity(this);
		context=this;
		initView();
		initData();
	}

	private void initData() {
		Intent intent=getIntent();
		messageTypeId=intent.getIntExtra("messageTypeId",0);//0--商品评论 1--住宿评论 2--餐饮评论3--停车评论4--场景评论
		waterStatus=intent.getIntExtra("waterStatus",0);
		
		// The first fetch uses the load code with pageNo 1, so callBack clears mItems before
		// filling it.
		getData(messageTypeId,load);
	}
	
	/**
	 * Each id from 0 to 4 picks one request; only ids 0, 1 and 2 send waterStatus, and any other
	 * id sends no request.
	 */
	private void getData(int messageTypeId, int what) {
		if(messageTypeId==0){
			HttpRequestHelper.getDatas(what, 
					HttpRequestParamHelper.getAppGoodsCommentByUserId(UserInfoHelper.getUserInfo().getUserId(),waterStatus,pid, pageNo, pageSize), callBack);			
		}else if(messageTypeId==1){
			HttpRequestHelper.getDatas(what, 
					HttpRequestParamHelper.getAppStayCommentByUserId(UserInfoHelper.getUserInfo().getUserId(),waterStatus,pid, pageNo, pageSize), callBack);	
		}else if(messageTypeId==2){
			HttpRequestHelper.getDatas(what, 
					HttpRequestParamHelper.getAppRepastCommentByUserId(UserInfoHelper.getUserInfo().getUserId(),waterStatus,pid, pageNo, pageSize), callBack);	
		}else if(messageTypeId==3){
			HttpRequestHelper.getDatas(what, 
					HttpRequestParamHelper.getAppParkCommentByUserId(UserInfoHelper.getUserInfo().getUserId(),pid, pageNo, pageSize), callBack);	
		}else if(messageTypeId==4){
			HttpRequestHelper.getDatas(what, 
					HttpRequestParamHelper.getAppSceneCommentByUserId(UserInfoHelper.getUserInfo().getUserId(),pid, pageNo, pageSize), callBack);	
		}
	}

	private void initView() {
		messageDetail1=(TextView) findViewById(R.id.messageDetail1);	
		messageDetail1.setText(getResources().getString(R.string.main4));
		mRefreshListView=(MRefreshListView) findViewById(R.id.messageDetail3);

		// Maps phead, addTime and content of each row to three views; handleView fills in the
		// rest.
		mAdapter = new ResultItemAdapter(mRefreshListView, mItems, R.layout.item_message_detail, 
				new String[] { "phead", "addTime", "content" }, new int[] { R.id.itemMessageDetail0,R.id.itemMessageDetail2,
				R.id.itemMessageDetail4}, new ItemViewHandler() {
			@Override
			public void handleView(View convertView, Object obj, int position) {
				ResultItem resultItem = (ResultItem) obj;				
				//用户姓名或手机号
				if(resultItem.getString("realName")!=null){		
					if(!resultItem.getString("realName").equals("")){
						TextView itemMessageDetail1=(TextView) convertView.findViewById(R.id.itemMessageDetail1);//用户真实姓名							
						itemMessageDetail1.setText(resultItem.getString("realName"));
					}else{
						TextView itemMessageDetail1=(TextView) convertView.findViewById(R.id.itemMessageDetail1);//用户手机号								
						itemMessageDetail1.setText(getResources().getString(R.string.main15)
								+resultItem.getString("phone").substring(7));
					}
				}
				((LinearLayout)convertView.findViewById(R.id.itemMessageDetail5)).setVisibility(View.GONE);//无回复时不显示回复框
				if(resultItem.getItems("subComment")!=null){
					List<ResultItem> subComments=resultItem.getItems("subComment");//回复
					if(subComments.size()>0){	
						// Copies this row's replies into the field before attaching a new reply
						// adapter, which keeps this copy for the row.
						list=new ArrayList<ResultItem>();
						list.addAll(resultItem.getItems("subComment"));	
						((LinearLayout)convertView.findViewById(R.id.itemMessageDetail5)).setVisibility(View.VISIBLE);
						MListView itemMessageDetail6=(MListView) convertView.findViewById(R.id.itemMessageDetail6);//回复列表
						itemMessageDetail6.setAdapter(new MListViewAdapter());
					}
				}
			}
		});
		mRefreshListView.getRefreshableView().setSelector(R.color.common8);
		// Starts in the refreshing state so the first load shows as running; onRefreshComplete in
		// setData or onError ends it.
		mRefreshListView.setState(PullToRefreshBase.State.MANUAL_REFRESHING, true);
		mRefreshListView.getRefreshableView().setAdapter(mAdapter);
		mRefreshListView.setCallBack(new FreshCallBack() {
		        @Override
		        public void onRefresh() {
		            // Pulling down restarts at page 1 with the refresh code, which clears the rows
		            // before adding.
		            pageNo=1;
		            getData(messageTypeId,refresh);
		        }
		        @Override
		        public void loadData() {
		            // Example: after page 1, pulling up asks for page 2 with the load code and
		            // appends it; if that fails, onError steps pageNo back to 1.
		            pageNo=pageNo+1;
		            getData(messageTypeId,load);
		        }
		        @Override
		        public boolean canLoadMore() {
		            // Always offers more pages, even after a short page.
		            return true;
		        }
		});	
	}	
	
	private RequestCallBack<ResultItem> callBack=new RequestCallBack<ResultItem>(){

		@Override
		public void onComplete(RequestResopnse<ResultItem> dataResponse) {
			
		}

		@Override
		public void onScuess(RequestResopnse<ResultItem> dataResponse) {
			// Routes the answer by the code the request was sent with.
			switch(dataResponse.getWhat()){
			case refresh:
				mItems.clear();
				setData(dataResponse);
				break;
			case load:
				if(pageNo==1){
					mItems.clear();			
				}
				setData(dataResponse);
				break;
			}			
		}

		@Override
		public void onError(RequestResopnse<ResultItem> dataResponse) {
			// A failed load gives its page back, so the next load asks for it again.
			if(dataResponse.getWhat()==load && pageNo>1){
				pageNo=pageNo-1;
			}
			mRefreshListView.onRefreshComplete();
		}		
	};
	
	private void setData(RequestResopnse<ResultItem> dataResponse) {
		// A flag of 1 appends data.list when both are present; any other flag shows msg and adds
		// no rows. Either way the list is redrawn and the refresh state ends.
		if(dataResponse.getResults().getString("flag").equals("1")){					
			if(dataResponse.getResults().getItem("data")!=null){
				List<ResultItem> list=dataResponse.getResults().getItem("data").getItems("list");
				if(list!=null){
					mItems.addAll(list);
				}
			}
		}else{
			showToast(dataResponse.getResults().getString("msg"));
		}				
		mAdapter.notifyDataSetChanged();
		mRefreshListView.onRefreshComplete();	
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.messageDetail0:
			finish();
			break;
		}
	}
	
	private class MListViewAdapter extends BaseAdapter{
		/**
		 * Read once, when the adapter is built, which handleView does right after filling the
		 * outer list.
		 */
		private List<ResultItem> list=MessageDetailActivity.this.list;

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup group) {
			ViewHodler holder=null;  
	        // Inflates a reply row and tags it with its holder once; a reused row gets its holder
	        // back from the tag.
	        if (convertView == null) {  
	            holder = new ViewHodler();  
	            convertView = LayoutInflater.from(context).inflate(R.layout.item_message_detail_sub, null);
	            holder.itemMessageDetailSub0=(TextView) convertView.findViewById(R.id.itemMessageDetailSub0);
	            holder.itemMessageDetailSub1=(TextView) convertView.findViewById(R.id.itemMessageDetailSub1);	            	           
	            convertView.setTag(holder);                 
	        } else {  
	            holder = (ViewHodler) convertView.getTag();  
	        }  
	         
	        ResultItem result=list.get(position);
	        // Same name rule as the main rows: realName, or the main15 text plus the phone after
	        // its first seven characters.
	        if(result.getString("realName")!=null){
				if(!result.getString("realName").equals("")){
					holder.itemMessageDetailSub0.setText(result.getString("realName"));
				}else{
					holder.itemMessageDetailSub0.setText(getResources().getString(R.string.main15)
							+result.getString("phone").substring(7));
				}
			}
	        holder.itemMessageDetailSub1.setText(result.getString("content"));
	        
	        return convertView;  
		}
		
		class ViewHodler{  
	        TextView itemMessageDetailSub0;
	        TextView itemMessageDetailSub1; 
		}		
	}	
	
}
