/*
 * Builds and shows toasts that use a custom layout, plus plain system toasts. Overloads without a
 * context take the application from AppManager.getApp() and show the toast at once. The
 * Application overloads are marked @CheckResult and return a toast that has not been shown. Every
 * styled call ends in custom(): it inflates common_toast_layout, fills it through a Delegate, and
 * then puts the view into one shared static Toast, centred on screen. The showToast path keeps a
 * second shared Toast, mToast, and cancelToast cancels both of them.
 */
package com.common.helper.toast;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.CheckResult;
import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.common.helper.AppManager;
import com.common.helper.R;

/**
 * toast
 */

public class ToastHelper {


    /**
     * These colours are parsed once, when the class loads. DEFAULT_TEXT_COLOR is the text colour
     * for every typed helper. Each of the other four is the frame tint for the warning, info,
     * success and error toasts respectively.
     */
    @ColorInt private static final int DEFAULT_TEXT_COLOR = Color.parseColor("#FFFFFF");
    @ColorInt private static final int ERROR_COLOR = Color.parseColor("#FD4C5B");
    @ColorInt private static final int INFO_COLOR = Color.parseColor("#3F51B5");
    @ColorInt private static final int SUCCESS_COLOR = Color.parseColor("#388E3C");
    @ColorInt private static final int WARNING_COLOR = Color.parseColor("#FFA900");

    /**
     * This family name goes to Typeface.create for the toast text. The system resolves it to a
     * matching family or falls back to a default.
     */
    private static final String TOAST_TYPEFACE = "sans-serif-condensed";


    /**
     * Shows the toast at once, with a short duration and no icon. The other void overloads differ
     * only in duration and icon. Those that take an icon set withIcon to true, so a null icon
     * there throws IllegalArgumentException.
     */
    public static void normal(@NonNull final String message) {
        normal(AppManager.getApp(), message, Toast.LENGTH_SHORT, null, false).show();
    }

    public static void normal(@NonNull final String message, final Drawable icon) {
        normal(AppManager.getApp(),message, Toast.LENGTH_SHORT, icon, true).show();
    }

    public static void normal(@NonNull final String message, final int duration) {
        normal(AppManager.getApp() ,message, duration, null, false).show();
    }

    public static void normal(@NonNull final String message, final int duration, final Drawable icon) {
        normal(AppManager.getApp(),message, duration, icon, true).show();
    }

    /**
     * Unlike the void overloads, this one returns the Toast without showing it. It passes
     * DEFAULT_TEXT_COLOR and no tint, so the layout's background colour is left unchanged.
     */
    public static Toast normal(@NonNull final String message, final int duration, final Drawable icon,
                               final boolean withIcon) {
        return custom(AppManager.getApp() , message, icon, DEFAULT_TEXT_COLOR, duration, withIcon);
    }


    /**
     * Warning, info, success and error all follow the same pattern. Each picks a fixed white icon
     * drawable and a fixed tint colour and turns tinting on. They default to a short duration with
     * the icon shown.
     */
    public static void warning(@NonNull final String message) {
        warning(AppManager.getApp(), message, Toast.LENGTH_SHORT, true).show();
    }

    public static void warning(@NonNull final String message, final int duration) {
        warning(AppManager.getApp(), message, duration, true).show();
    }

    /**
     * The icon drawable is loaded even when withIcon is false. In that case it is simply never
     * attached.
     */
    public static Toast warning(@NonNull final String message, final int duration, final boolean withIcon) {
        return custom(AppManager.getApp(),
                message, getDrawable(AppManager.getApp(), R.drawable.toast_error_white), DEFAULT_TEXT_COLOR,
                WARNING_COLOR, duration, withIcon, true);
    }

    public static void info(@NonNull final String message) {
        info(AppManager.getApp(), message, Toast.LENGTH_SHORT, true).show();
    }

    public static void info(@NonNull final String message, final int duration) {
        info(AppManager.getApp(), message, duration, true).show();
    }

    public static Toast info(@NonNull final String message, final int duration, final boolean withIcon) {
        return custom(AppManager.getApp(),
                message, getDrawable(AppManager.getApp(), R.drawable.toast_info_white), DEFAULT_TEXT_COLOR,
                INFO_COLOR, duration, withIcon, true);
    }

