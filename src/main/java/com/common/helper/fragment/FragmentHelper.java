/*
 * Base fragment that fixes the view-creation sequence and logs each lifecycle callback with the
 * concrete class name. Subclasses supply a layout id through initLayout and finish setup in
 * onCreateView(View). The final onCreateView inflates that layout, passes it to the title and
 * refresh helpers from RefreshFragment, and hands the resulting root to the subclass. The host
 * activity is cast to ActivityHelper on attach and receives every startActivity,
 * startActivityForResult and finish call, so those calls need an attached fragment.
 */
package com.common.helper.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.common.helper.AppManager;
import com.common.helper.activity.ActivityHelper;
import com.common.helper.logger.LogHelper;
import com.common.helper.refresh.RefreshFragment;

public abstract class FragmentHelper extends RefreshFragment {
    /**
     * Set in onAttach and null before then, so the delegating start and finish methods below fail
     * until the fragment is attached. A host that is not an ActivityHelper throws
     * ClassCastException on attach.
     */
    protected ActivityHelper activity;
    protected View view;
    protected View root;

    public ActivityHelper getActivityHelper() {
        return (ActivityHelper) getActivity();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (ActivityHelper) activity;
        LogHelper.v(getClass().getSimpleName() + "=====onAttach");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogHelper.v(getClass().getSimpleName() + "=====onDetach");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogHelper.v(getClass().getSimpleName() + "=====onHiddenChanged=====" + hidden);
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogHelper.v(getClass().getSimpleName() + "=====onCreate");
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogHelper.v(getClass().getSimpleName() + "=====onCreateView");
        // Inflated without attaching to the container, because the fragment manager adds the
        // returned view itself.
        view = inflater.inflate(initLayout(), container, false);
        initTitleHelper(view);
        // The root returned by initRefreshHelper, not necessarily the inflated view, is both what
        // the subclass receives and what the fragment shows.
        root = initRefreshHelper(view);
        onCreateView(root);
        return root;
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogHelper.v(getClass().getSimpleName() + "=====onViewCreated");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogHelper.v(getClass().getSimpleName() + "=====onActivityCreated");
    }

    @Override
    public void onStart() {
        super.onStart();
        LogHelper.v(getClass().getSimpleName() + "=====onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogHelper.v(getClass().getSimpleName() + "=====onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogHelper.v(getClass().getSimpleName() + "=====onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogHelper.v(getClass().getSimpleName() + "=====onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogHelper.v(getClass().getSimpleName() + "=====onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes the destroyed fragment to AppManager only after the superclass has torn it down.
        AppManager.getInstance().refWatcherWatchFragment(this);
        LogHelper.v(getClass().getSimpleName() + "=====onDestroy");
    }

    @Override
    public void startActivity(Intent intent) {
        activity.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        activity.startActivityForResult(intent, requestCode, options);
    }

    public void finish() {
        activity.finish();
    }

    @LayoutRes
    protected abstract int initLayout();

    protected abstract void onCreateView(View root);

    @SuppressLint("ResourceType")
    public void switchFragment(Fragment fragment, @IdRes int layoutId) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        transaction.replace(layoutId, fragment);
        transaction.commit();
    }
}
