/*
 * Shows the signed-in user's profile and lets the user edit it. onCreate requests the profile with
 * the user id and token, and the shared callBack fills the views. The sex, remark and photo
 * buttons open child screens through startActivityForResult, and onActivityResult routes their
 * results by the int request codes held in fields. A photo from the camera or the gallery is
 * cropped into the file at path, which is then uploaded. Upload listener callbacks post Messages
 * to handler, which shows or dismisses the loading dialog and pulls the new head image out of the
 * reply. Saving posts the edited fields; on success the caller receives realName, phone, phead and
 * sex.
 */
package com.zalnetor.wldm.activity.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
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
import com.zalnetor.wldm.common.type.HttpRequestType;
import com.zalnetor.wldm.common.util.LoadingDialog;
import com.zalnetor.wldm.common.util.RoundImageView;
import com.zalnetor.wldm.common.util.UploadUtil;
import com.zalnetor.wldm.common.util.UserInfoHelper;
import com.zalnetor.wldm.common.view.ViewUtils;
import com.zalnetor.wldm.media.Storage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CenterActivity extends BaseActivity implements View.OnClickListener,UploadUtil.OnUploadProcessListener,DialogInterface.OnKeyListener{
	
	/** 头像 **/
	private RoundImageView center2;
	
	/** 昵称 **/
	private TextView center3;
	
	/** 真实姓名 **/
	private EditText center4;
	
	/** 性别 **/
	private TextView center6;
	
	/** 备注 **/
	private TextView center8;
	
	/** 手机号 **/
	private TextView center10;
	
	/** 邮箱 **/
	private EditText center12;
	
	/** 固话 **/
	private EditText center13;
	
	/** QQ号 **/
	private EditText center14;
	
	/** 生日 **/
	private TextView center16;
	
	/** 地址 **/
	private TextView center18;
	
	/** 获取用户信息 **/
	private final int getAppUserById = 1;
	
	/** 修改用户信息 **/
	private final int updateAppUser = 2;
	
	/** 性别 **/
	private int sex;
	
	/**
	 * Request code for SexDialogActivity; its "sex" extra replaces the field sex.
	 */
	private final int sexFlag = 3;
	
	/**
	 * Request code for RemarkActivity; its "remark" extra replaces center8's text.
	 */
	private final int remarkFlag = 4;
	
	/** 真实姓名 **/
	private String realName;
	
	/** 手机号 **/
	private String phone;
	
	/** 头像 **/
	private String phead;
	
	/**
	 * Request code for PhotoDialogActivity. Its "photo" extra is 0 for the camera; any other value
	 * means the gallery.
	 */
	private final int photoFlag = 5;
	
	/**
	 * Request code for the camera capture, whose result is then sent to cropping.
	 */
	private final int takePhoto = 6;
	
	/**
	 * Request code shared by the gallery pick and by the crop that follows a capture. Both end by
	 * uploading the file at path.
	 */
	private final int pickPhoto = 7;
	
	private int photo;
	
	/**
	 * The file of the latest capture or crop target. getPicFromTake and createPath both reassign
	 * it, so after a capture it briefly points at the camera file.
	 */
	private File file;
	
	/**
	 * Absolute path of the crop output. Only createPath sets it, and it is the file that gets
	 * uploaded.
	 */
	private String path;
	
	private Uri uri;
	
	private Context context;
	
	/** 调用照相机存放的路径 **/
	private final static File PHOTO_DIR = new File(Storage.PICDATA_DIRECTORY);
	
	/** 系统裁剪后存放的路径 **/
	private final static File PHOTO_CROP = new File(Storage.CROPDATA_DIRECTORY);
	
	private final static String IMAGE = "image/*";
	
	private LoadingDialog dialog;
	
	/**
	 * What-codes for handler. They are separate from the request codes above; uploadInProcess is
	 * posted but has no case in handler.
	 */
	private final int toUploadFile = 8;
	
	private final int uploadFileDone = 9;
	
	private final int uploadInitProcess = 16;
	
	private final int uploadInProcess = 17;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_center);
		ActivityManagers.getInstance().addActivity(this);
		context = this;
		initView();
		initData();
		initDialog();
	}
	
	private void initView() {
		center2 = (RoundImageView) findViewById(R.id.center2);
		center3 = (TextView) findViewById(R.id.center3);
		center6 = (TextView) findViewById(R.id.center6);
		center8 = (TextView) findViewById(R.id.center8);
		center10 = (TextView) findViewById(R.id.center10);
		center16 = (TextView) findViewById(R.id.center16);
		center18 = (TextView) findViewById(R.id.center18);
		center4 = (EditText) findViewById(R.id.center4);
		center12 = (EditText) findViewById(R.id.center12);
		center13 = (EditText) findViewById(R.id.center13);
		center14 = (EditText) findViewById(R.id.center14);
	}
	
	/**
	 * The loading dialog shown here is hidden in callBack.onComplete.
	 */
	private void initData(){
		showDialog();
		HttpRequestHelper.getDatas(getAppUserById, HttpRequestParamHelper.getAppUserById(
				UserInfoHelper.getUserInfo().getUserId(), UserInfoHelper.getUserInfo().getToken()), callBack);
	}
	
	private void initDialog(){
		dialog = new LoadingDialog(this, getResources().getString(R.string.common38));
		dialog.setOnKeyListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.center0:
				finish();
				break;
				
			case R.id.center2:
				intent.setClass(this, PhotoDialogActivity.class);
				startActivityForResult(intent, photoFlag);
				break;
				
			// The current sex goes along with the intent so the picker gets the stored value.
			case R.id.center5:
				intent.putExtra("sex", sex);
				intent.setClass(this, SexDialogActivity.class);
				startActivityForResult(intent, sexFlag);
				break;
				
			case R.id.center7:
				intent.putExtra("remark", center8.getText().toString().trim());
				intent.setClass(this, RemarkActivity.class);
				startActivityForResult(intent, remarkFlag);
				break;
				
			// Save sends the text of every field plus the sex field. Phone is not sent, and phead
			// is not sent either, since the avatar travels by its own upload.
			case R.id.center1:
				realName = center4.getText().toString().trim();
				String remark = center8.getText().toString().trim();
				String address = center18.getText().toString().trim();
				String email = center12.getText().toString().trim();
				String tel = center13.getText().toString().trim();
				String qq = center14.getText().toString().trim();
				String birth = center16.getText().toString().trim();
				HttpRequestHelper.getDatas(updateAppUser, HttpRequestParamHelper.updateAppUser(
						UserInfoHelper.getUserInfo().getUserId(), UserInfoHelper.getUserInfo().getToken(), 
						realName, sex, remark, address, email, tel, qq, birth), callBack);
				break;
				
			// Logging out clears the stored user info and tells the caller through isOut=1 before
			// closing.
			case R.id.center17:
				UserInfoHelper.clearUserInfo();
				intent.putExtra("isOut", 1);
				setResult(RESULT_OK, intent);
				finish();
				break;
		}
	}
	
	private RequestCallBack<ResultItem> callBack = new RequestCallBack<ResultItem>() {
		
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
				case getAppUserById:
					// A flag of "1" fills the views. Each optional field overwrites its view only
					// when non-null and not blank, so the layout's default text stays otherwise.
					if (response.getResults().getString("flag").equals("1")) {
						if (response.getResults().getItem("data").getString("phead")!=null&&
								!response.getResults().getItem("data").getString("phead").equals("")) {
							ViewUtils.showImage(center2, response.getResults().getItem("data").getString("phead"));
						}
						center3.setText(response.getResults().getItem("data").getString("name"));
						if (response.getResults().getItem("data").getString("realName")!=null&&
								!response.getResults().getItem("data").getString("realName").trim().equals("")) {
							center4.setText(response.getResults().getItem("data").getString("realName"));
						}
						// A sex value of 0 shows the first entry of R.array.sex; any other value
						// shows the second.
						sex = response.getResults().getItem("data").getIntValue("sex");
						if (sex==0) {
							center6.setText(getResources().getStringArray(R.array.sex)[0]);
						}else {
							center6.setText(getResources().getStringArray(R.array.sex)[1]);
						}
						if (response.getResults().getItem("data").getString("remark")!=null&&
								!response.getResults().getItem("data").getString("remark").trim().equals("")) {
							center8.setText(response.getResults().getItem("data").getString("remark"));
						}
						// Rank is drawn as rank level0 icons followed by 5−rank level1 icons; rank
						// 3 gives three of the first and two of the second. removeAllViews keeps a
						// repeated load from adding a second row, and a rank above 5 simply skips
						// the second loop.
						int rank = response.getResults().getItem("data").getIntValue("rank");
						LinearLayout center9 = (LinearLayout) findViewById(R.id.center9);
						center9.removeAllViews();
						for (int i = 0; i < rank; i++) {
							ImageView iv  = new ImageView(context);
							iv.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.level0));
							center9.addView(iv);
						}
						for (int i = 0; i < 5-rank; i++) {
							ImageView iv  = new ImageView(context);
							iv.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.level1));
							center9.addView(iv);
						}
						center10.setText(response.getResults().getItem("data").getString("phone"));
						// The phone number is kept only so it can be returned to the caller after
						// a successful save.
						phone = response.getResults().getItem("data").getString("phone");
						if (response.getResults().getItem("data").getString("email")!=null&&
								!response.getResults().getItem("data").getString("email").trim().equals("")) {
							center12.setText(response.getResults().getItem("data").getString("email"));
						}
						if (response.getResults().getItem("data").getString("tel")!=null&&
								!response.getResults().getItem("data").getString("tel").trim().equals("")) {
							center13.setText(response.getResults().getItem("data").getString("tel"));
						}
						if (response.getResults().getItem("data").getString("qq")!=null&&
								!response.getResults().getItem("data").getString("qq").trim().equals("")) {
							center14.setText(response.getResults().getItem("data").getString("qq"));
						}
						if (response.getResults().getItem("data").getString("birth")!=null&&
								!response.getResults().getItem("data").getString("birth").trim().equals("")) {
							center16.setText(response.getResults().getItem("data").getString("birth"));
						}
						if (response.getResults().getItem("data").getString("address")!=null&&
								!response.getResults().getItem("data").getString("address").trim().equals("")) {
							center18.setText(response.getResults().getItem("data").getString("address"));
						}
					}else {
						showToast(response.getResults().getString("msg"));
					}
					break;
					
				case updateAppUser:
					// phead is set only by a successful upload parse in handler, so without a new
					// photo it goes back as null.
					if (response.getResults().getString("flag").equals("1")) {
						Intent intent = new Intent();
						intent.putExtra("realName", realName);
						intent.putExtra("phone", phone);
						intent.putExtra("phead", phead);
						intent.putExtra("sex", sex);
						setResult(RESULT_OK, intent);
						finish();
					}else {
						showToast(response.getResults().getString("msg"));
					}
					break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; a cancelled child screen leaves every field as it was.
		if (resultCode==RESULT_OK) {
			switch (requestCode) {
				case sexFlag:
					sex = data.getIntExtra("sex", 0);
					if (sex==0) {
						center6.setText(getResources().getStringArray(R.array.sex)[0]);
					}else {
						center6.setText(getResources().getStringArray(R.array.sex)[1]);
					}
					break;

				case remarkFlag:
					center8.setText(data.getStringExtra("remark"));
					break;
					
				case photoFlag:
					photo = data.getIntExtra("photo", 0);
					// Choice 0 starts the camera. Anything else first makes a crop target with
					// createPath, then opens the gallery with crop extras that write into uri.
					if(photo == 0){
						getPicFromTake();
					}else{
						createPath();
						getPicFromPick(uri);
					}
					break;
					
				case takePhoto:
					// After capture, the camera file is cropped into a new file from createPath.
					// That result comes back under pickPhoto.
					doCropPhoto(file);
					break;
					
				case pickPhoto:
					// 相册选图不带回数据（图写到path），裁剪才带回；两种都上传path
					Bundle extras = data == null ? null : data.getExtras();
					if (extras != null || path != null) {
						new Thread(){
							public void run() {
								super.run();
								Message msg = new Message();
								msg.obj = path;
								msg.what = toUploadFile;
								handler.sendMessage(msg);
							};
						}.start();
					}
					break;
			}
		}
	}
	
	/**
	 * file, path and uri change only when external storage is mounted and
	 * Storage.createCopeDirectory succeeds. Otherwise they keep their earlier values, and a
	 * message is shown only for unmounted storage.
	 */
	private void createPath(){
		/** 判断SD卡是否存在，以及是否可以读写 **/
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			if (Storage.createCopeDirectory()) {
				file = new File(PHOTO_CROP, createPhotoName());
				path = file.getAbsolutePath();
				uri = Uri.fromFile(file);
			}
		}else {
			showToast(getResources().getString(R.string.common39));
		}
	}
	
	/**
	 * Any exception from starting the picker, such as no app handling ACTION_GET_CONTENT, ends in
	 * a toast instead of a crash.
	 */
	private void getPicFromPick(Uri outputUri){
		try{
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setType(IMAGE);
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1); 
			intent.putExtra("aspectY", 1);
			intent.putExtra("scale", true);
			intent.putExtra("return-data", false);
			intent.putExtra("output", outputUri);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true); // no face detection
			startActivityForResult(intent, pickPhoto);
		}catch(Exception e){
			showToast(getResources().getString(R.string.common40));
		}
	}
	
	/**
	 * The capture writes to uri through EXTRA_OUTPUT, and onActivityResult crops field file. Both
	 * point at the same new file in PHOTO_DIR.
	 */
	private void getPicFromTake(){
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			PHOTO_DIR.mkdir();
			if (Storage.createPicDirectory()) {
				file = new File(PHOTO_DIR, createPhotoName());
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				uri = Uri.fromFile(file);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(intent, takePhoto);
			}
		}else{
			showToast(getResources().getString(R.string.common40));
		}
	}
	
	private void doCropPhoto(File photoFile) {
		try {
			createPath();
			Intent intent = getCropImageIntent(Uri.fromFile(photoFile));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, pickPhoto);
		}catch (Exception e) {
			showToast(getResources().getString(R.string.common40));
		}
	}
	
	/**
	 * Builds a 1:1 crop scaled to 500×500 JPEG. The EXTRA_OUTPUT set here is the source itself,
	 * and doCropPhoto then replaces that extra with the crop target uri, because putExtra with the
	 * same key overwrites.
	 */
	private Intent getCropImageIntent(Uri fromUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(fromUri, IMAGE);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1); // 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 500); // 输出图片大小
		intent.putExtra("outputY", 500);
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fromUri);
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		return intent;
	}

	@SuppressLint("SimpleDateFormat")
	private String createPhotoName() {
		Date date  = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		String photoName = dateFormat.format(date) + ".jpg";
		return photoName;
	}
	
	/** 上传图片 **/
	private void uploadImage(String path){
		UploadUtil uploadUtil = UploadUtil.getInstance();
		uploadUtil.setOnUploadProcessListener(this);
		Map<String,String> params = new HashMap<String,String>();
		params.put("userId", UserInfoHelper.getUserInfo().getUserId()+"");
		params.put("token", UserInfoHelper.getUserInfo().getToken());
		try {
			String[] filePaths = {path};
			String[] fileKeys = {"file"};
			uploadUtil.uploadFile(filePaths, fileKeys, System.getProperty("wldm.upload", "https://www.app-server.example/app")+
					HttpRequestType.UPDATEAPPUSERPHEAD.getUrlPath(), params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case toUploadFile:
					/** 上传头像 **/
					uploadImage(String.valueOf(msg.obj));
					break;
					
				case uploadInitProcess:
					dialog.show();
					break;
					
				case uploadFileDone:
					// arg1 carries UploadUtil's responseCode. 1 parses the reply, 3 shows a
					// failure toast, and any other value only dismisses the dialog.
					if (msg.arg1==1) {
						String str = String.valueOf(msg.obj);
						if (str!=null) {
							// Pulls the value that follows "phead" out of the raw reply. For
							// …"phead":"a/b.jpg"}, cutting 6 past the match leaves :"a/b.jpg"}.
							// The next quote (index 1) is skipped to give a/b.jpg"}, and the text
							// before the following quote gives a/b.jpg. Each index>0 check drops
							// the parse if a quote or the key is missing.
							int index = str.indexOf("phead");
							if (index>0) {
								str = str.substring(index+6);
								index = str.indexOf("\"");
								if (index>0) {
									str = str.substring(index+1);
									index = str.indexOf("\"");
									if (index>0) {
										str = str.substring(0,index);
										if (!str.equals("")) {
											phead = str;
											ViewUtils.showImage(center2, phead);
										}
									}
								}
							}
						}
						dialog.dismiss();
					}else if (msg.arg1==3) {
						dialog.dismiss();
						showToast(getResources().getString(R.string.common37));
					}else{
						dialog.dismiss();
					}
					break;
			}
			super.handleMessage(msg);
		};
	};
	
	/** 上传图片开始 **/
	@Override
	public void initUpload(int fileSize) {
		// Each listener callback only packs its values into a Message, so all dialog and view work
		// happens in handler, whatever thread UploadUtil calls from.
		Message msg = Message.obtain();
		msg.what = uploadInitProcess;
		msg.arg1 = fileSize;
		handler.sendMessage(msg);
	}

	/** 上传图片完毕 **/
	@Override
	public void onUploadDone(int responseCode, String message) {
		Message msg = Message.obtain();
		msg.what = uploadFileDone;
		msg.arg1 = responseCode;
		msg.obj = message;
		handler.sendMessage(msg);
	}

	/** 上传图片进行中 **/
	@Override
	public void onUploadProcess(int uploadSize) {
		// Progress is posted under uploadInProcess, but handler has no case for it, so progress is
		// not shown.
		Message msg = Message.obtain();
		msg.what = uploadInProcess;
		msg.arg1 = uploadSize;
		handler.sendMessage(msg);
	}
}
