/*
 * Builds one WheelView per string list inside the given LinearLayout, each with equal weight, and
 * reads back the chosen entries. Call setDataList (or the varargs constructor) first and set
 * screenheight. Then call init to add the wheels, and only then getSelectData, which needs the
 * wheelViews that init creates.
 */
package com.zalnetor.wldm.wheel;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class WheelStringUtil {
    
	
	public int screenheight;
    private Context context;   
    private List<List<String>> dataList;
	
	private boolean hasSelectTime;
	private LinearLayout conentView;
	
	private WheelView[] wheelViews;
	
	private int num;

	public List<List<String>> getDataList() {
		return dataList;
	}

	public void setDataList(List<String>... dataList) {
		this.dataList = new ArrayList<List<String>>();
		for (int i = 0; i < dataList.length; i++) {
			this.dataList.add(dataList[i]);
		}
		// num fixes how many wheels init builds and getSelectData reads.
		this.num = this.dataList.size();
	}

	public LinearLayout getConentView() {
		return conentView;
	}

	public void setConentView(View conentView) {
		this.conentView = (LinearLayout) conentView;
	}
	
    
	public WheelStringUtil(Context context, View conentView) {
		setConentView(conentView);
		this.context = context;
	}
	
	public WheelStringUtil(Context context, View conentView, List<String>... dataList) {
		this(context, conentView);
		setDataList(dataList);
	}

	public void init() {		
		this.wheelViews = new WheelView[this.num];
		
		// Integer division: a screenheight of 1920 gives 1920/100 = 19, times 2 is 38, plus 5 is
		// 43. Left at 0, the size is 5.
		int textSize = screenheight/100*2 + 5;
		
		for(int i=0; i<this.num; i++){
			WheelView wView = new WheelView(this.context);
			wView.TEXT_SIZE = textSize;
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			wView.setLayoutParams(param);
			wView.setAdapter(new WheelStringAdapter(this.dataList.get(i)));
			wheelViews[i] = wView;
			getConentView().addView(wView);
		}
		
	}
	
	public List<String> getSelectData(){
		List<String> retList = new ArrayList<String>();
		for(int i=0; i<this.num; i++){
			// getCurrentItem indexes the same list that wheel's adapter was built from, so each
			// result is that column's selected string.
			retList.add(dataList.get(i).get(this.wheelViews[i].getCurrentItem()));
		}
		return retList;
	}


}
