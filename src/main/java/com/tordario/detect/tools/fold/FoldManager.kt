/*
 * Tracks the device's fold posture and answers questions about it. covertFoldState turns a Jetpack
 * WindowManager WindowLayoutInfo into a FoldState by way of flatHandle, specialHandle and
 * specialFlat, and caches the result in pFoldState. isScreenFlatBook and isScreenFlatDesktop
 * always read that cache. isScreenFold and isScreenFlat first return fixed answers for device
 * classes reported by FoldUtils, and query WindowState directly when FoldUtils.isHuaweiFold is
 * true. Only the remaining devices depend on covertFoldState having been called with current
 * layout info.
 */
package com.tordario.detect.tools.fold

import android.content.Context
import androidx.window.layout.FoldingFeature
import androidx.window.layout.WindowLayoutInfo
import com.common.helper.logger.LogHelper
import com.huawei.rspuikit.hwrspcommonability.base.WindowState

object FoldManager {
    // 最近一次转换得到的折叠状态
    private var pFoldState = FoldState.FOLD_NORMAL

    /**
     * 判断是否是折叠屏折叠状态
     *
     */
    @JvmStatic
    fun isScreenFold(context: Context): Boolean {
        // Each of these device checks returns false here and true in isScreenFlat, so such devices
        // count as unfolded whatever pFoldState holds.
        if (FoldUtils.isHuaweiFlip()) {
            return false
        }
        if (FoldUtils.isExceptionDevice()) {
            return false
        }
        if (FoldUtils.isLargeFold(context)) {
            return false
        }
        if (FoldUtils.isFlipDevice()) {
            return false
        }
        if (FoldUtils.isHuaweiFold(context)) {
            //华为的需要特殊处理
            return WindowState.getDeviceFoldState(context) == WindowState.FoldState.FOLD
        } else {
            LogHelper.e("pFoldState=================" + pFoldState)
            // Any cached state other than FOLD_NORMAL, including FLAT_BOOK and FLAT_TABLE_TOP,
            // counts as not folded; the last branch of isScreenFlat is the exact negation of this.
            return pFoldState == FoldState.FOLD_NORMAL
        }
    }

    /**
     * 判断是否是折叠屏展开状态
     *
     */
    @JvmStatic
    fun isScreenFlat(context: Context): Boolean {
        if (FoldUtils.isHuaweiFlip()) {
            return true
        }
        if (FoldUtils.isExceptionDevice()) {
            return true
        }
        if (FoldUtils.isLargeFold(context)) {
            return true
        }
        if (FoldUtils.isFlipDevice()) {
            return true
        }
        if (FoldUtils.isHuaweiFold(context)) {
            //华为需要单独处理
            return WindowState.getDeviceFoldState(context) == WindowState.FoldState.EXPAND
        } else {
            return pFoldState != FoldState.FOLD_NORMAL
        }
    }

    /**
     * 判断是否是折叠屏展开状态下的阅览器(Book模式)状态
     */
    @JvmStatic
    fun isScreenFlatBook(): Boolean {
        // Only covertFoldState with isSpecial set to true can produce FLAT_BOOK, so this stays
        // false after conversions that are not special.
        return pFoldState == FoldState.FLAT_BOOK
    }

    /**
     * 判断是否是折叠屏展开状态下的桌面(Table Top模式)状态
     */
    @JvmStatic
    fun isScreenFlatDesktop(): Boolean {
        return pFoldState == FoldState.FLAT_TABLE_TOP
    }

    /**
     * Replaces pFoldState on every call, even when windowLayoutInfo is null or holds no
     * FoldingFeature; in that case the result is FOLD_NORMAL. Example: a HALF_OPENED, HORIZONTAL
     * feature with isSpecial true gives FLAT_TABLE_TOP, and with isSpecial false it gives
     * FLAT_NORMAL.
     */
    fun covertFoldState(
        windowLayoutInfo: WindowLayoutInfo?,
        isSpecial: Boolean = false //是否特殊类型
    ): FoldState {
        var foldState: FoldState = FoldState.FOLD_NORMAL
        var foldingFeature: FoldingFeature? = null
        val displayFeatures = windowLayoutInfo?.displayFeatures
        if (displayFeatures != null && displayFeatures.isNotEmpty()) {
            // 只取第一个折叠特征
            for (displayFeature in displayFeatures) {
                if (displayFeature is FoldingFeature) {
                    foldingFeature = displayFeature
                    // HALF_OPENED counts as flat here as well; the difference between FLAT and
                    // HALF_OPENED matters only later, in specialFlat, when isSpecial is set.
                    val isFlat = displayFeature.state == FoldingFeature.State.FLAT || displayFeature.state == FoldingFeature.State.HALF_OPENED
                    foldState = flatHandle(isFlat, isSpecial, foldingFeature);
                    break
                }
            }
        }
        pFoldState = foldState;
        return pFoldState;
    }

    private fun flatHandle(
        isFlat: Boolean,
        isSpecial: Boolean,
        foldingFeature: FoldingFeature,
    ): FoldState {
        if (isFlat) {
            return specialHandle(isSpecial, foldingFeature)
        } else {
            return FoldState.FOLD_NORMAL
        }
    }

    private fun specialHandle(
        isSpecial: Boolean,
        foldingFeature: FoldingFeature,
    ): FoldState {
        if (!isSpecial) {
            return FoldState.FLAT_NORMAL
        }
        return specialFlat(foldingFeature)
    }

    /**
     * The checks run in order. A HALF_OPENED hinge maps by orientation, VERTICAL to FLAT_BOOK and
     * HORIZONTAL to FLAT_TABLE_TOP. A fully FLAT hinge that is separating maps the same way. A
     * FLAT hinge that is not separating gives FLAT_NORMAL.
     */
    private fun specialFlat(foldingFeature: FoldingFeature): FoldState {
        if (isBookState(foldingFeature)) {
            return FoldState.FLAT_BOOK
        } else if (isTableTopState(foldingFeature)) {
            return FoldState.FLAT_TABLE_TOP
        } else if (isSeparating(foldingFeature)) {
            if (foldingFeature.orientation == FoldingFeature.Orientation.HORIZONTAL) {
                return FoldState.FLAT_TABLE_TOP
            } else {
                return FoldState.FLAT_BOOK
            }
        } else {
            return FoldState.FLAT_NORMAL
        }
    }

    private fun isSeparating(foldingFeature: FoldingFeature?): Boolean {
        return (foldingFeature != null
                && foldingFeature.state == FoldingFeature.State.FLAT
                && foldingFeature.isSeparating)
    }

    private fun isBookState(feature: FoldingFeature?): Boolean {
        return (feature != null && feature.state == FoldingFeature.State.HALF_OPENED
                && feature.orientation == FoldingFeature.Orientation.VERTICAL)
    }

    private fun isTableTopState(feature: FoldingFeature?): Boolean {
        return (feature != null && feature.state == FoldingFeature.State.HALF_OPENED
                && feature.orientation == FoldingFeature.Orientation.HORIZONTAL)
    }
}
