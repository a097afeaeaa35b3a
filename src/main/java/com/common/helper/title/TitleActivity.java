/*
 * Activity base that builds a TitleHelper from whatever content view is set, so every
 * setContentView path ends with the title bar wired to this activity as its delegate. The title
 * setters then forward to that helper, which means they work only after setContentView has run.
 * The delegate callbacks have empty defaults for subclasses to override, except the first left
 * button, which behaves like the back button.
 */
package com.common.helper.title;

import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

import com.common.helper.activity.PermissionsActivity;

public class TitleActivity extends PermissionsActivity implements TitleHelper.Delegate
{

    protected TitleHelper titleHelper;

    @Override
    public void setContentView(@LayoutRes int layoutResID)
    {
        // Inflated without a parent and passed to the View overload, so the TitleHelper is created
        // there like for any other view.
        View contentView = LayoutInflater.from(this).inflate(layoutResID,null);
        setContentView(contentView);
    }

    @Override
    public void setContentView(View view)
    {
        // Replaces any earlier helper, so calling setContentView again rebinds the title bar to
        // the new view.
        titleHelper = TitleHelper.initTitleHelper(this,view,this);
        super.setContentView(view);
    }

    @Override
    public void setContentView(View view,ViewGroup.LayoutParams params)
    {
        titleHelper = TitleHelper.initTitleHelper(this,view,this);
        super.setContentView(view,params);
    }

    /**
     * Generic lookup that casts to whatever view type the caller assigns it to, so a wrong type
     * fails with ClassCastException at the call site.
     */
    protected <VT extends View> VT getViewById(@IdRes int id)
    {
        return findViewById(id);
    }

    protected <VT extends View> VT  getViewById(View view, @IdRes int id)
    {
        return  view.findViewById(id);
    }

    @Override
    public void setTitle(CharSequence title)
    {
        // titleHelper is still null until setContentView has run, and title must be non-null
        // because toString is called on it.
        titleHelper.setTitleCenterText(title.toString());
    }

    @Override
    public void setTitle(int titleId)
    {
        titleHelper.setTitleCenterText(titleId);
    }

    @Override
    public void setTitleColor(int color)
    {
        titleHelper.setTitleCenterTextColor(color);
    }

    /**
     * 左边第一个按钮点击回调
     */
    @Override
    public void onClickTitleLeftFstBtn()
    {
        // The first left button acts as back by default; override this method to change that.
        onBackPressed();
    }

    @Override
    public void onClickTitleLeftScdBtn()
    {

    }

    @Override
    public void onClickTitleRightFstBtn()
    {

    }

    @Override
    public void onClickTitleRightScdBtn()
    {

    }

    @Override
    public void onClickTitleCenterText()
    {

    }

    @Override
    public void onTitleCenterRadioButtonLeftBadgeRemove()
    {

    }

    @Override
    public void onTitleCenterRadioButtonRightBadgeRemove()
    {

    }

    @Override
    public void onClickTitleCenterRadioButtonLeft(View view)
    {

    }

    @Override
    public void onClickTitleCenterRadioButtonRight(View view)
    {

    }

    @Override
    public void onClickTitleCenterEditTextRight(View titleCenterEditTextRight)
    {

    }

    @Override
    public void onClickTitleCenterEditTextLeft(View titleCenterEditTextLeft)
    {

    }

    @Override
    public void onTitleLeftFstBtnBadgeRemove()
    {

    }

    @Override
    public void onTitleLeftScdBtnBadgeRemove()
    {

    }

    @Override
    public void onTitleRightFstBtnBadgeRemove()
    {

    }

    @Override
    public void onTitleRightScdBtnBadgeRemove()
    {

    }

    @Override
    public void onTitleCenterTextBadgeRemove()
    {

    }

    @Override
    public void afterTitleCenterEditTextChanged(Editable editable)
    {

    }

    @Override
    public void beforeTitleCenterEditTextChanged(CharSequence charSequence, int start, int count, int after)
    {

    }

    @Override
    public void onTitleCenterEditTextChanged(CharSequence charSequence, int start, int before, int count)
    {

    }
}
