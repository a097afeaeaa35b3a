/*
 * Shows the activity_message layout named by the ContentView annotation; onCreate only delegates
 * to BaseActivity.
 */
package com.renralia.phone_recycle.activity;

import android.os.Bundle;

import com.renralia.phone_recycle.R;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_message)
public class MessageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	
}
