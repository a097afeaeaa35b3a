/*
 * Builds a title bar from a frame layout, inserts it into an activity's root view, and exposes
 * setters for its background, padding, side buttons and a swappable center area. initTitleHelper
 * runs the steps in a fixed order: addTitleView inflates the frame into mToolbarView and attaches
 * it to the body, and only after that can initTitleView find mTitleView inside it. Each side
 * button and center widget is looked up on first use by its init method, which also routes its
 * clicks and badge drag-dismiss events to the Delegate, so every setter calls that init first. The
 * center container holds a single inflated layout: whichever center init runs first chooses it,
 * and later center calls reuse it.
 */
package com.common.helper.title;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import cn.bingoogolapple.badgeview.BGABadgeRadioButton;
import cn.bingoogolapple.badgeview.BGABadgeTextView;

import com.common.helper.R;
import com.common.helper.logger.LogHelper;
import com.common.helper.screen.ScreenHelper;
import com.common.helper.util.StatusBarUtil;
import com.common.helper.view.XEditText;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.concurrent.TimeUnit;

/**
 * Plain helper with one instance per title bar, normally built through initTitleHelper. Before any
 * init method runs, activity and delegate must be set, because inflation and resource lookups use
 * activity and every listener calls delegate.
 */
public class TitleHelper {
    /**
     * Used for inflating layouts, resolving resources and the status bar calls; only
     * initTitleHelper assigns it.
     */
    private Activity activity;//activity上下文对象
    /**
     * Listeners dereference it only when an event fires, so a null delegate fails at the first
     * click or text change rather than during setup.
     */
    private Delegate delegate;//标题操作代理对象
    /**
     * Read once when each side button or the center TextView is first initialized and passed to
     * RxView.clicks(...).throttleFirst in milliseconds. Changing it later does not affect parts
     * already set up.
     */
    private int buttonClickTimeout = 500;//按钮点击间隔时间

    /**
     * Stays null until addTitleCenterLayout runs, and doubles as the flag that center content is
     * already added; the center gravity and padding setters do nothing while it is null.
     */
    public RelativeLayout layoutTitleCenter = null;//标题栏中间视图容器
    /**
     * Null until initTitleCenterEditText finds it inside mTitleCenterView; non-null means its
     * listeners are already attached.
     */
    public XEditText editTitleCenterText = null;//标题栏中间EditText
    /**
     * Null until initTitleCenterTextSwitcher finds it and installs its view factory.
     */
    public TextSwitcher textSwitcher = null;//标题栏中间TextSwitcher
    /**
     * Found inside mToolbarView by initTitleView; the padding setters skip silently while it is
     * null, but the background setters do not check it.
     */
    public View mTitleView = null;//标题栏视图
    /**
     * The inflated frame view; side buttons, the title layout and the center container are all
     * looked up inside it.
     */
    public View mToolbarView = null;//标题栏中toolbar的视图
    /**
     * The one layout inflated into layoutTitleCenter; every center widget lookup searches inside
     * this view.
     */
    public View mTitleCenterView = null;//标题栏中间视图
    /**
     * Null until initTitleCenterRadioGroup; its clicks reach the delegate without throttling.
     */
    public BGABadgeRadioButton rbtnTitleCenterLeft = null;//标题栏中间左边RadioButton
    /**
     * Looked up separately from the left button, with its own null check in
     * initTitleCenterRadioGroup.
     */
    public BGABadgeRadioButton rbtnTitleCenterRight = null;//标题栏中间右边RadioButton
    /**
     * Null until initTitleLeftFstBtn; a non-null value means its throttled click subscription and
     * badge listener already exist, so the null check keeps them from being attached twice.
     */
    public BGABadgeTextView btnTitleLeftFst = null;//左侧第1级
    /**
     * Same lazy lookup and one-time listener setup, done by initTitleRightFstBtn.
     */
    public BGABadgeTextView btnTitleRightFst = null;//右侧第1级
    /**
     * Same lazy lookup and one-time listener setup, done by initTitleLeftScdBtn.
     */
    public BGABadgeTextView btnTitleLeftScd = null;//左侧第2级
    /**
     * Same lazy lookup and one-time listener setup, done by initTitleRightScdBtn.
     */
    public BGABadgeTextView btnTitleRightScd = null;//右侧第2级
    /**
     * Null until initTitleCenterText inflates the text center layout and finds it there.
     */
    public BGABadgeTextView btnTitleCenterText = null;//标题栏中间TextView

    /**
     * Order matters: addTitleView must create mToolbarView before initTitleView searches it for
     * the title layout. The side buttons and the center area are not set up here; they are created
     * by the first setter that touches them.
     */
    public static TitleHelper initTitleHelper(Activity activity, View layoutView, Delegate delegate) {
        // Fields are filled before addTitleView because it already uses activity to make the
        // status bar transparent and to inflate the frame.
        TitleHelper titleHelper = new TitleHelper();
        titleHelper.activity = activity;
        titleHelper.delegate = delegate;
        //初始化标题帮助类
        titleHelper.addTitleView(layoutView);
        //初始化标题视图
        titleHelper.initTitleView();
        // At this point mTitleView has its status-bar top padding, and no button or center widget
        // has been looked up yet.
        return titleHelper;
    }

    /**
     * 设置标题上面的渐变背景颜色
     *
     * @param orientation GradientDrawable.Orientation...
     * @param colors      渐变背景颜色数组
     */
    public void setTitleBackGroundColor(GradientDrawable.Orientation orientation, int... colors) {
        // Calls with null or fewer than two colors return without changing the background; a solid
        // color goes through setTitleBackGroundColorInt instead.
        if (colors == null || colors.length < 2) {
            return;
        }
        // orientation sets the gradient direction; for example TOP_BOTTOM with two colors blends
        // from the first color at the top to the second at the bottom.
        GradientDrawable drawable = new GradientDrawable(orientation, colors);
        // Replaces whatever background the title layout had, including any color set earlier.
        mTitleView.setBackgroundDrawable(drawable);
    }

    public void setTitleBackGroundColorRes(@ColorRes int colorResID) {
        // Resolves the color without a theme. It relies on initTitleView having set mTitleView,
        // which initTitleHelper guarantees.
        mTitleView.setBackgroundColor(activity.getResources().getColor(colorResID));
    }

    public void setTitleBackGroundColorInt(@ColorInt int colorInt) {
        // Takes an ARGB value directly, for example 0xFF000000 for opaque black, with no resource
        // lookup.
        mTitleView.setBackgroundColor(colorInt);
    }

    public void setTitleBackGroundResource(@DrawableRes int drawableResID) {
        // Any earlier gradient or color is replaced by the drawable resource.
        mTitleView.setBackgroundResource(drawableResID);
    }

