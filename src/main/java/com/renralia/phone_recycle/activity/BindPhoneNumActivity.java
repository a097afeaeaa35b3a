/*
 * Shows the bind-phone-number layout with the shared action bar and adds no behaviour beyond
 * BaseActivity.
 */
package com.renralia.phone_recycle.activity;

import android.os.Bundle;

import com.renralia.phone_recycle.R;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_bind_phone_num)
public class BindPhoneNumActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
