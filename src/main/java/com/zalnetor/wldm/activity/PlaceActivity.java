/*
 * Picks a place under a parent code. It requests the places for the pcode passed in the intent,
 * and initView sets up the views only when a non-empty list arrives. Each place gets an uppercase
 * initial from its pinyin, or "#". The list is sorted with PlaceCompUtil and shown with a letter
 * sidebar for jumping, plus a floating header (zone3 holding zone4) that shows the current letter
 * and is pushed up by the next section. Tapping a place returns its name, code and pcode.
 */
package com.zalnetor.wldm.activity;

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
import com.zalnetor.wldm.common.entity.Place;
import com.zalnetor.wldm.common.request.RequestCallBack;
import com.zalnetor.wldm.common.request.RequestResopnse;
import com.zalnetor.wldm.common.request.ResultItem;
import com.zalnetor.wldm.common.request.http.HttpRequestHelper;
import com.zalnetor.wldm.common.request.http.HttpRequestParamHelper;
import com.zalnetor.wldm.common.util.CharUtil;
import com.zalnetor.wldm.common.util.PlaceCompUtil;
import com.zalnetor.wldm.common.view.SideBarView;
import com.zalnetor.wldm.common.view.adapter.PlaceAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 省、市、区选择
 **/
public class PlaceActivity extends BaseActivity implements View.OnClickListener, SectionIndexer{
	private ListView zone2;
	private PlaceAdapter sideBarAdapter;
	private CharUtil charUtil;
	private List<Place> list;
	private PlaceCompUtil compUtil;
	private SideBarView sideBarView;
	private LinearLayout zone3;
	private TextView zone4;
	private String pcode;
	/**
	 * Starts at -1 so the first onScroll call always counts as a change and sets the header text.
	 */
	private int lastFirstVisibleItem = -1;
	/**
	 * Request id sent with the place request and checked in onScuess.
	 */
	private final int getAppPlaceByPcode = 1;

	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zone);
        
        ActivityManagers.getInstance().addActivity(this);
        initData();
        
    }
	private void initData(){
		// getStringExtra gives null when the caller passed no pcode; the value goes into the
		// request unchanged.
		pcode=getIntent().getStringExtra("pcode");
		HttpRequestHelper.getDatas(getAppPlaceByPcode, HttpRequestParamHelper.getAppPlaceByPcode(pcode), callBack);
	}
	/**
     * 初始化
     * */
    private void initView(String[] names,String[] codes,String[] pcodes){
    	// Runs only after the data arrives, so list, adapter and these views stay null until then,
    	// and the sidebar and scroll listeners are only attached here.
    	zone3=(LinearLayout)findViewById(R.id.zone3);
    	zone4=(TextView)findViewById(R.id.zone4);
    	charUtil=CharUtil.getInstance();
        compUtil=new PlaceCompUtil();
        
        sideBarView=(SideBarView)findViewById(R.id.zone5);
        sideBarView.setOnTouchingLetterChangedListener(new SideBarView.OnTouchingLetterChangedListener(){
            public void onTouchingLetterChanged(String s){
                // 该字母首次出现的位置  
                int position = sideBarAdapter.getPositionForSection(s.charAt(0));  
                // -1 means no place has that letter, and the list stays where it is.
                if (position != -1) {  
                	zone2.setSelection(position);  
                }
            }
        });
        zone2=(ListView)findViewById(R.id.zone2);
        // 单击事件
        zone2.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                    int position, long id){
            	// The chosen place goes back to the caller through onActivityResult with
            	// RESULT_OK, under the keys placeName, code and pcode.
            	Intent intent=new Intent();
        		intent.putExtra("placeName", ((Place) sideBarAdapter.getItem(position)).getName());
        		intent.putExtra("code",  ((Place) sideBarAdapter.getItem(position)).getCode());
        		intent.putExtra("pcode",  ((Place) sideBarAdapter.getItem(position)).getPcode());
        		setResult(RESULT_OK, intent);
        		finish();
            }
        });

        /*
         * list集合拼接
         * */
        list = filledData(names,codes,pcodes);
        // 根据a-z进行排序源数据  
        Collections.sort(list, compUtil); 
        sideBarAdapter=new PlaceAdapter(this, list);
        zone2.setAdapter(sideBarAdapter);
        zone2.setOnScrollListener(new AbsListView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState){
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){
                // Char code of the first visible item's letter, for example 66 for "B".
                int section = getSectionForPosition(firstVisibleItem);  
                // 最后一项之后没有下一个分类
                int nextSection = firstVisibleItem + 1 < list.size() ? getSectionForPosition(firstVisibleItem + 1) : -1;  
                // When the first visible item is the last one, nextSection is -1 and no letter
                // matches it. This is then -1, so the push-up branch below is skipped.
                int nextSecPosition = getPositionForSection(nextSection);  
                // The header is reset to the top and given its section's letter only when the
                // first visible row changes.
                if (firstVisibleItem != lastFirstVisibleItem) {  
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) zone3.getLayoutParams();  
                    params.topMargin = 0;  
                    zone3.setLayoutParams(params); 
                    zone4.setText(list.get(getPositionForSection(section)).getLetter());  
                }  
                // The row right after the first visible one starts a new section, so the header
                // follows the first row's bottom edge.
                if (nextSecPosition == firstVisibleItem + 1) {  
                    View childView = view.getChildAt(0);  
                    if (childView != null) {  
                        int titleHeight = zone3.getHeight();  
                        int bottom = childView.getBottom();  
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) zone3.getLayoutParams();  
                        // Example: a 40 px header with the first row's bottom at 25 gives
                        // topMargin -15, sliding the header up 15 px. Once the bottom reaches 40
                        // or more, the margin returns to 0.
                        if (bottom < titleHeight) {  
                            float pushedDistance = bottom - titleHeight;  
                            params.topMargin = (int) pushedDistance;  
                            zone3.setLayoutParams(params);    
                        } else {  
                            // Params are set again only when the margin is not already 0, so
                            // scrolling within a section does not request layout each time.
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
    /**
     * 
     * 填充listview数据集合
     * */
    private List<Place> filledData(String[] names,String[] codes,String[] pcodes){
		List<Place> mSortList=new ArrayList<Place>();
		// codes and pcodes must be at least as long as names, since all three are read at the same
		// index.
		for(int i=0;i<names.length;i++){
			Place place=new Place();
			place.setName(names[i]);
			place.setCode(codes[i]);
			place.setPcode(pcodes[i]);
			// 汉字转换成拼音
			String pinyin = charUtil.getSelling(names[i]);  
			// The pinyin must be non-empty, as substring(0, 1) throws on an empty string. For
			// example, a leading "b" gives "B", while a digit or any other non-letter gives "#".
			String sortString = pinyin.substring(0, 1).toUpperCase();  
			// 正则表达式，判断首字母是否是英文字母  
			if (sortString.matches("[A-Z]")) {  
			    place.setLetter(sortString.toUpperCase());  
			} else {  
			    place.setLetter("#");  
			}
			mSortList.add(place);
		}
		return mSortList;

	}
    /**
     * 返回，按钮监听器
     * */
	@Override
    public void onClick(View v){
        switch (v.getId())
        {
            case R.id.zone0:// 返回
                // Finishing without setResult leaves the caller's result as RESULT_CANCELED.
                finish();
                break;
            default:
                break;
        }
    }
    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     * */
    public int getSectionForPosition(int position){  
        // position must be a valid list index; the letter "#" gives 35.
        return list.get(position).getLetter().charAt(0);  
    }
    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置 
     * */
    public int getPositionForSection(int section){  
        // Linear scan that returns the first index whose letter matches, or -1. For letters A, B,
        // C, C and section 67 ("C"), it returns 2.
        for (int i = 0; i < list.size(); i++) {  
            String sortStr = list.get(i).getLetter();  
            char firstChar = sortStr.toUpperCase().charAt(0);  
            if (firstChar == section) {  
                return i;  
            }  
        }  
        return -1;  
    }  
    @Override
    public Object[] getSections(){
        return null;
    }
    
    private RequestCallBack<ResultItem> callBack = new RequestCallBack<ResultItem>(){
        @Override
        public void onScuess(RequestResopnse<ResultItem> resopnse){
            switch (resopnse.getWhat())
            {
                case getAppPlaceByPcode:
                    // Only flag "1" counts as success; any other flag shows the server's msg.
                    if (resopnse.getResults().getString("flag").equals("1"))
                    {
                    	if(resopnse.getResults().getItems("data")!=null){
                    		List<ResultItem> list=resopnse.getResults().getItems("data");
                    		// An empty data list leaves initView uncalled, so the screen stays
                    		// without a list.
                    		if(list.size()>0){
                    			String[] name = new String[list.size()];
                                String[] code = new String[list.size()];
                                String[] pcode = new String[list.size()];
                                for(int i=0;i<list.size();i++){
                                	name[i]=list.get(i).getString("name");
                                	code[i]=list.get(i).getString("code");
                                	pcode[i]=list.get(i).getString("pcode");
                                }
                    			initView(name,code,pcode);
                    		}
                    	}
                    }
                    else
                    {
                        showToast(resopnse.getResults().getString("msg"));
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onError(RequestResopnse<ResultItem> resopnse){
        }

        @Override
        public void onComplete(RequestResopnse<ResultItem> resopnse)
        {
        }
    };
}
