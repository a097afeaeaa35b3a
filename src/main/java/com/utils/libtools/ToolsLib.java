/*
 * Process-wide singleton that holds the settings and callback for an info-collection run. These
 * are a debug switch, a wait time that ToolsLoader reads, and a listener that receives the
 * finished JSON through setJsonStr. init gives the app's files path to jnilib, logs screen size
 * and density, and then calls setCheck.
 */
package com.utils.libtools;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.libapi.DebugSwitch;
import com.utils.info.DisplayUtils;
import com.utils.libs.jnilib;

public class ToolsLib {
	
	public static final String apiVersion = "2";
	public static final String apiSource = "4";
	
	public void setDebug(boolean b){
		DebugSwitch.setEnabled(b);
	}

	private static final ToolsLib mInstance = new ToolsLib();
	
	public static ToolsLib getInstance(){
		return mInstance;
	}
	private ToolsResultListener mListener = null;
	public void setOnFinishListener(ToolsResultListener listener){
		mListener = listener;
	}
	/**
	 * ToolsLoader calls this from its worker thread, so onFinish runs off the UI thread. If no
	 * listener is set, the JSON is dropped.
	 */
	public void setJsonStr(String str){
		if(mListener!=null) mListener.onFinish(str);
	}
	
	/**
	 * Milliseconds. ToolsLoader treats this as the minimum time its activity stays up after
	 * onCreate, and it finishes the activity only when the value is above zero.
	 */
	private int waitTime = 1000;
	public int getWaitTime(){
		return waitTime;
	}
	/**
	 * 设置获取INFO的等待时间
	 * @param time 毫秒
	 */
	public void setWaitTime(int time){
		this.waitTime = time;
	}
	
	public void init(Activity act){
			try{
				jnilib.InitPaths(act.getFilesDir().getAbsolutePath());
				
				try {
			        DisplayMetrics dm = new DisplayMetrics();
			        // If screen metrics throw, this inner catch still lets setCheck run.
			        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
			        //获取屏幕分辨率
			        DisplayUtils.logScreenSize(dm.widthPixels+" x "+dm.heightPixels);
		            final int dpi_screen_density = dm.densityDpi;
		            DisplayUtils.logDensity(dpi_screen_density+"");
			    } catch (Exception e) {}
				
				jnilib.setCheck(0);
			}catch(Exception e){}
	}
	
	public void setBackgroundColor(int r,int g,int b){
		try {
			jnilib.setColor(r,g,b);
		} catch (Exception e) {
			
		}
	}
}
