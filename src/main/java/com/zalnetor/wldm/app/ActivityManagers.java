package com.zalnetor.wldm.app;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * Activity资源管理类
 *
 */
public class ActivityManagers extends MSysApplication {
	 /**
	  * Activity集合
	  */
	 public static List<Activity> activityList = new LinkedList<Activity>();
	 
	 String LOGTAG="ActivityManagers";
	 private int num =0;
	 
	 public static ActivityManagers instance;
	 
	  private ActivityManagers() {
			 
	  }
		
   /**
    * Hides MSysApplication.getInstance, so a call through this class returns the
    * ActivityManagers instance.
    */
   public static ActivityManagers getInstance() {
       if (instance == null) {
           instance = new ActivityManagers();
       }
       return instance;
   }
	 
	 /**
	  * 添加一个Activity
	  */
	 public  void addActivity(Activity activity) {
		 activityList.add(activity);
	 }
	 
	 /**
	  * 退出所有的Activity
	  */
	 public void exit(){
	
		// Only finish is called here; each activity leaves activityList in BaseActivity.onDestroy.
		for (Activity activity : activityList) {
			if(activity !=null && !activity.isFinishing()){
				activity.finish();
			}
		}
	 }
	 /**
	  * 清除其它的Activity，除MainActivity外
	  */
	 public void exitOther(){
		
		 // A MainActivity is kept only while num is zero. num starts at zero on every call, so the
		 // first MainActivity in the list is kept each time.
		 num = 0;
		 for (Activity activity : activityList) {
			 String sa = activity.getClass().getSimpleName();
			 System.out.println(activity.getClass().getSimpleName());
			 if( sa.equals("MainActivity") && num == 0 ){
				 num++;
			 }else if(activity !=null && !activity.isFinishing()){
					activity.finish();
				}
		 }
	 }
}
