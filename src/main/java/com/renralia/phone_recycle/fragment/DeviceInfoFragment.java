/*
 * Shows device information lines in a list. xUtils inflates the fragment_device_info layout and
 * binds the RecyclerView. When the view is created, a presenter is made with this fragment as its
 * view, the title and list are set up, and loading is requested. The presenter delivers results
 * through showDeviceInfo.
 */
package com.renralia.phone_recycle.fragment;

import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.adapter.DeviceInfoAdapter;
import com.renralia.phone_recycle.model.DeviceInfo;
import com.renralia.phone_recycle.presenter.DeviceInfoPresenter;
import com.renralia.phone_recycle.view.DeviceInfoView;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_device_info)
public class DeviceInfoFragment extends BaseFragment implements DeviceInfoView {

    /**
     * Created in onViewCreated, so a recreated view gets a new presenter.
     */
    private DeviceInfoPresenter presenter;

    private DeviceInfoAdapter adapter;

    @ViewInject(R.id.rv_info)
    private RecyclerView infoList;

    /**
     * Does not call super, so the base injection fallback is skipped; this relies on
     * BaseFragment.onCreateView having already injected infoList. The one-span grid lays the lines
     * out as a single column.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // 初始化数据
        presenter = new DeviceInfoPresenter(activity, this);
        setTitle(R.string.device_info);

        // 渲染界面
        infoList.setLayoutManager(new GridLayoutManager(activity, 1));
        infoList.setItemAnimator(new DefaultItemAnimator());
        // 获取数据
        presenter.loadDeviceInfo();
    }

    @Override
    public void showDeviceInfo(ArrayList<DeviceInfo> lines) {
        // Each delivery builds a new adapter and replaces the previous one rather than updating
        // it.
        adapter=new DeviceInfoAdapter(activity,lines);
        infoList.setAdapter(adapter);
    }
}