    public static void success(@NonNull final String message) {
        success(AppManager.getApp(), message, Toast.LENGTH_SHORT, true).show();
    }

    public static void success(@NonNull final String message, final int duration) {
        success(AppManager.getApp(), message, duration, true).show();
    }

    public static Toast success(@NonNull final String message, final int duration, final boolean withIcon) {
        return custom(AppManager.getApp(),
                message, getDrawable(AppManager.getApp(), R.drawable.toast_check_white), DEFAULT_TEXT_COLOR,
                SUCCESS_COLOR, duration, withIcon, true);
    }

    public static void error(@NonNull final String message) {
        error(AppManager.getApp(),message, Toast.LENGTH_SHORT, true).show();
    }

    public static void error(@NonNull final String message, final int duration) {
        error(AppManager.getApp(), message, duration, true).show();
    }

    public static Toast error(@NonNull final String message, final int duration, final boolean withIcon) {
        return custom(AppManager.getApp(),
                message, getDrawable(AppManager.getApp(), R.drawable.toast_clear_white), DEFAULT_TEXT_COLOR,
                ERROR_COLOR, duration, withIcon, true);
    }


    @CheckResult public static Toast normal(@NonNull final Application application,
                                            @NonNull final String message) {
        return normal(application, message, Toast.LENGTH_SHORT, null, false);
    }

    @CheckResult public static Toast normal(@NonNull final Application application,
                                            @NonNull final String message, final Drawable icon) {
        return normal(application, message, Toast.LENGTH_SHORT, icon, true);
    }

    @CheckResult public static Toast normal(@NonNull final Application application,
                                            @NonNull final String message,
                                            final int duration) {
        return normal(application, message, duration, null, false);
    }

    @CheckResult public static Toast normal(@NonNull final Application application,
                                            @NonNull final String message,
                                            final int duration,
                                            final Drawable icon) {
        return normal(application, message, duration, icon, true);
    }

    @CheckResult public static Toast normal(@NonNull final Application application,
                                            @NonNull final String message,
                                            final int duration,
                                            final Drawable icon,
                                            final boolean withIcon) {
        return custom(application, message, icon, DEFAULT_TEXT_COLOR, duration, withIcon);
    }


    @CheckResult public static Toast warning(@NonNull final Application application,
                                             @NonNull final String message) {
        return warning(application, message, Toast.LENGTH_SHORT, true);
    }

    @CheckResult public static Toast warning(@NonNull final Application application,
                                             @NonNull final String message,
                                             final int duration) {
        return warning(application, message, duration, true);
    }

    @CheckResult public static Toast warning(@NonNull final Application application,
                                             @NonNull final String message,
                                             final int duration,
                                             final boolean withIcon) {
        return custom(application,
                message, getDrawable(application, R.drawable.toast_error_white), DEFAULT_TEXT_COLOR,
                WARNING_COLOR, duration, withIcon, true);
    }


    @CheckResult public static Toast info(@NonNull final Application application,
                                          @NonNull final String message) {
        return info(application, message, Toast.LENGTH_SHORT, true);
    }

    @CheckResult public static Toast info(@NonNull final Application application,
                                          @NonNull final String message,
                                          final int duration) {
        return info(application, message, duration, true);
    }

    @CheckResult public static Toast info(@NonNull final Application application,
                                          @NonNull final String message,
                                          final int duration,
                                          final boolean withIcon) {
        return custom(application,
                message, getDrawable(application, R.drawable.toast_info_white), DEFAULT_TEXT_COLOR,
                INFO_COLOR, duration, withIcon, true);
    }


    @CheckResult public static Toast success(@NonNull final Application application,
                                             @NonNull final String message) {
        return success(application, message, Toast.LENGTH_SHORT, true);
    }

    @CheckResult public static Toast success(@NonNull final Application application,
                                             @NonNull final String message,
                                             final int duration) {
        return success(application, message, duration, true);
    }

    @CheckResult public static Toast success(@NonNull final Application application,
                                             @NonNull final String message,
                                             final int duration,
                                             final boolean withIcon) {
        return custom(application,
                message, getDrawable(application, R.drawable.toast_check_white), DEFAULT_TEXT_COLOR,
                SUCCESS_COLOR, duration, withIcon, true);
    }