    /**
     * 设置标题左侧第1级按钮可见性
     *
     * @param visibility 可见性
     */
    public void setTitleLeftFstBtnVisibility(boolean visibility) {
        // The init call makes sure the field is non-null; on first use it also makes the button
        // VISIBLE before the flag below is applied.
        initTitleLeftFstBtn();
        // GONE rather than INVISIBLE, so a hidden button frees its space and neighbouring views
        // can shift into it.
        btnTitleLeftFst.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置标题左侧第2级按钮可见性
     *
     * @param visibility 可见性
     */
    public void setTitleLeftScdBtnVisibility(boolean visibility) {
        // On first use the init makes the button visible, so passing false hides it again straight
        // away.
        initTitleLeftScdBtn();
        // false maps to GONE, which removes the button from layout instead of only hiding it.
        btnTitleLeftScd.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置标题左边按钮的内填充
     * 参数值为0xFFFF时保持原有内填充
     *
     * @param left   左内填充
     * @param top    上内填充
     * @param right  右内填充
     * @param bottom 下内填充
     */
    public void setTitleLeftFstBtnPadding(int left, int top, int right, int bottom) {
        // Values are raw pixels, and 0xFFFF (65535) marks "keep current". For example, (0xFFFF,
        // 10, 0xFFFF, 10) keeps left and right and sets top and bottom to 10 px. A padding of
        // exactly 65535 cannot be set through this method.
        initTitleLeftFstBtn();
        // Local alias only; it is the same view as the field.
        TextView btnTitleFirst = btnTitleLeftFst;
        //单个设置左 上 右 下内填充
        btnTitleFirst.setPadding(left == 0xFFFF ? btnTitleFirst.getPaddingLeft() : left
                , top == 0xFFFF ? btnTitleFirst.getPaddingTop() : top
                , right == 0xFFFF ? btnTitleFirst.getPaddingRight() : right
                , bottom == 0xFFFF ? btnTitleFirst.getPaddingBottom() : bottom);
    }

    /**
     * 设置标题左边第2级按钮的内填充
     * 参数值为0xFFFF时保持原有内填充
     *
     * @param left   左内填充
     * @param top    上内填充
     * @param right  右内填充
     * @param bottom 下内填充
     */
    public void setTitleLeftScdBtnPadding(int left, int top, int right, int bottom) {
        // Uses the same 0xFFFF "keep current" rule per side as the first-level button; all values
        // are pixels.
        initTitleLeftScdBtn();
        // Current paddings are read from the view itself, so the kept sides reflect any change
        // made earlier.
        TextView btnTitle = btnTitleLeftScd;
        //单个设置左 上 右 下内填充
        btnTitle.setPadding(left == 0xFFFF ? btnTitle.getPaddingLeft() : left
                , top == 0xFFFF ? btnTitle.getPaddingTop() : top
                , right == 0xFFFF ? btnTitle.getPaddingRight() : right
                , bottom == 0xFFFF ? btnTitle.getPaddingBottom() : bottom);
    }

    /**
     * 设置标题右边第1级按钮的内填充
     * 参数值为0xFFFF时保持原有内填充
     *
     * @param left   左内填充
     * @param top    上内填充
     * @param right  右内填充
     * @param bottom 下内填充
     */
    public void setTitleRightFstBtnPadding(int left, int top, int right, int bottom) {
        // Each side is handled independently; for example (0, 0xFFFF, 0xFFFF, 0xFFFF) only zeroes
        // the left padding.
        initTitleRightFstBtn();
        // Alias of the right first-level button after init has made it non-null.
        TextView btnTitleFirst = btnTitleRightFst;
        //单个设置左 上 右 下内填充
        btnTitleFirst.setPadding(left == 0xFFFF ? btnTitleFirst.getPaddingLeft() : left
                , top == 0xFFFF ? btnTitleFirst.getPaddingTop() : top
                , right == 0xFFFF ? btnTitleFirst.getPaddingRight() : right
                , bottom == 0xFFFF ? btnTitleFirst.getPaddingBottom() : bottom);
    }

    /**
     * 设置标题右边第2级按钮的内填充
     * 参数值为0xFFFF时保持原有内填充
     *
     * @param left   左内填充
     * @param top    上内填充
     * @param right  右内填充
     * @param bottom 下内填充
     */
    public void setTitleRightScdBtnPadding(int left, int top, int right, int bottom) {
        // The 0xFFFF sentinel is compared exactly; any other value, including negatives, is passed
        // straight to setPadding.
        initTitleRightScdBtn();
        // Alias of the right second-level button after init has made it non-null.
        TextView btnTitle = btnTitleRightScd;
        //单个设置左 上 右 下内填充
        btnTitle.setPadding(left == 0xFFFF ? btnTitle.getPaddingLeft() : left
                , top == 0xFFFF ? btnTitle.getPaddingTop() : top
                , right == 0xFFFF ? btnTitle.getPaddingRight() : right
                , bottom == 0xFFFF ? btnTitle.getPaddingBottom() : bottom);
    }

    /**
     * 设置标题右侧第1级按钮可见性
     *
     * @param visibility 可见性
     */
    public void setTitleRightFstBtnVisibility(boolean visibility) {
        // First use looks the button up, attaches its listeners and makes it visible.
        initTitleRightFstBtn();
        // true gives VISIBLE, false gives GONE.
        btnTitleRightFst.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置标题右侧第2级按钮可见性
     *
     * @param visibility 可见性
     */
    public void setTitleRightScdBtnVisibility(boolean visibility) {
        // Same lazy-init pattern as the other side buttons; it is safe to call before any other
        // right-button setter.
        initTitleRightScdBtn();
        // GONE collapses the button so it takes no width in the bar.
        btnTitleRightScd.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置标题栏可见性
     *
     * @param visibility 可见性
     */
    public void setTitleVisibility(boolean visibility) {
        // initTitleView does nothing once mTitleView exists, so the status-bar padding is not
        // applied a second time here.
        initTitleView();
        //展示标题栏
        mTitleView.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置标题栏左侧按钮的文字颜色
     *
     * @param colorResID 文字颜色
     */
    public void setTitleLeftFstBtnTextColor(@ColorRes int colorResID) {
        // The color resource is resolved without a theme via Resources.getColor.
        initTitleLeftFstBtn();
        // Sets one color for all text states, replacing any color state list from the layout.
        btnTitleLeftFst.setTextColor(activity.getResources().getColor(colorResID));
    }

    /**
     * 设置标题栏左侧按钮的文字颜色
     *
     * @param colorResID 文字颜色
     */
    public void setTitleLeftScdBtnTextColor(@ColorRes int colorResID) {
        // Init first, so the color lands on a looked-up button whose listeners are attached.
        initTitleLeftScdBtn();
        // Sets a single color for every state of the second-level button.
        btnTitleLeftScd.setTextColor(activity.getResources().getColor(colorResID));
    }

    /**
     * 设置标题栏右侧第1级按钮的文字颜色
     *
     * @param colorResID 文字颜色
     */
    public void setTitleRightFstBtnTextColor(@ColorRes int colorResID) {
        // Lazily looks up the right first-level button before styling it.
        initTitleRightFstBtn();
        // The color resource id is resolved here; passing a raw ARGB value would be treated as a
        // resource id.
        btnTitleRightFst.setTextColor(activity.getResources().getColor(colorResID));
    }

    /**
     * 设置标题栏右侧按钮的文字颜色
     *
     * @param colorResID 文字颜色
     */
    public void setTitleRightScdBtnTextColor(@ColorRes int colorResID) {
        // Lazily looks up the right second-level button before styling it.
        initTitleRightScdBtn();
        // A single color replaces any state-based colors for this button.
        btnTitleRightScd.setTextColor(activity.getResources().getColor(colorResID));
    }

    /**
     * 设置标题栏左侧第1级按钮文字
     *
     * @param stringResID 文字资源id
     */
    public void setTitleLeftFstBtnText(@StringRes int stringResID) {
        // The int overload is treated as a string resource id, not as a number to display.
        initTitleLeftFstBtn();
        // TextView resolves the id itself and throws if no such string exists.
        btnTitleLeftFst.setText(stringResID);
    }

    /**
     * 设置标题栏左侧第2级按钮文字
     *
     * @param stringResID 文字资源id
     */
    public void setTitleLeftScdBtnText(@StringRes int stringResID) {
        // The resource-id overload for the left second-level button.
        initTitleLeftScdBtn();
        // setText(int) looks up the string resource through the view's context.
        btnTitleLeftScd.setText(stringResID);
    }

    /**
     * 设置标题栏右侧第1级按钮文字
     *
     * @param stringResID 文字资源id
     */
    public void setTitleRightFstBtnText(@StringRes int stringResID) {
        // The resource-id overload for the right first-level button.
        initTitleRightFstBtn();
        // Replaces any text set earlier, including text from the layout.
        btnTitleRightFst.setText(stringResID);
    }

    /**
     * 设置标题栏右侧第2级按钮文字
     *
     * @param stringResID 文字资源id
     */
    public void setTitleRightScdBtnText(@StringRes int stringResID) {
        // The resource-id overload for the right second-level button.
        initTitleRightScdBtn();
        // setText(int) resolves the string through the view's resources.
        btnTitleRightScd.setText(stringResID);
    }

    /**
     * 设置标题栏左侧第1级按钮文字
     *
     * @param text 文字
     */
    public void setTitleLeftFstBtnText(String text) {
        // The String overload shows the value as given; null is handled by TextView.
        initTitleLeftFstBtn();
        // Replaces the current text of the left first-level button.
        btnTitleLeftFst.setText(text);
    }

    /**
     * 设置标题栏左侧第2级按钮文字
     *
     * @param text 文字
     */
    public void setTitleLeftScdBtnText(String text) {
        // The String overload for the left second-level button.
        initTitleLeftScdBtn();
        // Replaces the current text of the left second-level button.
        btnTitleLeftScd.setText(text);
    }

    /**
     * 设置标题栏右侧第1级按钮文字
     *
     * @param text 文字
     */
    public void setTitleRightFstBtnText(String text) {
        // The String overload for the right first-level button.
        initTitleRightFstBtn();
        // Replaces the current text of the right first-level button.
        btnTitleRightFst.setText(text);
    }

    /**
     * 设置标题栏右侧第2级按钮文字
     *
     * @param text 文字
     */
    public void setTitleRightScdBtnText(String text) {
        // The String overload for the right second-level button.
        initTitleRightScdBtn();
        // Replaces the current text of the right second-level button.
        btnTitleRightScd.setText(text);
    }

    /**
     * 设置标题栏左侧第1级按钮左边图标
     *
     * @param iconResID 图标id
     */
    public void setTitleLeftFstBtnIcon(@DrawableRes int iconResID) {
        // setTextViewDrawablesLeft sets all four compound drawables at once, so a right icon
        // already on this button is removed.
        initTitleLeftFstBtn();
        // The icon is sized to its minimum dimensions inside the helper before it is attached.
        setTextViewDrawablesLeft(btnTitleLeftFst, iconResID);
    }

    /**
     * 设置标题栏左侧第2级按钮左边图标
     *
     * @param iconResID 图标id
     */
    public void setTitleLeftScdBtnIcon(@DrawableRes int iconResID) {
        // Any existing right, top or bottom icon on this button is cleared by this call.
        initTitleLeftScdBtn();
        // Goes through the shared helper, which loads and bounds the drawable.
        setTextViewDrawablesLeft(btnTitleLeftScd, iconResID);
    }

    /**
     * 设置标题栏右侧第1级按钮右侧图标
     *
     * @param iconResID 图标id
     */
    public void setTitleRightFstBtnIcon(@DrawableRes int iconResID) {
        // setTextViewDrawablesRight sets only the right slot and nulls the rest, so any left icon
        // disappears.
        initTitleRightFstBtn();
        // The drawable is loaded from activity resources each time this is called.
        setTextViewDrawablesRight(btnTitleRightFst, iconResID);
    }

    /**
     * 设置标题栏右侧第2级按钮右侧图标
     *
     * @param iconResID 图标id
     */
    public void setTitleRightScdBtnIcon(@DrawableRes int iconResID) {
        // Sets the right icon and clears the other three compound drawable slots.
        initTitleRightScdBtn();
        // Uses the same shared sizing path as the other icon setters.
        setTextViewDrawablesRight(btnTitleRightScd, iconResID);
    }

    /**
     * 移除标题栏右侧第1级按钮右侧图标
     */
    public void removeTitleRightFstBtnIcon() {
        // Runs init so the field is non-null even if the button was never touched before.
        initTitleRightFstBtn();
        //移除标题栏右侧第1级按钮右侧图标
        removeTextViewDrawables(btnTitleRightFst);
    }

    /**
     * 移除标题栏右侧第2级按钮右侧图标
     */
    public void removeTitleRightScdBtnIcon() {
        // Runs init first so the removal never dereferences a null field.
        initTitleRightScdBtn();
        //移除标题栏右侧第2级按钮右侧图标
        removeTextViewDrawables(btnTitleRightScd);
    }

    /**
     * 移除标题栏左侧第1级按钮左侧图标
     */
    public void removeTitleLeftFstBtnIcon() {
        // Clears every side, not just the left icon.
        initTitleLeftFstBtn();
        // After this the button shows only its text.
        removeTextViewDrawables(btnTitleLeftFst);
    }

    /**
     * 移除标题栏左侧第2级按钮左边的图标
     */
    public void removeTitleLeftScdBtnIcon() {
        // Runs init so the left second-level button exists before its drawables are cleared.
        initTitleLeftScdBtn();
        //移除标题栏左侧第2级按钮左侧图标
        removeTextViewDrawables(btnTitleLeftScd);
    }

    /**
     * 隐藏标题栏右侧第2级按钮上小红点
     */
    public void hideTitleRightScdBtnBadge() {
        //初始化标题栏右侧第2级按钮
        initTitleRightScdBtn();
        //隐藏标题栏右侧第2级按钮上小红点
        btnTitleRightScd.hiddenBadge();
    }

    /**
     * 显示标题栏右侧第2级按钮上小红点
     */
    public void showTitleRightScdBtnBadge() {
        //初始化标题栏右侧第2级按钮
        initTitleRightScdBtn();
        //显示标题栏右侧第2级按钮上小红点
        btnTitleRightScd.showCirclePointBadge();
    }

    /**
     * 显示标题栏右侧第2级按钮上小红点
     *
     * @param tipText 小红点上的提示文字
     */
    public void showTitleRightScdBtnBadge(String tipText) {
        //初始化标题栏右侧第2级按钮
        initTitleRightScdBtn();
        //显示标题栏右侧第2级按钮上小红点
        btnTitleRightScd.showTextBadge(tipText);
    }

    /**
     * 显示标题栏右侧第2级按钮上小红点
     *
     * @param showView 显示在小红点上的视图
     */
    public void showTitleRightScdBtnBadge(Bitmap showView) {
        //初始化标题栏右侧第2级按钮
        initTitleRightScdBtn();
        //显示标题栏右侧第2级按钮上小红点
        btnTitleRightScd.showDrawableBadge(showView);
    }

    /**
     * 标题栏右侧第2级按钮上的小红点是否显示
     *
     * @return 标题栏右侧第2级按钮上的小红点是否显示
     */
    public boolean isShowTitleRightScdBtnBadge() {
        //初始化标题栏右侧第2级按钮
        initTitleRightScdBtn();
        //标题栏右侧第2级按钮上的小红点是否显示
        return btnTitleRightScd.isShowBadge();
    }

    /**
     * 隐藏标题栏右侧第1级按钮上小红点
     */
    public void hideTitleRightFstBtnBadge() {
        //初始化标题栏右侧第1级按钮
        initTitleRightFstBtn();
        //隐藏标题栏右侧第1级按钮上小红点
        btnTitleRightFst.hiddenBadge();
    }

    /**
     * 显示标题栏右侧第1级按钮上小红点
     */
    public void showTitleRightFstBtnBadge() {
        //初始化标题栏右侧第1级按钮
        initTitleRightFstBtn();
        //显示标题栏右侧第1级按钮上小红点
        btnTitleRightFst.showCirclePointBadge();
    }

    /**
     * 显示标题栏右侧第1级按钮上小红点
     *
     * @param tipText 小红点上的提示文字
     */
    public void showTitleRightFstBtnBadge(String tipText) {
        //初始化标题栏右侧第1级按钮
        initTitleRightFstBtn();
        //显示标题栏右侧第1级按钮上小红点
        btnTitleRightFst.showTextBadge(tipText);
    }

    /**
     * 显示标题栏右侧第1级按钮上小红点
     *
     * @param showView 显示在小红点上的视图
     */
    public void showTitleRightFstBtnBadge(Bitmap showView) {
        //初始化标题栏右侧第1级按钮
        initTitleRightFstBtn();
        //显示标题栏右侧第1级按钮上小红点
        btnTitleRightFst.showDrawableBadge(showView);
    }

    /**
     * 标题栏右侧第1级按钮上的小红点是否显示
     *
     * @return 标题栏右侧第1级按钮上的小红点是否显示
     */
    public boolean isShowTitleRightFstBtnBadge() {
        //初始化标题栏右侧第1级按钮
        initTitleRightFstBtn();
        //标题栏右侧第1级按钮上的小红点是否显示
        return btnTitleRightFst.isShowBadge();
    }

    /**
     * 隐藏标题栏左侧第2级按钮上小红点
     */
    public void hideTitleLeftScdBtnBadge() {
        //初始化标题栏左侧第2级按钮
        initTitleLeftScdBtn();
        //隐藏标题栏左侧第2级按钮上小红点
        btnTitleLeftScd.hiddenBadge();
    }

    /**
     * 显示标题栏左侧第2级按钮上小红点
     */
    public void showTitleLeftScdBtnBadge() {
        //初始化标题栏左侧第2级按钮
        initTitleLeftScdBtn();
        //显示标题栏左侧第2级按钮上小红点
        btnTitleLeftScd.showCirclePointBadge();
    }

    /**
     * 显示标题栏左侧第2级按钮上小红点
     *
     * @param tipText 小红点上的提示文字
     */
    public void showTitleLeftScdBtnBadge(String tipText) {
        //初始化标题栏左侧第2级按钮
        initTitleLeftScdBtn();
        //显示标题栏左侧第2级按钮上小红点
        btnTitleLeftScd.showTextBadge(tipText);
    }

    /**
     * 显示标题栏左侧第2级按钮上小红点
     *
     * @param showView 显示在小红点上的视图
     */
    public void showTitleLeftScdBtnBadge(Bitmap showView) {
        //初始化标题栏左侧第2级按钮
        initTitleLeftScdBtn();
        //显示标题栏左侧第2级按钮上小红点
        btnTitleLeftScd.showDrawableBadge(showView);
    }

    /**
     * 标题栏左侧第2级按钮上的小红点是否显示
     *
     * @return 标题栏左侧第2级按钮上的小红点是否显示
     */
    public boolean isShowTitleLeftScdBtnBadge() {
        //初始化标题栏左侧第2级按钮
        initTitleLeftScdBtn();
        //标题栏左侧第2级按钮上的小红点是否显示
        return btnTitleLeftScd.isShowBadge();
    }

    /**
     * 隐藏标题栏左侧第1级按钮上小红点
     */
    public void hideTitleLeftFstBtnBadge() {
        //初始化标题栏左侧第1级按钮
        initTitleLeftFstBtn();
        //隐藏标题栏左侧第1级按钮上小红点
        btnTitleLeftFst.hiddenBadge();
    }

    /**
     * 显示标题栏左侧第1级按钮上小红点
     */
    public void showTitleLeftFstBtnBadge() {
        //初始化标题栏左侧第1级按钮
        initTitleLeftFstBtn();
        //显示标题栏左侧第1级按钮上小红点
        btnTitleLeftFst.showCirclePointBadge();
    }

    /**
     * 显示标题栏左侧第1级按钮上小红点
     *
     * @param tipText 小红点上的提示文字
     */
    public void showTitleLeftFstBtnBadge(String tipText) {
        //初始化标题栏左侧第1级按钮
        initTitleLeftFstBtn();
        //显示标题栏左侧第1级按钮上小红点
        btnTitleLeftFst.showTextBadge(tipText);
    }

    /**
     * 显示标题栏左侧第1级按钮上小红点
     *
     * @param showView 显示在小红点上的视图
     */
    public void showTitleLeftFstBtnBadge(Bitmap showView) {
        //初始化标题栏左侧第1级按钮
        initTitleLeftFstBtn();
        //显示标题栏左侧第1级按钮上小红点
        btnTitleLeftFst.showDrawableBadge(showView);
    }

    /**
     * 标题栏左侧第1级按钮上的小红点是否显示
     *
     * @return 标题栏左侧第1级按钮上的小红点是否显示
     */
    public boolean isShowTitleLeftFstBtnBadge() {
        //初始化标题栏左侧第1级按钮
        initTitleLeftFstBtn();
        //标题栏左侧第1级按钮上的小红点是否显示
        return btnTitleLeftFst.isShowBadge();
    }

    /**
     * 设置标题栏中间视图容器布局
     * Gravity.LEFT
     * Gravity.RIGHT
     * Gravity.CENTER
     * ...
     *
     * @param layout_gravity 标题栏中间视图容器布局
     */
    public void setTitleCenterLayoutGravity(int layout_gravity) {
        // Does nothing until one of the center init methods has created the container; call this
        // after setting center content.
        if (layoutTitleCenter == null) return;
        // Positions the child layout within the RelativeLayout, for example Gravity.CENTER, not
        // the container within the bar.
        layoutTitleCenter.setGravity(layout_gravity);
    }

    /**
     * 设置标题栏中间视图容器左边填充
     *
     * @param margin 标题栏中间视图容器左边填充
     */
    public void setTitleCenterLayoutPaddingLeft(@DimenRes int margin) {
        // The argument is a dimension resource id, not pixels; the same null guard applies as for
        // gravity.
        if (layoutTitleCenter == null) return;
        // getDimension returns pixels as a float, and the int cast truncates it; for example 12.6
        // px becomes 12. The other three sides are kept.
        layoutTitleCenter.setPadding((int) activity.getResources().getDimension(margin)
                , layoutTitleCenter.getPaddingTop()
                , layoutTitleCenter.getPaddingRight()
                , layoutTitleCenter.getPaddingBottom());
    }

    /**
     * 设置标题栏中间视图容器右边填充
     *
     * @param margin 标题栏中间视图容器右边填充
     */
    public void setTitleCenterLayoutPaddingRight(@DimenRes int margin) {
        // Takes a dimension resource id and does nothing before the center container exists.
        if (layoutTitleCenter == null) return;
        // Only the right padding changes; left, top and bottom are read back from the container
        // and kept.
        layoutTitleCenter.setPadding(layoutTitleCenter.getPaddingLeft()
                , layoutTitleCenter.getPaddingTop()
                , (int) activity.getResources().getDimension(margin)
                , layoutTitleCenter.getPaddingBottom());
    }

    /**
     * 调整视图里的标题top高度
     *
     * @param view 需要布局的视图
     */
    public void setLayoutPaddingTopTitle(View view) {
        // A null view is ignored.
        if (view == null) return;
        //使标题栏不遮挡头部
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getTitleHeight(), view.getPaddingRight(), view.getPaddingBottom());
    }

    //添加标题栏中间视图，已添加过时不再重复添加
    public void addTitleCenterLayout(@LayoutRes int layoutResID) {
        // Only the first call inflates anything; later calls, including those with a different
        // layoutResID, leave the existing center content as it is.
        if (layoutTitleCenter == null) {
            //中间视图容器
            layoutTitleCenter = (RelativeLayout) getViewById(mToolbarView, R.id.common_title_center_layout);
            //设置中间的layout
            mTitleCenterView = LayoutInflater.from(activity).inflate(layoutResID, null);
            //承载中间的容器
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            //删除其它显示
            layoutTitleCenter.removeAllViews();
            //添加中间视图
            layoutTitleCenter.addView(mTitleCenterView, lp);
            //设置可见性
            layoutTitleCenter.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置右侧图标
     *
     * @param textView    文字视图
     * @param iconResResID 图标资源id
     */
    public void setTextViewDrawablesRight(TextView textView, @DrawableRes int iconResResID) {
        // Loaded without a theme, and throws if the id is not a drawable resource.
        Drawable drawable = activity.getResources().getDrawable(iconResResID);
        //Drawable.setBounds(ImageVivew) Drawable.setBounds(Left,Top,Right,Bottom)
        //确定图标的大小
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // setCompoundDrawables uses the drawable's own bounds, which is why they are set just
        // above; without bounds the icon would draw at zero size. Nulls clear the left, top and
        // bottom slots.
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * 设置左侧图标
     *
     * @param textView    文字视图
     * @param iconResResID 图标资源id
     */
    public void setTextViewDrawablesLeft(TextView textView, @DrawableRes int iconResResID) {
        // Loaded fresh from activity resources on each call.
        Drawable drawable = activity.getResources().getDrawable(iconResResID);
        //Drawable.setBounds(ImageVivew) Drawable.setBounds(Left,Top,Right,Bottom)
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // The drawable keeps the bounds from the line above, which by default equal its intrinsic
        // size or 0. The other three slots are cleared.
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * 设置左边和右边图标
     *
     * @param textView     文字视图
     * @param iconResLeftId  左边图标
     * @param iconResRightId 右边图标
     */
    public void setTextViewDrawablesLeftandRight(TextView textView, @DrawableRes int iconResLeftId, @DrawableRes int iconResRightId) {
        // Both drawables are loaded and bounded separately, so they keep their own sizes.
        Drawable drawableLeft = activity.getResources().getDrawable(iconResLeftId);
        //Drawable.setBounds(ImageVivew) Drawable.setBounds(Left,Top,Right,Bottom)
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
        // The right drawable is sized independently of the left one.
        Drawable drawableRight = activity.getResources().getDrawable(iconResRightId);
        // Bounds start at the origin, so the icon's width and height are its minimum dimensions.
        drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
        // Sets left and right together and clears the top and bottom slots.
        textView.setCompoundDrawables(drawableLeft, null, drawableRight, null);
    }

    /**
     * 移除图标
     *
     * @param textView 文字视图
     */
    public void removeTextViewDrawables(TextView textView) {
        // Clears all four compound drawable slots on the given view.
        textView.setCompoundDrawables(null, null, null, null);
    }

    /**
     * 设置标题栏中间TextView颜色
     *
     * @param colorResResID 颜色资源id
     */
    public void setTitleCenterTextColor(@ColorRes int colorResResID) {
        //初始化中间TextView
        initTitleCenterText();
        // Init first; on the very first center call it also inflates the text center layout.
        btnTitleCenterText.setTextColor(activity.getResources().getColor(colorResResID));
    }

    /**
     * 设置标题栏中间TextView文字
     *
     * @param stringResResID 文字资源id
     */
    public void setTitleCenterText(@StringRes int stringResResID) {
        //初始化中间TextView
        initTitleCenterText();
        // Treated as a string resource id that the TextView resolves.
        btnTitleCenterText.setText(stringResResID);
    }

    /**
     * 设置标题栏中间TextView文字
     *
     * @param text 文字
     */
    public void setTitleCenterText(String text) {
        //初始化中间TextView
        initTitleCenterText();
        // Shows the given string as the title text.
        btnTitleCenterText.setText(text);
    }

    /**
     * 设置标题栏中间TextView左侧图标
     *
     * @param iconResResID 图标资源id
     */
    public void setTitleCenterTextLeftIcon(@DrawableRes int iconResResID) {
        //初始化中间TextView
        initTitleCenterText();
        //设置中间TextView左侧图标
        setTextViewDrawablesLeft(btnTitleCenterText, iconResResID);
    }

    /**
     * 设置标题栏中间TextView右侧图标
     *
     * @param iconResResID 图标资源id
     */
    public void setTitleCenterTextRightIcon(@DrawableRes int iconResResID) {
        //初始化中间TextView
        initTitleCenterText();
        //设置中间TextView右侧图标
        setTextViewDrawablesRight(btnTitleCenterText, iconResResID);
    }

    /**
     * 设置标题栏中间TextView左边和右边图标
     *
     * @param iconResLeftId  左边图标资源id
     * @param iconResRightId 右边图标资源id
     */
    public void setTitleCenterTextLeftandRightIcon(@DrawableRes int iconResLeftId,
                                                   @DrawableRes int iconResRightId) {
        //初始化中间TextView
        initTitleCenterText();
        //设置中间TextView左边和右边图标
        setTextViewDrawablesLeftandRight(btnTitleCenterText, iconResLeftId, iconResRightId);
    }

    /**
     * 隐藏标题栏中间TextView上小红点
     */
    public void hideTitleCenterTextBadge() {
        //初始化标题栏中间TextView
        initTitleCenterText();
        //隐藏标题栏中间TextView上小红点
        btnTitleCenterText.hiddenBadge();
    }

    /**
     * 显示标题栏中间TextView上小红点
     */
    public void showTitleCenterTextBadge() {
        //初始化标题栏中间TextView
        initTitleCenterText();
        //显示标题栏中间TextView上小红点
        btnTitleCenterText.showCirclePointBadge();
    }

    /**
     * 显示标题栏中间TextView上小红点
     *
     * @param tipText 小红点上的提示文字
     */
    public void showTitleCenterTextBadge(String tipText) {
        //初始化标题栏中间TextView
        initTitleCenterText();
        //显示标题栏中间TextView上小红点
        btnTitleCenterText.showTextBadge(tipText);
    }

    /**
     * 显示标题栏中间TextView上小红点
     *
     * @param showView 显示在小红点上的视图
     */
    public void showTitleCenterTextBadge(Bitmap showView) {
        //初始化标题栏中间TextView
        initTitleCenterText();
        //显示标题栏中间TextView上小红点
        btnTitleCenterText.showDrawableBadge(showView);
    }

    /**
     * 标题栏中间TextView上的小红点是否显示
     *
     * @return 标题栏中间TextView上的小红点是否显示
     */
    public boolean isShowTitleCenterTextBadge() {
        //初始化标题栏中间TextView
        initTitleCenterText();
        //标题栏中间TextView上的小红点是否显示
        return btnTitleCenterText.isShowBadge();
    }

    /**
     * 设置标题栏中间RadioButton左边文字
     *
     * @param stringResResID 文字资源id
     */
    public void setTitleCenterRadioButtonLeftText(@StringRes int stringResResID) {
        //初始化标题栏中间RadioButton
        initTitleCenterRadioGroup();
        //设置标题栏中间RadioButton左边文字
        rbtnTitleCenterLeft.setText(stringResResID);
    }

    /**
     * 设置标题栏中间RadioButton左边文字
     *
     * @param text 文字
     */
    public void setTitleCenterRadioButtonLeftText(String text) {
        //初始化标题栏中间RadioButton
        initTitleCenterRadioGroup();
        //设置标题栏中间RadioButton左边文字
        rbtnTitleCenterLeft.setText(text);
    }

    /**
     * 设置标题栏中间RadioButton右边文字
     *
     * @param stringResResID 文字资源id
     */
    public void setTitleCenterRadioButtonRightText(@StringRes int stringResResID) {
        //初始化标题栏中间RadioButton
        initTitleCenterRadioGroup();
        //设置标题栏中间RadioButton右边文字
        rbtnTitleCenterRight.setText(stringResResID);
    }

    /**
     * 设置标题栏中间RadioButton右边文字
     *
     * @param text 文字
     */
    public void setTitleCenterRadioButtonRightText(String text) {
        //初始化标题栏中间RadioButton
        initTitleCenterRadioGroup();
        //设置标题栏中间RadioButton右边文字
        rbtnTitleCenterRight.setText(text);
    }

    /**
     * 设置标题栏中间RadioButton左边文字选中
     */
    public void setTitleCenterRadioButtonLeftChecked() {
        //初始化标题栏中间RadioButton
        initTitleCenterRadioGroup();
        //设置标题栏中间RadioButton左边文字选中
        rbtnTitleCenterLeft.setChecked(true);
    }

    /**
     * 设置标题栏中间RadioButton右边文字选中
     */
    public void setTitleCenterRadioButtonRightChecked() {
        //初始化标题栏中间RadioButton
        initTitleCenterRadioGroup();
        //标题栏中间RadioButton右边文字选中
        rbtnTitleCenterRight.setChecked(true);
    }

    /**
     * 判断标题栏中间RadioButton左边文字按钮是否选中
     */
    public boolean isTitleCenterRadioButtonLeftChecked() {
        //初始化标题栏中间RadioButton
        initTitleCenterRadioGroup();
        //标题栏中间RadioButton左边文字是否选中
        return rbtnTitleCenterLeft.isChecked();
    }

    /**
     * 判断标题栏中间RadioButton右边文字按钮是否选中
     */
    public boolean isTitleCenterRadioButtonRightChecked() {
        //初始化标题栏中间RadioButton
        initTitleCenterRadioGroup();
        //标题栏中间RadioButton右边文字是否选中
        return rbtnTitleCenterRight.isChecked();
    }

    /**
     * 隐藏标题栏中间RadioButton右边文字上小红点
     */
    public void hideTitleCenterRadioButtonRightBadge() {
        //初始化标题栏中间RadioButton右边文字按钮
        initTitleCenterRadioGroup();
        //隐藏标题栏中间RadioButton右边文字上小红点
        rbtnTitleCenterRight.hiddenBadge();
    }

    /**
     * 显示标题栏中间RadioButton右边文字上小红点
     */
    public void showTitleCenterRadioButtonRightBadge() {
        //初始化标题栏中间RadioButton右边文字RadioButton
        initTitleCenterRadioGroup();
        //显示标题栏中间RadioButton右边文字上小红点
        rbtnTitleCenterRight.showCirclePointBadge();
    }

    /**
     * 显示标题栏中间RadioButton右边文字上小红点
     *
     * @param tipText 小红点上的提示文字
     */
    public void showTitleCenterRadioButtonRightBadge(String tipText) {
        //初始化标题栏中间RadioButton
        initTitleCenterRadioGroup();
        //显示标题栏中间RadioButton右边文字上小红点
        rbtnTitleCenterRight.showTextBadge(tipText);
    }

    /**
     * 显示标题栏中间RadioButton右边文字上小红点
     *
     * @param showView 显示在小红点上的视图
     */
    public void showTitleCenterRadioButtonRightBadge(Bitmap showView) {
        //初始化标题栏中间RadioButton
        initTitleCenterRadioGroup();
        //显示标题栏中间RadioButton右边文字上小红点
        rbtnTitleCenterRight.showDrawableBadge(showView);
    }

    /**
     * 标题栏中间RadioButton右边文字上的小红点是否显示
     *
     * @return 显示标题栏中间RadioButton右边文字上的小红点是否显示
     */
    public boolean isShowTitleCenterRadioButtonRightBadge() {
        //初始化标题栏中间RadioButton
        initTitleCenterRadioGroup();
        //标题栏中间RadioButton右边文字上的小红点是否显示
        return rbtnTitleCenterRight.isShowBadge();
    }

    /**
     * 隐藏标题栏中间RadioButton左边文字上小红点
     */
    public void hideTitleCenterRadioButtonLeftBadge() {
        //初始化标题栏中间RadioButton左边文字按钮
        initTitleCenterRadioGroup();
        //隐藏标题栏中间RadioButton左边文字上小红点
        rbtnTitleCenterLeft.hiddenBadge();
    }

    /**
     * 显示标题栏中间RadioButton左边文字上小红点
     */
    public void showTitleCenterRadioButtonLeftBadge() {
        //初始化标题栏中间RadioButton左边文字RadioButton
        initTitleCenterRadioGroup();
        //显示标题栏中间RadioButton左边文字上小红点
        rbtnTitleCenterLeft.showCirclePointBadge();
    }

    /**
     * 显示标题栏中间RadioButton左边文字上小红点
     *
     * @param tipText 小红点上的提示文字
     */
    public void showTitleCenterRadioButtonLeftBadge(String tipText) {
        //初始化标题栏中间RadioButton
        initTitleCenterRadioGroup();
        //显示标题栏中间RadioButton左边文字上小红点
        rbtnTitleCenterLeft.showTextBadge(tipText);
    }

    /**
     * 显示标题栏中间RadioButton左边文字上小红点
     *
     * @param showView 显示在小红点上的视图
     */
    public void showTitleCenterRadioButtonLeftBadge(Bitmap showView) {
        //初始化标题栏中间RadioButton
        initTitleCenterRadioGroup();
        //显示标题栏中间RadioButton左边文字上小红点
        rbtnTitleCenterLeft.showDrawableBadge(showView);
    }

    /**
     * 标题栏中间RadioButton左边文字上的小红点是否显示
     *
     * @return 显示标题栏中间RadioButton左边文字上的小红点是否显示
     */
    public boolean isShowTitleCenterRadioButtonLeftBadge() {
        //初始化标题栏中间RadioButton
        initTitleCenterRadioGroup();
        //标题栏中间RadioButton左边文字上的小红点是否显示
        return rbtnTitleCenterLeft.isShowBadge();
    }

    /**
     * 设置标题栏中间文字颜色
     *
     * @param colorResResID 颜色资源id
     */
    public void setTitleCenterEditTextColor(@ColorRes int colorResResID) {
        //初始化标题栏中间文字框
        initTitleCenterEditText();
        // Init first; if another center layout was added earlier, the lookup searches that layout
        // instead.
        editTitleCenterText.setTextColor(activity.getResources().getColor(colorResResID));
    }

    /**
     * TextSwitcher.setText moves to its other child with the switcher's in and out animations, if
     * any are set.
     */
    public void setTitleCenterSwitcherText(String text) {
        //初始化标题栏中间文字切换器
        initTitleCenterTextSwitcher();
        // The factory must already be installed, and the init above ensures that.
        textSwitcher.setText(text);
    }

    /**
     * Sets the text of the currently shown child without switching views or animating.
     */
    public void setTitleCenterSwitcherCurrentText(String text) {
        //初始化标题栏中间文字切换器
        initTitleCenterTextSwitcher();
        // Use this for the initial title; setTitleCenterSwitcherText is for animated changes.
        textSwitcher.setCurrentText(text);
    }

    /**
     * 设置标题栏中间文字框
     *
     * @param stringResResID 文字框的值
     */
    public void setTitleCenterEditText(@StringRes int stringResResID) {
        //初始化标题栏中间文字框
        initTitleCenterEditText();
        // The string resource is resolved by the edit view; the text watchers below fire for this
        // change.
        editTitleCenterText.setText(stringResResID);
    }

    /**
     * 设置标题栏中间文字框
     *
     * @param text 文字框的值
     */
    public void setTitleCenterEditText(String text) {
        //初始化标题栏中间文字框
        initTitleCenterEditText();
        // Programmatic text changes also reach the delegate's text change callbacks.
        editTitleCenterText.setText(text);
    }

    /**
     * 获取标题栏中间文字框的值
     */
    public String getTitleCenterEditText() {
        //初始化标题栏中间文字框
        initTitleCenterEditText();
        //获取标题栏中间文字框的值
        return editTitleCenterText.getText().toString();
    }

    /**
     * 设置标题栏中间文字框提示
     *
     * @param stringResResID 文字框的值
     */
    public void setTitleCenterEditTextHint(@StringRes int stringResResID) {
        //初始化标题栏中间文字框
        initTitleCenterEditText();
        // The hint shows only while the field is empty.
        editTitleCenterText.setHint(stringResResID);
    }

    /**
     * 设置标题栏中间文字框提示
     *
     * @param text 文字框的值
     */
    public void setTitleCenterEditTextHint(String text) {
        //初始化标题栏中间文字框
        initTitleCenterEditText();
        // String overload of the hint setter.
        editTitleCenterText.setHint(text);
    }

    /**
     * 设置标题栏中间文字框背景
     *
     * @param resId 背景的资源ID
     */
    public void setTitleCenterEditTextBackground(@DrawableRes int resId) {
        //初始化标题栏中间文字框
        initTitleCenterEditText();
        // Replaces the field's background, including any underline or frame from the layout.
        editTitleCenterText.setBackgroundResource(resId);
    }

    /**
     * 设置标题栏中间文字切换器左图标
     *
     * @param iconResResID 图标资源id
     */
    public void setTitleCenterSwitcherLeftIcon(@DrawableRes int iconResResID) {
        //初始化标题栏中间文字切换器
        initTitleCenterTextSwitcher();
        ((ImageView) getViewById(mTitleCenterView, R.id.common_title_center_switcher_left)).setImageResource(iconResResID);
    }

    /**
     * 设置标题栏中间文字框左图标
     *
     * @param iconResResID 图标资源id
     */
    public void setTitleCenterEditTextLeftIcon(@DrawableRes int iconResResID) {
        //初始化标题栏中间文字框
        initTitleCenterEditText();
        //设置中间文字框左侧图标
        setTextViewDrawablesLeft(editTitleCenterText, iconResResID);
    }

    /**
     * 设置标题栏中间文字框右图标
     *
     * @param iconResResID 图标资源id
     */
    public void setTitleCenterEditTextRightIcon(@DrawableRes int iconResResID) {
        //初始化标题栏中间文字框
        initTitleCenterEditText();
        //设置中间文字框右侧图标
        setTextViewDrawablesRight(editTitleCenterText, iconResResID);
    }

    /**
     * 设置标题栏中间文字框左边和右边图标
     *
     * @param iconResLeftId  左边图标资源id
     * @param iconResRightId 右边图标资源id
     */
    public void setTitleCenterEditTextLeftandRightIcon(@DrawableRes int iconResLeftId,
                                                       @DrawableRes int iconResRightId) {
        //初始化标题栏中间文字框
        initTitleCenterEditText();
        //设置中间文字框左边和右边图标
        setTextViewDrawablesLeftandRight(editTitleCenterText, iconResLeftId, iconResRightId);
    }

    /**
     * Any center init method may be the first to add the center layout; whichever runs first
     * decides which layout mTitleCenterView holds.
     */
    public void initTitleCenterEditText() {
        //添加中间视图
        addTitleCenterLayout(R.layout.common_title_edittext_layout);
        // The guard keeps listeners from being added twice; addTextChangedListener stacks
        // watchers, so without it each call would add one more delegate callback per keystroke.
        if (editTitleCenterText == null) {
            //通过id获取视图
            editTitleCenterText = (XEditText) getViewById(mTitleCenterView, R.id.common_title_center_edittext);
            //设置左右图标监听器
            editTitleCenterText.setDrawableLeftListener(view -> delegate.onClickTitleCenterEditTextLeft(view));
            // The left and right icon listeners both forward the view they receive to the
            // delegate.
            editTitleCenterText.setDrawableRightListener(view -> delegate.onClickTitleCenterEditTextRight(view));
            //设置可见性
            editTitleCenterText.setVisibility(View.VISIBLE);
            //添加文字改变监听
            editTitleCenterText.addTextChangedListener(new TextWatcher() {
                // Each TextWatcher callback passes its arguments through to the delegate
                // unchanged.
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Called before the text changes: count characters starting at start are about
                    // to be replaced by after new ones.
                    delegate.beforeTitleCenterEditTextChanged(s, start, count, after);
                }

                // Here before characters at start have just been replaced by count new ones.
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Forwarded with the same parameter order as TextWatcher.onTextChanged.
                    delegate.onTitleCenterEditTextChanged(s, start, before, count);
                }

                // The Editable is the live text, so editing it in the delegate triggers these
                // callbacks again.
                @Override
                public void afterTextChanged(Editable s) {
                    // Runs after every text change, including those from setTitleCenterEditText.
                    delegate.afterTitleCenterEditTextChanged(s);
                }
            });
        }
    }

    /**
     * Adds the switcher center layout only if no center layout exists yet, then installs the view
     * factory once.
     */
    public void initTitleCenterTextSwitcher() {
        //添加中间视图
        addTitleCenterLayout(R.layout.common_title_switcher_layout);
        // ViewSwitcher accepts only two children, and setFactory adds them, so running it a second
        // time would fail; the null check prevents that.
        if (textSwitcher == null) {
            //通过id获取视图
            textSwitcher = (TextSwitcher) getViewById(mTitleCenterView, R.id.common_title_center_switcher);
            // setFactory calls this lambda to build each of the two TextViews that the switcher
            // alternates between.
            textSwitcher.setFactory(() -> {
                //切换器中显示的文字视图
                TextView xText = (TextView) LayoutInflater.from(activity).inflate(R.layout.common_title_switcher_textview_layout, null);
                //填满切换器
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Inflated without a parent, the TextView has no layout params, so MATCH_PARENT
                // FrameLayout params are set here to fill the switcher.
                xText.setLayoutParams(lp);
                // Vertical centering is set in code and overrides the gravity from the inflated
                // layout.
                xText.setGravity(Gravity.CENTER_VERTICAL);//设置对齐方式
                // Each call returns a new TextView, so the switcher's two children are separate
                // instances.
                return xText;
            });
        }
    }

    /**
     * 初始化标题栏中间RadioButton组
     */
    public void initTitleCenterRadioGroup() {
        //添加中间视图
        addTitleCenterLayout(R.layout.common_title_radiogroup_layout);
        // Each button has its own null check, so one can be initialized even if the other was
        // found earlier.
        if (rbtnTitleCenterLeft == null) {
            //标题栏中间RadioButton左边文字按钮
            rbtnTitleCenterLeft = (BGABadgeRadioButton) getViewById(mTitleCenterView, R.id.common_title_center_rbtn_left);
            //添加左边文字按钮监听器
            rbtnTitleCenterLeft.setOnClickListener(view -> delegate.onClickTitleCenterRadioButtonLeft(view));
            //设置左边按钮上的小红点的被移除监听
            rbtnTitleCenterLeft.getBadgeViewHelper().setDragDismissDelegage(badgeable -> delegate.onTitleCenterRadioButtonLeftBadgeRemove());
        }
        // Click listeners here are plain setOnClickListener, so unlike the side buttons they are
        // not throttled.
        if (rbtnTitleCenterRight == null) {
            //标题栏中间RadioButton右边文字按钮
            rbtnTitleCenterRight = (BGABadgeRadioButton) getViewById(mTitleCenterView, R.id.common_title_center_rbtn_right);
            //添加右边文字按钮监听器
            rbtnTitleCenterRight.setOnClickListener(view -> delegate.onClickTitleCenterRadioButtonRight(view));
            //设置右边按钮上的小红点的被移除监听
            rbtnTitleCenterRight.getBadgeViewHelper().setDragDismissDelegage(badgeable -> delegate.onTitleCenterRadioButtonRightBadgeRemove());
        }
    }

    /**
     * 初始化标题栏中间TextView
     */
    public void initTitleCenterText() {
        //添加中间视图
        addTitleCenterLayout(R.layout.common_title_textview_layout);
        // The throttled click stream is created once. throttleFirst passes the first click and
        // drops others for buttonClickTimeout ms; with 500 ms, clicks at 0, 200 and 600 ms give
        // callbacks at 0 and 600.
        if (btnTitleCenterText == null) {
            //标题栏中间TextView
            btnTitleCenterText = (BGABadgeTextView) getViewById(mTitleCenterView, R.id.common_title_center_textview);
            //添加监听器
            RxView.clicks(btnTitleCenterText)
                    //间隔时间
                    .throttleFirst(buttonClickTimeout, TimeUnit.MILLISECONDS)
                    //具体操作
                    .subscribe(o -> delegate.onClickTitleCenterText());
            //设置中间TextView上的小红点的被移除监听
            btnTitleCenterText.getBadgeViewHelper().setDragDismissDelegage(badgeable -> delegate.onTitleCenterTextBadgeRemove());
            //设置可见性
            btnTitleCenterText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lazily binds the left first-level button; every left first-level setter calls this first.
     */
    public void initTitleLeftFstBtn() {
        // Non-null means the click subscription already exists, so this check avoids a second
        // subscription and duplicate delegate calls.
        if (btnTitleLeftFst == null) {
            //获取标题栏左侧第1级按钮
            btnTitleLeftFst = (BGABadgeTextView) getViewById(mToolbarView, R.id.common_title_left_fst);
            //添加监听器
            RxView.clicks(btnTitleLeftFst)
                    //间隔时间
                    .throttleFirst(buttonClickTimeout, TimeUnit.MILLISECONDS)
                    //具体操作
                    .subscribe(o -> delegate.onClickTitleLeftFstBtn());
            //设置左侧button上的小红点的被移除监听
            btnTitleLeftFst.getBadgeViewHelper().setDragDismissDelegage(badgeable -> delegate.onTitleLeftFstBtnBadgeRemove());
            // Any setter on this button makes it visible, even if the layout hid it; hide it
            // afterwards with setTitleLeftFstBtnVisibility(false).
            btnTitleLeftFst.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lazily binds the left second-level button, the same way as the first-level one.
     */
    public void initTitleLeftScdBtn() {
        // Guards one-time subscription; buttonClickTimeout is read only at this moment.
        if (btnTitleLeftScd == null) {
            //获取标题栏左侧第2级按钮
            btnTitleLeftScd = (BGABadgeTextView) getViewById(mToolbarView, R.id.common_title_left_scd);
            //添加监听器
            RxView.clicks(btnTitleLeftScd)
                    //间隔时间
                    .throttleFirst(buttonClickTimeout, TimeUnit.MILLISECONDS)
                    //具体操作
                    .subscribe(o -> delegate.onClickTitleLeftScdBtn());
            //设置左侧button上的小红点的被移除监听
            btnTitleLeftScd.getBadgeViewHelper().setDragDismissDelegage(badgeable -> delegate.onTitleLeftScdBtnBadgeRemove());
            // First use shows the button regardless of its visibility in the layout.
            btnTitleLeftScd.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lazily binds the right first-level button, with throttled clicks and a badge dismiss
     * callback.
     */
    public void initTitleRightFstBtn() {
        // Runs its body only once per helper instance.
        if (btnTitleRightFst == null) {
            //设置右侧第1级按钮
            btnTitleRightFst = (BGABadgeTextView) getViewById(mToolbarView, R.id.common_title_right_fst);
            //添加监听器
            RxView.clicks(btnTitleRightFst)
                    //间隔时间
                    .throttleFirst(buttonClickTimeout, TimeUnit.MILLISECONDS)
                    //具体操作
                    .subscribe(o -> delegate.onClickTitleRightFstBtn());
            //设置右侧button上的小红点的被移除监听
            btnTitleRightFst.getBadgeViewHelper().setDragDismissDelegage(badgeable -> delegate.onTitleRightFstBtnBadgeRemove());
            //设置可见性
            btnTitleRightFst.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lazily binds the right second-level button, the same way as the other side buttons.
     */
    public void initTitleRightScdBtn() {
        // Runs its body only once, so the timeout in effect at first use stays fixed.
        if (btnTitleRightScd == null) {
            //获取标题栏右侧第2级按钮
            btnTitleRightScd = (BGABadgeTextView) getViewById(mToolbarView, R.id.common_title_right_scd);
            //添加监听器
            RxView.clicks(btnTitleRightScd)
                    //间隔时间
                    .throttleFirst(buttonClickTimeout, TimeUnit.MILLISECONDS)
                    //具体操作
                    .subscribe(o -> delegate.onClickTitleRightScdBtn());
            //设置右侧button上的小红点的被移除监听
            btnTitleRightScd.getBadgeViewHelper().setDragDismissDelegage(badgeable -> delegate.onTitleRightScdBtnBadgeRemove());
            //设置可见性
            btnTitleRightScd.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called by initTitleHelper and setTitleVisibility; it must run after addTitleView, because it
     * searches mToolbarView.
     */
    public void initTitleView() {
        // Only the first call sets the top padding; later calls leave mTitleView and its padding
        // as they are.
        if (mTitleView == null) {
            //标题栏视图
            mTitleView = getViewById(mToolbarView, R.id.common_title_layout);
            //使标题栏不遮挡头部
            setTitleViewPaddingTop(ScreenHelper.getStatusBarHeight(activity));
        }
    }

    /**
     * 获取标题的高度
     */
    public int getTitleHeight() {
        //标题栏高度
        int titleHeight = 0;
        //获取状态栏高度
        Resources resources = activity.getResources();
        // Looks up the platform dimension by name. If it were absent, resourceId would be 0 and
        // the next call would throw Resources.NotFoundException.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        // Pixel size, rounded, of the system status bar.
        int statusBarHeight=resources.getDimensionPixelSize(resourceId);
        //获取标题栏高度
        int height = resources.getDimensionPixelSize(R.dimen.common_title_layout_height);
        //设置标题栏高度
        titleHeight += statusBarHeight;
        // The result is the status bar plus the title bar; for example 72 px plus 144 px gives 216
        // px.
        titleHeight += height;
        //返回标题栏高度
        return titleHeight;
    }

    /**
     * 设置标题栏内填充
     */
    public void setTitleViewPadding(int left, int top, int right, int bottom) {
        // Sets all four sides at once; nothing happens before initTitleView has run.
        if (mTitleView != null) {
            // Overwrites the status-bar top padding set by initTitleView unless top repeats it.
            mTitleView.setPadding(left, top, right, bottom);
        }
    }

    /**
     * 设置标题栏左边填充
     */
    public void setTitleViewPaddingLeft(int left) {
        // Changes only the left side; the other three are read back and kept.
        if (mTitleView != null) {
            // Values are pixels.
            mTitleView.setPadding(left, mTitleView.getPaddingTop(), mTitleView.getPaddingRight(), mTitleView.getPaddingBottom());
        }
    }

    /**
     * 设置标题栏顶部填充
     */
    public void setTitleViewPaddingTop(int top) {
        // Replaces the top padding rather than adding to it; initTitleView uses this to leave room
        // for the status bar.
        if (mTitleView != null) {
            // Left, right and bottom padding are preserved.
            mTitleView.setPadding(mTitleView.getPaddingLeft(), top, mTitleView.getPaddingRight(), mTitleView.getPaddingBottom());
        }
    }

    /**
     * 设置标题栏右边填充
     */
    public void setTitleViewPaddingRight(int right) {
        // Changes only the right padding, and only when mTitleView exists.
        if (mTitleView != null) {
            // Values are pixels.
            mTitleView.setPadding(mTitleView.getPaddingLeft(), mTitleView.getPaddingTop(), right, mTitleView.getPaddingBottom());
        }
    }

    /**
     * 设置标题栏底部填充
     */
    public void setTitleViewPaddingBottom(int bottom) {
        // Changes only the bottom padding, and only when mTitleView exists.
        if (mTitleView != null) {
            // Values are pixels.
            mTitleView.setPadding(mTitleView.getPaddingLeft(), mTitleView.getPaddingTop(), mTitleView.getPaddingRight(), bottom);
        }
    }

    /**
     * 设置状态栏白底黑字
     */
    public void setStatusBarLightMode() {
        // Passes false to StatusBarUtil.StatusBarLightMode; the Javadoc above describes the result
        // as a white background with dark text.
        StatusBarUtil.StatusBarLightMode(activity, false);
    }

    /**
     * 设置状态栏黑底白字
     */
    public void setStatusBarDarkMode() {
        // Same call with true, which the Javadoc describes as a dark background with white text.
        StatusBarUtil.StatusBarLightMode(activity, true);
    }

    /**
     * 添加标题栏
     *
     * @param bodyView 身体视图
     */
    public void addTitleView(View bodyView) {
        //设置状态栏透明
        ScreenHelper.setStatusBarTransparent(activity);
        //加载框架视图
        View frameView = LayoutInflater.from(activity).inflate(R.layout.common_title_frame_layout, null);
        // Stored before attaching, because all later lookups of the title layout, buttons and
        // center container search this view.
        mToolbarView = frameView;
        //设置框架视图成为身体的第一个元素
        if (bodyView instanceof LinearLayout) {
            // For a LinearLayout the frame is inserted at index 0, so the title sits above all
            // existing children.
            LinearLayout rootView = (LinearLayout) bodyView;
            // A horizontal root would place the title beside the content, so the orientation is
            // forced to vertical.
            if (rootView.getOrientation() != LinearLayout.VERTICAL) {
                // This changes the caller's layout at runtime instead of failing.
                rootView.setOrientation(LinearLayout.VERTICAL);
                // Only logs an error; setup continues with the corrected orientation.
                LogHelper.e("如果使用LinearLayout做根布局，必须设置android:orientation=vertical");
            }
            //规定为根布局的第一个元素
            rootView.addView(frameView, 0);
        } else {
            // Any other ViewGroup gets the frame appended as its last child, so it draws after,
            // and over, the existing children.
            try {
                //强制转化防止出错
                ViewGroup viewGroup = (ViewGroup) bodyView;
                //添加到视图
                viewGroup.addView(frameView);
            } catch (ClassCastException | IllegalStateException ise) {
                // A root that is not a ViewGroup, or an addView failure, is rethrown naming the
                // root's class. A null bodyView passes the cast and throws NullPointerException at
                // addView, which is not caught here.
                throw new IllegalStateException("初始化标题栏失败！不能使用" + bodyView.getClass().getName() + "为根布局！");
            }
        }
    }
    
    /**
     * 适配刘海屏
     */
    public void setDisplayCutoutMode() {
    	// Delegates to StatusBarUtil with its default cutout mode.
    	StatusBarUtil.setDisplayCutoutMode(activity);
    }
    
    /**
     * 适配刘海屏
     * @param mode 刘海屏显示模式
     */
    public void setDisplayCutoutMode(int mode) {
    	// Passes the caller's mode through to StatusBarUtil unchanged.
    	StatusBarUtil.setDisplayCutoutMode(activity,mode);
    }

    /**
     * VT is inferred from the assignment, so a wrong type fails with ClassCastException at the
     * caller.
     */
    public <VT extends View> VT getViewById(View body, @IdRes int id) {
        // Returns null when the id is not in body's subtree; the init methods then fail on their
        // first call on the result.
        return body.findViewById(id);
    }

    /**
     * Every method must be implemented, and each is called from a listener set up in this class.
     * Events come only from widgets that have been initialized, so handlers for center parts that
     * were never set up never fire.
     */
    public interface Delegate {
        //标题栏中间TextView
        void onClickTitleCenterText();

        /**
         * Fires when the badge on the center TextView is dismissed by dragging.
         */
        void onTitleCenterTextBadgeRemove();

        //标题栏中间文字框
        void onClickTitleCenterEditTextLeft(View view);

        /**
         * Receives the edit view whose right icon listener fired.
         */
        void onClickTitleCenterEditTextRight(View view);

        /**
         * Same arguments as TextWatcher.beforeTextChanged, passed through unchanged.
         */
        void beforeTitleCenterEditTextChanged(CharSequence charSequence, int start, int count, int after);

        /**
         * Same arguments as TextWatcher.onTextChanged, passed through unchanged.
         */
        void onTitleCenterEditTextChanged(CharSequence charSequence, int start, int before, int count);

        /**
         * The live Editable; changing it here re-enters the text change callbacks.
         */
        void afterTitleCenterEditTextChanged(Editable editable);

        //标题栏左边按钮事件
        void onClickTitleLeftFstBtn();

        /**
         * Throttled by buttonClickTimeout, like every side button click.
         */
        void onClickTitleLeftScdBtn();

        /**
         * Fires when the badge on the left first-level button is dismissed by dragging.
         */
        void onTitleLeftFstBtnBadgeRemove();

        /**
         * Fires when the badge on the left second-level button is dismissed by dragging.
         */
        void onTitleLeftScdBtnBadgeRemove();

        //标题栏右边按钮事件
        void onClickTitleRightFstBtn();

        /**
         * Throttled click callback for the right second-level button.
         */
        void onClickTitleRightScdBtn();

        /**
         * Fires when the badge on the right first-level button is dismissed by dragging.
         */
        void onTitleRightFstBtnBadgeRemove();

        /**
         * Fires when the badge on the right second-level button is dismissed by dragging.
         */
        void onTitleRightScdBtnBadgeRemove();

        //标题栏中间RadioButton左边按钮事件
        void onTitleCenterRadioButtonLeftBadgeRemove();

        /**
         * Called on every click of the left radio button, without throttling, with the clicked
         * view.
         */
        void onClickTitleCenterRadioButtonLeft(View view);

        //标题栏中间RadioButton右边按钮事件
        void onTitleCenterRadioButtonRightBadgeRemove();

        /**
         * Called on every click of the right radio button, without throttling, with the clicked
         * view.
         */
        void onClickTitleCenterRadioButtonRight(View view);
    }
}
