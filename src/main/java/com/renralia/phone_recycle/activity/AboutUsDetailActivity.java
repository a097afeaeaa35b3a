/*
 * Shows a caller-supplied title and body text, read from the two string extras declared below.
 */
package com.renralia.phone_recycle.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.renralia.phone_recycle.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 关于我们详情
 */

@ContentView(R.layout.activity_aboutus_detail)
public class AboutUsDetailActivity extends BaseActivity {

    /**
     * Keys shared with callers such as AboutUsActivity; a missing extra gives null, which
     * TextView.setText shows as empty text.
     */
    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    public static final String EXTRA_CONTENT = "EXTRA_CONTENT";

    @ViewInject(R.id.tv_content)
    private TextView contentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getIntent().getStringExtra(EXTRA_TITLE));
        contentText.setText(getIntent().getStringExtra(EXTRA_CONTENT));
    }
}
