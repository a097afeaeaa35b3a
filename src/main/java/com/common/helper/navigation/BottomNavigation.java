/*
 * Builds a horizontal bottom navigation bar on a RadioGroup. Each addItem call appends a
 * transparent spacer, a badge-capable radio button and another spacer, and init then gives all
 * spacers equal weight so the buttons spread evenly. Buttons get ids equal to their position in
 * bgaBadgeRadioButtons, so the ids that clicks and setItemChecked pass to the NavigationListener
 * double as item indexes. Badges are shown or hidden by index, and a badge dragged away is
 * reported back through onDismiss. Call addItem for every item and then init, and set a listener
 * before any click or setItemChecked, since the listener is used without a null check.
 */
package com.common.helper.navigation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import cn.bingoogolapple.badgeview.BGABadgeRadioButton;
import cn.bingoogolapple.badgeview.BGABadgeable;
import cn.bingoogolapple.badgeview.BGADragDismissDelegate;

import com.common.helper.R;
import com.common.helper.screen.ScreenHelper;
import com.common.helper.util.DataUtils;

import java.util.ArrayList;

public class BottomNavigation extends RadioGroup implements BGADragDismissDelegate,View.OnClickListener
{

    /**
     * Receives every click, every programmatic selection and every dismissed badge, and is
     * dereferenced without a null check.
     */
    private NavigationListener navigationListener;
    /**
     * Navigation buttons in the order they were added; a button's position in this list equals its
     * view id.
     */
    private ArrayList<BGABadgeRadioButton> bgaBadgeRadioButtons = null;
    /**
     * Every spacer, two per item, kept so init can apply equal-weight layout params to them.
     */
    private ArrayList<View> spacerViews = null;
    private Context context;

    public BottomNavigation(Context context)
    {
        super(context);
        this.context = context;
        initBottomNavigation();
    }

    public BottomNavigation(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initBottomNavigation();
    }

    public BottomNavigation setNavigationListener(NavigationListener navigationListener)
    {
        this.navigationListener = navigationListener;
        return this;
    }

    /**
     * 为某一项设置未读数提示
     * @param index
     * @param badgeText
     */
    public BottomNavigation setItemBadge(int index,String badgeText)
    {
        // Only the upper bound is checked, so an index at or past the item count leaves the bar
        // unchanged.
        if(index >= bgaBadgeRadioButtons.size())
        {
            return this;
        }

        // When DataUtils.isEmpty reports the text as empty, a dot badge is shown; otherwise the
        // text itself, such as 5, is drawn in the badge.
        if(DataUtils.isEmpty(badgeText))
        {
            bgaBadgeRadioButtons.get(index).showCirclePointBadge();
        }
        else
        {
            bgaBadgeRadioButtons.get(index).showTextBadge(badgeText);
        }

        return this;
    }

    /**
     * 移除某一项的未读数
     * @param index
     * @return
     */
    public BottomNavigation removeItemBadge(int index)
    {
        if(index >= bgaBadgeRadioButtons.size())
        {
            return this;
        }

        // Hiding the badge here does not call the listener; only a drag dismissal reaches
        // onBadgeRemove.
        BGABadgeRadioButton bgaBadgeRadioButton = bgaBadgeRadioButtons.get(index);
        bgaBadgeRadioButton.hiddenBadge();
        return this;
    }

    /**
     * 添加一个导航项
     * @param resId
     * @param stringId
     * @return
     */
    public BottomNavigation addItem(@DrawableRes int resId,@StringRes int stringId)
    {
        return addItem(resId,getResources().getString(stringId));
    }

    /**
     * 添加一个导航项
     * @param resId
     * @param string
     * @return
     */
    public BottomNavigation addItem(@DrawableRes int  resId, String string)
    {
        // Example: after two calls the children are spacer id 10, button id 0, spacer id 11,
        // spacer id 12, button id 1 and spacer id 13, so each item takes three child views.
        addView(createSpacerView());
        addView(createBGABadgeRadioButton(resId,string));
        addView(createSpacerView());

        return this;
    }

    /**
     * 获取某个导航项
     * @param index
     * @return
     */
    public BGABadgeRadioButton getItem(int index)
    {
        if(index < bgaBadgeRadioButtons.size())
        {
            return bgaBadgeRadioButtons.get(index);
        }

        return null;
    }

