/*
 * Lets the user pick a departure zone from a server list. onCreate requests the list; the success
 * callback turns the "data" items into parallel name, zoneId and placeId arrays, and initView
 * builds Zone objects from them and sorts them with ZoneCompUtil. Each zone gets an uppercase
 * initial from CharUtil.getSelling of its name, or "#". That letter is the section key for the
 * side letter bar, the pinned header zone3/zone4 and the SectionIndexer methods. Tapping a row
 * returns its name, zoneId and placeId with RESULT_OK.
 */
package com.zalnetor.wldm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zalnetor.wldm.R;
import com.zalnetor.wldm.app.ActivityManagers;
import com.zalnetor.wldm.common.entity.Zone;
import com.zalnetor.wldm.common.request.RequestCallBack;
import com.zalnetor.wldm.common.request.RequestResopnse;
import com.zalnetor.wldm.common.request.ResultItem;
import com.zalnetor.wldm.common.request.http.HttpRequestHelper;
import com.zalnetor.wldm.common.request.http.HttpRequestParamHelper;
import com.zalnetor.wldm.common.util.CharUtil;
import com.zalnetor.wldm.common.util.ZoneCompUtil;
import com.zalnetor.wldm.common.view.SideBarView;
import com.zalnetor.wldm.common.view.adapter.ZoneAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 出发地选择
 */
public class ZoneActivity extends BaseActivity implements View.OnClickListener,SectionIndexer{
	
