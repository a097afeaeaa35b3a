/*
 * Shows the about screen: a version label plus four rows that each open AboutUsDetailActivity.
 * Every click handler builds the same intent with a title string and a body string as extras, so
 * the detail screen depends only on those two extras.
 */
package com.renralia.phone_recycle.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renralia.phone_recycle.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 关于我们
 */

@ContentView(R.layout.activity_aboutus)
public class AboutUsActivity extends BaseActivity{

    /**
     * Filled by the xUtils injection in BaseActivity.onCreate, so it is null until super.onCreate
     * has returned.
     */
    @ViewInject(R.id.version)
    private TextView versionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.about_us));

        try {
            // versionName comes from this app's own package info. The label is the prefix string
            // directly followed by it, so with a prefix ending in a space and versionName "2.0"
            // the label ends in " 2.0".
            String version = getPackageManager()
                    .getPackageInfo(getPackageName(), 0).versionName;
            versionText.setText(getString(R.string.about_us_center_text)
                    +version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * xUtils binds this private method to the view id during injection; the View argument is not
     * used. The handlers below differ only in the two string resources they pass.
     */
    @Event(R.id.who_we)
    private void onWhoWeClick(View v){
        Intent intent = new Intent(this,AboutUsDetailActivity.class);
        intent.putExtra(AboutUsDetailActivity.EXTRA_TITLE,getString(R.string.who_we));
        intent.putExtra(AboutUsDetailActivity.EXTRA_CONTENT,getString(R.string.who_we_text));
        startActivity(intent);
    }

    @Event(R.id.where_we)
    private void onWhereWeClick(View v){
        Intent intent = new Intent(this,AboutUsDetailActivity.class);
        intent.putExtra(AboutUsDetailActivity.EXTRA_TITLE,getString(R.string.where_we));
        intent.putExtra(AboutUsDetailActivity.EXTRA_CONTENT,getString(R.string.where_we_text));
        startActivity(intent);
    }

    @Event(R.id.how_to_use_used)
    private void onHowToUseUsedClick(View v){
        Intent intent = new Intent(this,AboutUsDetailActivity.class);
        intent.putExtra(AboutUsDetailActivity.EXTRA_TITLE,getString(R.string.how_to_use_used_phone_title));
        intent.putExtra(AboutUsDetailActivity.EXTRA_CONTENT,getString(R.string.how_to_use_used_phone_text));
        startActivity(intent);
    }

    @Event(R.id.our_price)
    private void onOurPriceClick(View v){
        Intent intent = new Intent(this,AboutUsDetailActivity.class);
        intent.putExtra(AboutUsDetailActivity.EXTRA_TITLE,getString(R.string.our_price));
        intent.putExtra(AboutUsDetailActivity.EXTRA_CONTENT,getString(R.string.our_price_text));
        startActivity(intent);
    }
}
