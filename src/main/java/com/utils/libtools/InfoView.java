/*
 * Inflates the info_render layout and puts a full-size GLSurfaceView into its frameLayout
 * container. The surface is drawn by an InfoRenderer that uses the given RGB background.
 */
package com.utils.libtools;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class InfoView extends LinearLayout {

	public InfoView(Context context){
		this(context,0,0,0);
	}
	
	public InfoView(Context context,int r,int g,int b) {
		super(context, null);
		// Inflation has to come first, because initView looks up frameLayout inside the inflated
		// layout.
		LayoutInflater.from(context).inflate(R.layout.info_render, this);
		initView(context,r,g,b);
	}
	
	private void initView(Context context,int r,int g,int b){
		GLSurfaceView glsView = new GLSurfaceView(context);
		InfoRenderer renderer = new InfoRenderer(context,r,g,b);
		glsView.setRenderer(renderer);
		// Frames are drawn only on request rather than continuously, but the surface creation and
		// resize callbacks still run.
		glsView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		// Both -1 values mean MATCH_PARENT, so the surface fills the container.
		android.view.ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -1);
		glsView.setLayoutParams(layoutParams);
		((FrameLayout)findViewById(R.id.frameLayout)).addView(glsView);
	}

}