    @CheckResult public static Toast error(@NonNull final Application application,
                                           @NonNull final String message) {
        return error(application, message, Toast.LENGTH_SHORT, true);
    }

    @CheckResult public static Toast error(@NonNull final Application application,
                                           @NonNull final String message,
                                           final int duration) {
        return error(application, message, duration, true);
    }

    @CheckResult public static Toast error(@NonNull final Application application,
                                           @NonNull final String message,
                                           final int duration,
                                           final boolean withIcon) {
        return custom(application,
                message, getDrawable(application, R.drawable.toast_clear_white), DEFAULT_TEXT_COLOR,
                ERROR_COLOR, duration, withIcon, true);
    }






    /**
     * Passes tintColor -1 with shouldTint false. When shouldTint is false the tint value is never
     * read, so -1 only fills the argument slot.
     */
    @CheckResult public static Toast custom(@NonNull final Application application,
                                            @NonNull final String message,
                                            final Drawable icon,
                                            @ColorInt final int textColor,
                                            final int duration,
                                            final boolean withIcon) {
        return custom(application, message, icon, textColor, -1, duration, withIcon, false);
    }

    /**
     * Resolves iconRes through getDrawable before delegating. An invalid resource id therefore
     * fails here, before any layout is inflated.
     */
    @CheckResult
    public static Toast custom(@NonNull final Application application,
                               @NonNull final String message,
                               @DrawableRes final int iconRes,
                               @ColorInt final int textColor,
                               @ColorInt final int tintColor,
                               final int duration,
                               final boolean withIcon,
                               final boolean shouldTint) {
        return custom(application,
                message, getDrawable(application, iconRes), textColor, tintColor, duration, withIcon, shouldTint);
    }

    /**
     * The core styled builder. The lambda runs synchronously inside the layout-based custom(),
     * after inflation and before the view is handed to the shared Toast.
     */
    @CheckResult
    public static Toast custom(@NonNull final Application application,
                               @NonNull final String message,
                               final Drawable icon,
                               @ColorInt final int textColor,
                               @ColorInt final int tintColor,
                               final int duration,
                               final boolean withIcon,
                               final boolean shouldTint) {
        return custom(application,R.layout.common_toast_layout, duration, (view) -> {
            final ImageView toastIcon = (ImageView) view.findViewById(R.id.toast_icon);
            final TextView toastTextView = (TextView) view.findViewById(R.id.toast_text);
            if (shouldTint) {
                // mutate() gives this view its own drawable state, so the colour filter does not
                // spread to other views that use the same background resource. SRC_IN keeps the
                // drawable's shape and alpha but replaces its colour with tintColor.
                final Drawable toastFrame = view.getBackground();
                if (toastFrame != null) {
                    toastFrame.mutate().setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
                } else {
                    // If there is no background drawable, the tint becomes a plain rectangular
                    // background colour.
                    view.setBackgroundColor(tintColor);
                }
            }
            if (withIcon) {
                // The check runs inside the delegate. The exception is therefore thrown after the
                // layout is inflated but before the shared Toast is changed.
                if (icon == null) throw new IllegalArgumentException("Avoid passing 'icon' as null if 'withIcon' is set to true");
                // The icon is set as the ImageView's background, not its image source, so it is
                // drawn to the view's full bounds.
                setBackground(toastIcon, icon);
            } else {
                // GONE removes the icon from the layout entirely, so it takes no space next to the
                // text.
                toastIcon.setVisibility(View.GONE);
            }
            toastTextView.setTextColor(textColor);
            toastTextView.setText(message);
            toastTextView.setTypeface(Typeface.create(TOAST_TYPEFACE, Typeface.NORMAL));
        });
    }

    /**
     * Reuses the single static currentToast. On the first call it is null, so setGravity throws
     * NullPointerException and the catch creates a new Toast from the application. Later calls
     * only swap the view, gravity and duration on the same instance. Any other Throwable in the
     * try also causes a fresh Toast to be made. The returned toast is centred with zero offsets.
     */
    @CheckResult
    public static Toast custom(@NonNull final Application application,
                               final View view,
                               final int duration) {
        try {
            currentToast.setGravity(Gravity.CENTER, 0, 0);
            currentToast.setView(view);
            currentToast.setDuration(duration);
        } catch (Throwable t) {
            currentToast = new Toast(application);
            currentToast.setGravity(Gravity.CENTER, 0, 0);
            currentToast.setView(view);
            currentToast.setDuration(duration);
        }
        return currentToast;
    }

