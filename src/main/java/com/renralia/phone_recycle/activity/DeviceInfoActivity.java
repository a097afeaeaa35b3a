/*
 * Shows device information in a one-column list that is fetched and parsed on a background thread.
 */
package com.renralia.phone_recycle.activity;

import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.adapter.DeviceInfoAdapter;
import com.renralia.phone_recycle.model.DeviceInfo;
import com.renralia.phone_recycle.parser.DeviceInfoParser;
import com.libapi.recycle.RecycleApi;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_device_info)
public class DeviceInfoActivity extends BaseActivity {
    private RecyclerView infoRecycler;

    ArrayList<DeviceInfo> deviceInfoList;
    DeviceInfoAdapter infoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        infoRecycler = (RecyclerView) findViewById(R.id.rv_info);
        setTitleText(getString(R.string.device_info));
        infoRecycler.setLayoutManager(new GridLayoutManager(this, 1));
        infoRecycler.setItemAnimator(new DefaultItemAnimator());
        // Fetching and parsing run off the main thread, and only setAdapter is posted back through
        // runOnUiThread, because views must be touched on the UI thread. The list shows nothing
        // until that post runs.
        new Thread() {
            @Override
            public void run() {
                String json = RecycleApi.getInstance().getDeviceInfo();
                deviceInfoList = DeviceInfoParser.parse(DeviceInfoActivity.this, json);
                infoAdapter = new DeviceInfoAdapter(DeviceInfoActivity.this, deviceInfoList);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        infoRecycler.setAdapter(infoAdapter);
                    }
                });
            }
        }.start();
    }
}
