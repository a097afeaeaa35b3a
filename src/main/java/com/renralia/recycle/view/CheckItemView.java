/*
 * Shows one check item's state as an icon: a yes mark, a wrong mark, or a progress drawable spun
 * by a clockwise animation, and hides itself for any other status. init loads that animation once
 * per view and forces a 1000 ms linear timing. showProgress starts the animation, and showYes and
 * showWrong clear it.
 */
package com.renralia.recycle.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.renralia.recycle.R;
import com.renralia.recycle.modelreflect.CheckItem;

public class CheckItemView extends ImageView {
    private Animation rotateAnimation; //旋转动画
    private Context context;

    public CheckItemView(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public CheckItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public CheckItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CheckItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The animation is loaded from resources and then its duration and interpolator are
     * overridden, so the resource's own values for these are ignored.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this.context = context;

        rotateAnimation = AnimationUtils.loadAnimation(this.context, R.anim.rotate_clockwise);
        rotateAnimation .setDuration(1000);		//执行时间
        rotateAnimation .setInterpolator(new LinearInterpolator(this.context, null));
    }

    /**
     * Any status other than the three CheckItem constants hides the view but keeps its space,
     * since INVISIBLE still takes part in layout.
     */
    public void setStatus(int status) {
        if(status == CheckItem.STATUS_TRUE) {
            showYes();

        } else if(status == CheckItem.STATUS_FALSE) {
            showWrong();

        } else if (status == CheckItem.STATUS_CHECKING) {
            showProgress();

        } else {
            setVisibility(INVISIBLE);
        }
    }

    public void showYes() {
        setVisibility(VISIBLE);
        // Clearing stops the rotation left over from showProgress, so the result icon is not drawn
        // spinning or at an angle.
        clearAnimation();
        setImageDrawable(context.getResources().getDrawable(R.drawable.ico_yes));
    }

    public void showWrong() {
        setVisibility(VISIBLE);
        clearAnimation();
        setImageDrawable(context.getResources().getDrawable(R.drawable.ico_wrong));
    }

    public void showProgress() {
        setVisibility(VISIBLE);
        setImageDrawable(context.getResources().getDrawable(R.drawable.rotate_evaluate_phone_progress_recycle));
        startAnimation(rotateAnimation);
    }
}