    /**
     * Shared by every styled builder and cancelled by cancelToast. Once created, it keeps its
     * reference for the life of the class.
     */
    private static Toast currentToast;

    @CheckResult
    public static Toast custom(@NonNull final Application application,
                               @LayoutRes final int layout,
                               final int duration,
                               final Delegate delegate) {
        final LayoutInflater inflater =
                (LayoutInflater) application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent, the root's XML layout attributes are not applied; the suppression
        // silences the lint warning about this. A Toast's view has no parent anyway.
        @SuppressLint("InflateParams") final View toastLayout = inflater.inflate(layout, null);
        // A null delegate is allowed. The inflated layout is then used exactly as defined in XML.
        if (delegate != null) delegate.custom(toastLayout);
        return custom(application, toastLayout, duration);
    }



    /**
     * Callback that receives the freshly inflated layout root, so the caller can fill it in before
     * it is attached to the toast.
     */
    public interface Delegate { void custom(View toastLayout); }

    /**
     * On API 21 and above this uses Context.getDrawable, which applies the context theme. Older
     * versions fall back to the deprecated Resources.getDrawable, which applies no theme.
     */
    public static final Drawable getDrawable(@NonNull final Application application, @DrawableRes final int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) return application.getDrawable(id);
        else return application.getResources().getDrawable(id);
    }

    /**
     * Uses View.setBackground on API 16 and above, and setBackgroundDrawable below that. The
     * deprecation suppression covers the older call.
     */
    @SuppressWarnings("deprecation")
    public static final void setBackground(@NonNull final View view, final Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            view.setBackground(drawable);
        else
            view.setBackgroundDrawable(drawable);
    }



    /**
     * A separate shared toast for showToast(Application, String, int), independent of
     * currentToast.
     */
    private static Toast mToast;
    private static long mExitTime;



    /**
     * The boolean overloads create a new Toast on every call and keep no reference to it, so
     * cancelToast cannot cancel them. isLongToast chooses LENGTH_LONG; otherwise the toast uses
     * LENGTH_SHORT.
     */
    public static void showToast(Application application, String message, boolean isLongToast) {
        Toast.makeText(application, message, isLongToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String message, boolean isLongToast) {
        Toast.makeText(AppManager.getApp(), message, isLongToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * stringId is resolved with getString. An unknown id throws before any toast is created.
     */
    public static void showToast(int stringId, boolean isLongToast) {
        Toast.makeText(AppManager.getApp(), AppManager.getApp().getString(stringId), isLongToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * Goes through the shared mToast path with LENGTH_SHORT, unlike the boolean overloads, which
     * make a new toast each time.
     */
    public static void showToast(String message) {
        showToast(AppManager.getApp(), message, Toast.LENGTH_SHORT);
    }

    public static void showToast(int stringId) {
        showToast(AppManager.getApp().getString(stringId));
    }

    public static void showToast(Application mContext ,int messageId, int duration) {
        showToast(mContext, mContext.getString(messageId), duration);
    }


    /**
     * On the first call mToast is null, so setText throws and the catch builds the toast with
     * makeText and the given duration. Later calls only replace the text and show the same toast
     * again, so duration takes effect only when a new toast is created. For example,
     * showToast(app, "a", LENGTH_LONG) followed by showToast(app, "b", LENGTH_SHORT) shows "b"
     * with the long duration.
     */
    public static void showToast(Application mContext,String message, int duration) {
        try {
            mToast.setText(message);
        } catch (Throwable t) {
            mToast = Toast.makeText(mContext, message, duration);
        }
        mToast.show();
    }

    /**
     * Cancels both shared toasts but keeps the references, so later calls reuse the same objects.
     * Any exception is swallowed.
     */
    public static void cancelToast() {
        try {
            if (mToast != null) mToast.cancel();
            if (currentToast != null) currentToast.cancel();
        } catch (Throwable t) {
        }
    }

}