	/**
	 * Starts at -1 so the first onScroll always counts as a change and sets the header text.
	 */
	private int lastFirstVisibleItem=-1;
	private LinearLayout zone3;
    private TextView zone4;
    /**
     * Stays null until the network callback runs initView, so the SectionIndexer methods must not
     * be called before then.
     */
    private List<Zone> list;//Oringal query List
    private SideBarView sideBarView;
    private ListView zone2;
    private CharUtil charUtil;
    private ZoneCompUtil compUtil;
	private ZoneAdapter sideBarAdapter;
	// 区域列表请求标识
	private final int getAppZone = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zone);
		ActivityManagers.getInstance().addActivity(this);
		initData();
	}
	
    private void initData(){
    	// No views are looked up here; everything is wired only once the response arrives.
    	HttpRequestHelper.getDatas(getAppZone, HttpRequestParamHelper.getAppZone(), callBack);
    }
	
	private void initView(String[] name,int[] zoneId ,int[] placeId){
		zone3=(LinearLayout) findViewById(R.id.zone3);
	    zone4=(TextView) findViewById(R.id.zone4);
	    charUtil=CharUtil.getInstance();
	    compUtil=new ZoneCompUtil();
		sideBarView = (SideBarView) findViewById(R.id.zone5);
		sideBarView.setOnTouchingLetterChangedListener(new SideBarView.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
 				// 该字母首次出现的位置
				int position = sideBarAdapter.getPositionForSection(s.charAt(0));
				// -1 means no zone has that letter, so the list does not move.
				if (position != -1) {
					zone2.setSelection(position);
				}
			}
		});
		zone2 = (ListView) findViewById(R.id.zone2);
		zone2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(); 		
				intent.putExtra("zoneName", ((Zone) sideBarAdapter.getItem(position)).getName());
				intent.putExtra("zoneId",  ((Zone) sideBarAdapter.getItem(position)).getZoneId());
				intent.putExtra("placeId",  ((Zone) sideBarAdapter.getItem(position)).getPlaceId());
				ZoneActivity.this.setResult(Activity.RESULT_OK, intent); 
				ZoneActivity.this.finish();
			}
		});
		list = filledData(name,zoneId,placeId);
		// The list must be sorted before the adapter is created and before section lookups,
		// because getPositionForSection returns the first matching index as the group start.
		Collections.sort(list,compUtil);
		sideBarAdapter = new ZoneAdapter(this, list);
		zone2.setAdapter(sideBarAdapter);
		
		zone2.setOnScrollListener(new AbsListView.OnScrollListener() {  
            @Override  
            public void onScrollStateChanged(AbsListView view, int scrollState) {  
                  
            }  
  
            @Override  
            public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {  
                // A section is a character code, for example 66 for "B".
                int section = getSectionForPosition(firstVisibleItem);  
                // 最后一项之后没有下一个分组
                int nextSection = firstVisibleItem + 1 < list.size() ? getSectionForPosition(firstVisibleItem + 1) : -1;  
                // This equals firstVisibleItem + 1 only when the next row starts a new letter
                // group. For rows A, A, B with firstVisibleItem 1, "B" is first found at 2, so the
                // push-up branch runs. On the last row nextSection is -1, which finds nothing and
                // returns -1.
                int nextSecPosition = getPositionForSection(nextSection);  
                
                // The header is reset and relabelled only when the top row changes, not on every
                // scroll pixel.
                if (firstVisibleItem != lastFirstVisibleItem) {  
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) zone3  
                            .getLayoutParams();  
                    params.topMargin = 0;   
                      
                    zone3.setLayoutParams(params);  
                    // Looking up the group's first row yields the same letter as the top row,
                    // which becomes the pinned header text.
                    zone4.setText(list.get(getPositionForSection(section)).getLetter());  
                  
                }  
                if (nextSecPosition == firstVisibleItem + 1) {  
                      
                    View childView = view.getChildAt(0);  
                    if (childView != null) {  
                        int titleHeight = zone3.getHeight();  
                        int bottom = childView.getBottom();  
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) zone3  
                                .getLayoutParams();  
                        // For example, a 40-px header over a top row whose bottom is at 25 px gets
                        // topMargin -15, so the next group pushes it up 15 px.
                        if (bottom < titleHeight) {  
                            float pushedDistance = bottom - titleHeight;  
                            params.topMargin = (int) pushedDistance;  
                            zone3.setLayoutParams(params);  
                        } else {  
                            // Re-layout happens only when the margin is not already zero, which
                            // avoids extra layout requests while scrolling.
                            if (params.topMargin != 0) {  
                                params.topMargin = 0;  
                                zone3.setLayoutParams(params);  
                            }  
                        }  
                    }  
                  
                }  
                  
                lastFirstVisibleItem = firstVisibleItem;  
            }  
        });   
	}
	
	 private List<Zone> filledData(String[] name,int[] zoneId ,int[] placeId){
	        List<Zone> mSortList = new ArrayList<Zone>();  
	          
	        for(int i=0; i<name.length; i++){
	        	Zone zone=new Zone();
	        	zone.setName(name[i]);
	        	zone.setZoneId(zoneId[i]);
	        	zone.setPlaceId(placeId[i]);
	            String pingyin = charUtil.getSelling(name[i]);  
	            // getSelling must return at least one character, or substring throws.
	            String sortString = pingyin.substring(0, 1).toUpperCase();  
	            // Initials outside A–Z, such as digits, are grouped under "#".
	            if(sortString.matches("[A-Z]")){  
	            	zone.setLetter(sortString.toUpperCase());
	            }  
	            else{  
	            	zone.setLetter("#");
	            }  
	            mSortList.add(zone);  
	        }  
	        return mSortList;  
	  
	    }  
	
	/**
	 * 接口回调
	 */
	private RequestCallBack<ResultItem> callBack = new RequestCallBack<ResultItem>() {

		@Override
		public void onComplete(RequestResopnse<ResultItem> response) {
		}

		@Override
		public void onScuess(RequestResopnse<ResultItem> response) {
			switch (response.getWhat()) {
			case getAppZone:
				// A flag of "1" means success; any other flag shows the server's msg as a toast.
				if (response.getResults().getString("flag").equals("1")) {
					if(response.getResults().getItems("data")!=null){
						List<ResultItem> list=response.getResults().getItems("data");
						// An empty list never calls initView, so the screen keeps no adapter and
						// no listeners.
						if(list.size()>0){
							String[] name=new String[list.size()];
							int[] zoneId=new int[list.size()];
							int[] placeId=new int[list.size()];
							for(int i=0;i<list.size();i++){
								name[i]=list.get(i).getString("name");
								zoneId[i]=list.get(i).getIntValue("zoneId");
								placeId[i]=list.get(i).getIntValue("placeId");
							}
							initView(name, zoneId, placeId);
						}
					}
				} else {
					showToast(response.getResults().getString("msg"));
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onError(RequestResopnse<ResultItem> response) {
		}
	};
	
	@Override
	public Object[] getSections() {
		// No section array is supplied; sections here are character codes, not indexes into an
		// array.
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zone0:
			finish();
			break;
		default:
			break;
		}
	}

	 @Override  
	    public int getSectionForPosition(int position) {    
	        // Returns the character code of the row's letter, for example 65 for "A" or 35 for
	        // "#".
	        return list.get(position).getLetter().charAt(0);
	    }  
	  
	    @Override  
	    public int getPositionForSection(int section) {    
	        // A linear scan that returns the first row with that letter; it relies on the sort so
	        // that the first match is the group start.
	        for (int i = 0; i < list.size(); i++) {    
	            String sortStr = list.get(i).getLetter();  
	            char firstChar = sortStr.toUpperCase().charAt(0);   //使用该sort name的首个字符起来对应 ALPHA表    
	            if (firstChar == section) {    
	                return i;    
	            }    
	        }
	        return -1;  
	    }  

}
