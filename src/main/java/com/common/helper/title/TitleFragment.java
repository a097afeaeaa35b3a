/*
 * Fragment base that lets subclasses build a TitleHelper from their own inflated view, with this
 * fragment as the delegate for title bar clicks, badge removals and edit text changes. Subclasses
 * call initTitleHelper once their view exists, because the helper needs both that view and the
 * host activity. Every callback has an empty default, including the first left button, which
 * unlike in TitleActivity does not go back.
 */
package com.common.helper.title;

import android.text.Editable;
import android.view.View;

import com.trello.rxlifecycle3.components.support.RxFragment;

public class TitleFragment extends RxFragment implements TitleHelper.Delegate
{

    protected TitleHelper titleHelper;

    protected void initTitleHelper(View view)
    {
        // getActivity is passed in, so this must run while the fragment is attached; titleHelper
        // stays null until this is called.
        titleHelper = TitleHelper.initTitleHelper(getActivity(),view,this);
    }

    @Override
    public void onClickTitleLeftFstBtn()
    {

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
