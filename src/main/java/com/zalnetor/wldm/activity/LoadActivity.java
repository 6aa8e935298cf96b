/*
 * Splash screen that asks the server for the app version as soon as it is created, then moves on
 * to MainActivity. When the version request completes, flag "1" with data stores the whole result
 * in MSysApplication.sourceMap and the version in MSysApplication.vison. If a url is present and
 * the version differs from 1.0, both go to SystemInfoHelper.setUpdate. Any other flag shows the
 * returned msg. Either way message 0 goes to the handler, which starts a two-second Timer that
 * opens MainActivity and finishes this screen.
 */
package com.zalnetor.wldm.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zalnetor.wldm.R;
import com.zalnetor.wldm.app.ActivityManagers;
import com.zalnetor.wldm.app.MSysApplication;
import com.zalnetor.wldm.common.request.RequestCallBack;
import com.zalnetor.wldm.common.request.RequestResopnse;
import com.zalnetor.wldm.common.request.ResultItem;
import com.zalnetor.wldm.common.request.http.HttpRequestHelper;
import com.zalnetor.wldm.common.request.http.HttpRequestParamHelper;
import com.zalnetor.wldm.common.type.HttpRequestType;
import com.zalnetor.wldm.common.util.SystemInfoHelper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 闪屏界面
 * */
public class LoadActivity extends BaseActivity {
	/**
	 * Request id sent with the version request and matched against getWhat in onComplete.
	 */
	private final int getAppVersion=1;
	private boolean isOk=false;
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if(isOk==true){
					final Timer timer = new Timer();  
			        timer.schedule(new TimerTask() {  
			            @Override  
			            public void run() {  
			            	// This runs on the Timer's own thread, not on the main thread.
			            	startActivity(new Intent(LoadActivity.this,MainActivity.class));  
							finish();  
							// 只跳转一次，结束计时器的线程
							timer.cancel();
			            }  
			        }, 2000);	// 2秒后跳转
				}
				
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_load);
		ActivityManagers.getInstance().addActivity(this);
		getdata();
	}
	/**
     * getdata 动态获取数据
     */
    private void getdata()
    {
        HttpRequestHelper.getDatas(getAppVersion, HttpRequestParamHelper.getAppVersion(0), callback);
    }
    
    private RequestCallBack<ResultItem> callback = new RequestCallBack<ResultItem>() {

        @Override
        public void onScuess(RequestResopnse<ResultItem> resopnse) {

            
        }

        @Override
        public void onError(RequestResopnse<ResultItem> resopnse) {

            
        }

        @Override
        public void onComplete(RequestResopnse<ResultItem> resopnse) {
            switch (resopnse.getWhat()) {
            case getAppVersion:
                if (resopnse.getResults() != null && resopnse.getResults() instanceof ResultItem
                        && !resopnse.getResults().isEmpty()) {
                    if(resopnse.getResults().getString("flag").equals("1")){
            			if(resopnse.getResults().getItem("data")!=null){
            				MSysApplication.sourceMap.put(HttpRequestType.GETAPPVERSION.name(), resopnse.getResults());
                    		// Fixed current version: a server version of "1.2" with a url triggers
                    		// setUpdate("1.2", url), while "1.0" or a null url does not.
                    		String version="1.0";
                    		String newVersion=resopnse.getResults().getItem("data").getString("version");
                    		MSysApplication.vison=newVersion;
                    		String url=resopnse.getResults().getItem("data").getString("url");
                    		if(url!=null && !newVersion.equals(version)){
                    			SystemInfoHelper.setUpdate(newVersion, url);
                    		}
            			}
                    }else{
						showToast(resopnse.getResults().getString("msg"));
					}
                }

                // Reached for every response with this id whatever its content, so a failed flag
                // or an empty result still leads on to MainActivity.
                isOk = true;
                Message msgs = new Message();
                msgs.what = 0;
                handler.sendMessage(msgs);
                break;
            default:
                break;
            }
            
        }
    };
}
