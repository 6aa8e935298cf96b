/*
 * Builds fixed folder paths under the external storage root, inside Android/data/ plus the package
 * name, and creates some of them when a card is mounted. Each create method first calls
 * sdCardExists. If a card is mounted, it makes the folder with mkdirs when missing. If none is
 * mounted, it logs an error and returns false. A separate helper formats a millisecond timestamp
 * with a caller-supplied pattern.
 */
package com.zalnetor.wldm.media;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.util.Log;

import com.zalnetor.wldm.app.MSysApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The path constants are computed once, when the class is first loaded, so they capture the
 * package name and storage root at that moment. Each ends with a slash, so file names can be
 * appended directly.
 */
public class Storage {
    
    /** 
     * 音频文件目录.
     */
    @SuppressLint("SdCardPath")
    public static final String AUDIODATA_DIRECTORY = Environment.getExternalStorageDirectory().getPath() + File.separator
            + "Android/data/"+MSysApplication.getMPackageName()+"/local/audio/";
    
    /** 
     * 视频文件目录.
     */
    public static final String VIDEODATA_DIRECTORY = Environment.getExternalStorageDirectory().getPath() + File.separator
            + "Android/data/"+MSysApplication.getMPackageName()+"/local/video/";
    
    /** 
     * html相册目录.
     */
    public static final String HTMLPHOTO_DIRECTORY = Environment.getExternalStorageDirectory().getPath() + File.separator
            + "Android/data/"+MSysApplication.getMPackageName()+"/local/html/";
    
    /** 
     * 图片文件目录.
     */
    public static final String PICDATA_DIRECTORY = Environment.getExternalStorageDirectory().getPath() + File.separator
            + "Android/data/"+MSysApplication.getMPackageName()+"/local/image/";
    
    /** 
     * 图片截取文件目录.
     */
    public static final String CROPDATA_DIRECTORY = Environment.getExternalStorageDirectory().getPath()+ File.separator
            + "Android/data/"+MSysApplication.getMPackageName()+"/local/imagecrop/";
    
     /** 
     * 瀑布流图片文件目录.
     */
    public static final String WATERFALL_DIRECTORY = Environment.getExternalStorageDirectory().getPath()+ File.separator
            + "Android/data/"+MSysApplication.getMPackageName()+"/local/waterfall/";
    
    /**
     * 捕获的错误保存文件夹
     */
    public static final String ERROR_LOG = Environment.getExternalStorageDirectory().getPath() + File.separator
			+ "Android/data/"+MSysApplication.getMPackageName()+"/errorlog/";

    /** 
     * 判断SD卡是否存在. 
     *  
     * @return true : 存在, false : 不存在. 
     */
    public static boolean sdCardExists() {
        // Only the MEDIA_MOUNTED state counts; a read-only mount (MEDIA_MOUNTED_READ_ONLY) returns
        // false.
        return Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }
    
    /**
     * 判断sd卡是否可用，如有，创建音频目录.
     */ 
    public static boolean createAudioDirectory(){
        // The return value reflects only the mount check: the result of mkdirs is not examined,
        // and an existing folder is left as is.
        if (sdCardExists()) {
            File file = new File(AUDIODATA_DIRECTORY);
            if (!file.exists()) {
                file.mkdirs();
            }
            return true;
        }else{  
            Log.e("Storage", "无sd卡...");
            return false;
        }
    }
    
    /**
     * 判断sd卡是否可用，如有，创建视频目录.
     */ 
    public static boolean createVideoDirectory(){
        if (sdCardExists()) {
            File file = new File(VIDEODATA_DIRECTORY);
            if (!file.exists()) {
                file.mkdirs();
            }
            return true;
        }else{  
            Log.e("Storage", "无sd卡...");
            return false;
        }
    }
    
    /**
     * 判断sd卡是否可用，如有，创建html相册目录.
     */ 
    public static boolean createHtmlDirectory(){
        if (sdCardExists()) {
            File file = new File(HTMLPHOTO_DIRECTORY);
            if (!file.exists()) {
                file.mkdirs();
            }
            return true;
        }else{  
            Log.e("Storage", "无sd卡...");
            return false;
        }
    }
    
    /**
     * 判断sd卡是否可用，如有，创建图片目录.
     */ 
    public static boolean createPicDirectory(){
        if (sdCardExists()) {
            File file = new File(PICDATA_DIRECTORY);
            if (!file.exists()) {
                file.mkdirs();
            }
            return true;
        }else{  
            Log.e("Storage", "无sd卡...");
            return false;
        }
    }
    
    /**
     * 判断sd卡是否可用，如有，创建图片截取目录.
     */ 
    public static boolean createCopeDirectory(){
        if (sdCardExists()) {
            File file = new File(CROPDATA_DIRECTORY);
            if (!file.exists()) {
                file.mkdirs();
            }
            return true;
        }else{  
            Log.e("Storage", "无sd卡...");
            return false;
        }
    }
    
    /**将毫秒数转为字符串*/
	@SuppressLint("SimpleDateFormat")
	public static String millis2CalendarString(long millis, String string) {
		// Returns the empty string when millis is zero or negative, or when formatting throws; for
		// example, millis of 0 gives "". An invalid pattern is not caught, because the
		// SimpleDateFormat constructor runs outside the try.
		String result = "";
		if (millis > 0) {
			// The formatter uses the default time zone and locale, so the same millis can print
			// differently on different devices.
			final SimpleDateFormat format = new SimpleDateFormat(string);
			final Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(millis);
			try {
				result = format.format(calendar.getTime());
			} catch (Exception e) {

			}
		}
		return result;
	}

}
