/*
 * Base for fragments that inflate their layout through xUtils view injection, which reads the
 * @ContentView layout and binds @ViewInject fields. After inflating, it looks up an optional title
 * and right icon and creates a loading dialog for subclasses to use. Lifecycle and visibility
 * changes are also reported to the GrowingIO agent.
 */
package com.renralia.phone_recycle.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renralia.phone_recycle.R;
import com.renralia.recycle.view.LoadingDialog;

import org.xutils.x;

@Instrumented
public abstract class BaseFragment extends Fragment {
    private TextView titleView;
    private ImageView rightIcon;
    protected Activity activity;
    protected LoadingDialog progressDialog;
    /**
     * Set once onCreateView has injected, so onViewCreated does not inject a second time.
     */
    private boolean injected = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before injection runs, so the fallback in onViewCreated is skipped even if injection
        // throws.
        injected = true;
        activity = getActivity();

        View view = x.view().inject(this, inflater, container);
        // Either view may be null when the layout lacks the id; the setters below check for that.
        titleView = (TextView) view.findViewById(R.id.action_bar_title);
        rightIcon = (ImageView) view.findViewById(R.id.action_bar_right);
        // The cancel listener is empty, so cancelling only dismisses the dialog.
        progressDialog = LoadingDialog.create(activity, getString(R.string.progress_loading), true, false, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fallback for a subclass whose onCreateView does not run this one: the view is injected
        // here instead.
        if (!injected) {
            x.view().inject(this, getView());
        }
    }

    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        VdsAgent.onFragmentPause(this);
        super.onPause();
    }


    protected void setTitle(int resid) {
        if (titleView != null) {
            titleView.setText(resid);
        }
    }

    protected void setRightIcon(int resid) {
        if (rightIcon != null) {
            rightIcon.setImageResource(resid);
            // Showing the icon is part of setting it, so layouts can start with it hidden.
            rightIcon.setVisibility(View.VISIBLE);
        }
    }

    protected void setRightClickListener(View.OnClickListener listener) {
        if (rightIcon != null) {
            rightIcon.setOnClickListener(listener);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
