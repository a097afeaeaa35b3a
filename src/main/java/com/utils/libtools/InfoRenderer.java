/*
 * Clears a GL surface to a fixed background colour and, when the surface is created, passes the
 * driver's vendor, renderer and version strings to DisplayUtils. The constructor scales 0–255
 * channel values to the 0–1 floats glClearColor expects. onSurfaceChanged keeps the viewport
 * matched to the surface, and onDrawFrame only clears the colour and depth buffers.
 */
package com.utils.libtools;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.utils.info.DisplayUtils;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class InfoRenderer implements GLSurfaceView.Renderer{
	
	float bg_r = 0;
	float bg_g = 0;
	float bg_b = 0;
	
	/**
	 * Each channel is divided by 255, so r=255 gives 1.0f and r=128 gives about 0.502f.
	 */
	public InfoRenderer(Context context,int r,int g,int b){
		bg_r = r/255.0f;
		bg_b = b/255.0f;
		bg_g = g/255.0f;
	}
	
	public InfoRenderer(Context context){
		this(context,0,0,0);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {		
		// If any call in this block throws, the rest of the block is skipped silently, including
		// the remaining log calls.
		try{
		gl.glDisable(GL10.GL_DITHER);

		
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT,
							GL10.GL_FASTEST);

		gl.glClearColor(bg_r,bg_g,bg_b,0);
		
		DisplayUtils.logVendor(gl.glGetString(GL10.GL_VENDOR));
		DisplayUtils.logRenderer(gl.glGetString(GL10.GL_RENDERER));
		DisplayUtils.logVersion(gl.glGetString(GL10.GL_VERSION));
		}catch(Exception e){}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT|GL10.GL_DEPTH_BUFFER_BIT);
	}

}
