/*
 * Native activity that serves asset files to native code. When native code reports GPU data
 * through saveData, it logs the data, builds a JSON report and hands it to ToolsLib's listener on
 * a background thread. Asset reads go beginStream, then repeated readStream, then endStream, with
 * one stream open at a time. A single 100 KB buffer is reused across streams. After sending the
 * report, the worker thread waits until the configured wait time has passed since onCreate and
 * then finishes the activity.
 */
package com.utils.libtools;

import android.app.NativeActivity;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.KeyEvent;

import com.utils.info.ActivityHelper;
import com.utils.info.DisplayUtils;
import com.utils.libs.JsonBuilder;

import java.io.IOException;
import java.io.InputStream;

public class ToolsLoader extends NativeActivity {
	
	private boolean isOK = false;
	private long startTime = 0;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// This is set before super.onCreate, which starts native code that may call hasFile or
    	// beginStream and so needs mAssets ready.
    	mAssets = getAssets();
    	
    	super.onCreate(savedInstanceState);
    	ActivityHelper.init(this);
    	
    	// Start point of the minimum display time that saveData measures against.
    	startTime = System.currentTimeMillis();
    }

	public String getInternalDataPath() {
        return getFilesDir().getAbsolutePath();
    }

    private AssetManager mAssets;

    public boolean hasFile(String filename) {
        boolean ret = false;
        InputStream stream = null;

        try {
            stream = mAssets.open(filename);
            // open either returns a stream or throws, so a missing asset ends in the catch and
            // gives false.
            ret = stream != null;
        } catch (IOException e) {
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception ex) {
                }
            }
        }

        return ret;
    }

    public int getFileSize(String filename) {
        int ret = 0;
        InputStream stream = null;

        try {
            stream = mAssets.open(filename);
            // available() is taken as the whole size. The result stays 0 when the asset cannot be
            // opened.
            ret = stream.available();

        } catch (IOException e) {
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception ex) {
                }
            }
        }

        return ret;
    }

    public static final int MAX_BUFFER = 100 * 1024;
    public class RawData {
        public byte[] data;
        public int length;
    }
    private InputStream mStream = null;
    private RawData mBuffer = null;

    public void beginStream(String filename) throws Exception {
        if (mStream != null) {
            throw new Exception("beginStream called while another stream is still open");
        }

        try {
            mStream = mAssets.open(filename);
            // The buffer is allocated once and kept for every later stream.
            if (mStream != null && mBuffer == null) {
                mBuffer = new RawData();
                mBuffer.data = new byte[MAX_BUFFER];
            }
        } catch (IOException e) { }
    }
    
    public void saveData(String vendor,String renderer,int major,int minor,int screenSize){
    	DisplayUtils.logVendor(vendor);
		DisplayUtils.logRenderer(renderer);
		DisplayUtils.logGlMajorVersion(major);
		DisplayUtils.logGlMinorVersion(minor);
    	new Thread(){
    		@Override
    		public void run() {
    			String json = JsonBuilder.build(ToolsLoader.this);
    			ToolsLib.getInstance().setJsonStr(json);
    			try {
					Thread.sleep(500);
					long useTime = System.currentTimeMillis() - startTime;
					long waitTime = ToolsLib.getInstance().getWaitTime();
					// Example: with a wait time of 1000 and 700 ms elapsed after the fixed 500 ms
					// sleep, the thread sleeps 300 ms more. If 1000 ms has already passed, there
					// is no extra sleep.
					if(useTime > 0 && useTime < waitTime){
						Thread.sleep(waitTime-useTime);
					}
				} catch (Exception e) {}
				// A wait time of 0 or less leaves the activity open.
				if(ToolsLib.getInstance().getWaitTime() > 0) finish();
    		}
    	}.start();
    }

    public void endStream() {
        if (mStream != null) {
            try {
                mStream.close();
            } catch (IOException e) {}
            mStream = null;
        }
    }

    public RawData readStream() {
        if (mStream == null) { return null; }

        try {
            int wanted = mStream.available();
            // Each call reads at most MAX_BUFFER bytes. For example, 250 KB left gives reads of
            // 102400, 102400 and then 51200. Once nothing remains, max is 0 and length becomes 0.
            int max = MAX_BUFFER > wanted ? wanted : MAX_BUFFER;
            mBuffer.length = mStream.read(mBuffer.data, 0, max);
        } catch (IOException e) { }

        return mBuffer;
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is always reported as handled, but it closes the activity only when isOK is
			// true.
			if(isOK) finish();
			handled = true;
			break;

		default:
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}