    /**
     * RadioButton添加完毕后初始化内部间隔按钮
     */
    public BottomNavigation init()
    {
        // Width and height are MATCH_PARENT, and weight 1 gives every spacer an equal share of the
        // leftover width. Only spacers that already exist get these params, so call this after the
        // last addItem.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        // One LayoutParams instance is shared by all spacers, so changing it later would affect
        // every spacer at once.
        for (View view : spacerViews)
        {
            view.setLayoutParams(layoutParams);
        }

        return this;
    }

    public boolean isChecked(int index)
    {
        if(index < bgaBadgeRadioButtons.size())
        {
            return bgaBadgeRadioButtons.get(index).isChecked();
        }

        return false;
    }

    public int getItemSize()
    {
        return bgaBadgeRadioButtons.size();
    }

    public BottomNavigation setItemChecked(int index)
    {
        if(index < bgaBadgeRadioButtons.size())
        {
            BGABadgeRadioButton bgaBadgeRadioButton = bgaBadgeRadioButtons.get(index);
            // The listener is told about the selection before the button is checked, through the
            // same onItemClick path that a user tap takes.
            navigationListener.onItemClick(bgaBadgeRadioButton.getId());
            bgaBadgeRadioButton.setChecked(true);
        }

        return this;
    }

    public ArrayList<BGABadgeRadioButton> getAllItem()
    {
        // Returns the list field itself, so a caller that changes it also changes what the
        // index-based methods see.
        return bgaBadgeRadioButtons;
    }

    /**
     * 底部导航移除未读数回调
     * @param badgeable
     */
    @Override
    public void onDismiss(BGABadgeable badgeable)
    {
        // Forwards the id reported by the dismissed badgeable to the listener's onBadgeRemove.
        navigationListener.onBadgeRemove(badgeable.getId());
    }

    @Override
    public void onClick(View v)
    {
        // v is one of the buttons, whose id equals its index, so the listener receives the tapped
        // item's index.
        navigationListener.onItemClick(v.getId());
    }

    /**
     * 设置渐变色
     */
    public BottomNavigation setBackGroundColor(GradientDrawable.Orientation orientation, int... ints)
    {
        // A gradient needs at least two colors; with fewer colors, or null, the current background
        // is kept.
        if(ints != null && ints.length >= 2)
        {
            GradientDrawable gradientDrawable = new GradientDrawable(orientation,ints);
            setBackgroundDrawable(gradientDrawable);
            return this;
        }

        return this;
    }

    /**
     * 初始化底部导航
     */
    private void initBottomNavigation()
    {
        // Both constructors call this before any item is added, so the lists are created here.
        if(bgaBadgeRadioButtons == null)
        {
            bgaBadgeRadioButtons = new ArrayList<>();
        }
        if(spacerViews == null)
        {
            spacerViews = new ArrayList<>();
        }

        // Adds 4 dp of padding above and below, converted to pixels for the screen density.
        setPadding(0,ScreenHelper.dp2px(context,4),0,ScreenHelper.dp2px(context,4));
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundResource(R.drawable.common_navigation_bgcolor_shape);
    }

    private BGABadgeRadioButton createBGABadgeRadioButton(@DrawableRes int resId, String string)
    {
        // Inflated with no parent, so the layout's root must itself be a BGABadgeRadioButton for
        // the cast to succeed; addItem attaches it afterwards.
        BGABadgeRadioButton bgaBadgeRadioButton = (BGABadgeRadioButton)LayoutInflater.from(context).inflate(R.layout.common_navigation_radiogbutton_layout,null);

        Drawable drawable = getResources().getDrawable(resId);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size here; without bounds the icon above the text would have no size.
        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        bgaBadgeRadioButton.setCompoundDrawables(null,drawable,null,null);
        bgaBadgeRadioButton.setPadding(ScreenHelper.dp2px(context,8),0,ScreenHelper.dp2px(context,8),0);
        bgaBadgeRadioButton.setText(string);
        // Registers this view as the drag-dismiss delegate, so a badge dragged away triggers
        // onDismiss.
        bgaBadgeRadioButton.getBadgeViewHelper().setDragDismissDelegage(this);
        bgaBadgeRadioButton.setOnClickListener(this);
        // The id is the list size before adding, so the first button gets 0, the second 1, and so
        // on.
        bgaBadgeRadioButton.setId(bgaBadgeRadioButtons.size());
        bgaBadgeRadioButtons.add(bgaBadgeRadioButton);

        return bgaBadgeRadioButton;
    }

    private View createSpacerView()
    {
        View view = new View(context);
        view.setBackgroundColor(0);
        // Spacer ids start at 10 and rise by one per spacer.
        view.setId(spacerViews.size() + 10);
        spacerViews.add(view);
        return view;
    }
}
