/*
 * Lays out a touch-test grid of rounded cells and tracks which cells the user's fingers have
 * covered. The grid has a border ring, a middle row and column, and two diagonals. onSizeChanged
 * rebuilds everything: it gathers display-cutout rectangles into safeInset, then calculate and
 * draw lay out the cells, and the addRoundRect overloads sort each cell into the untouched or
 * cutout list. The host forwards MotionEvents to onViewTouchEvent, which moves every cell under a
 * pointer into the touched list and extends that pointer's trail path. onDraw paints the three
 * lists and the trails, and isFinish reports completion; cells only move into the touched list
 * until the next size change rebuilds the grid.
 */
package com.tordario.detect.tools.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.tordario.detect.tools.R
import com.tordario.detect.tools.notch.Notch

/**
 * Touch input is not taken through onTouchEvent; the host must pass events to onViewTouchEvent for
 * cells to change state.
 */
class TouchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val radius: Float by lazy {
        resources.getDimension(R.dimen.dp_4)
    }
    /**
     * Target cell size only: calculate divides the view by a count no larger than w / cellSize, so
     * real cells are at least this wide and tall.
     */
    private val cellSize: Float by lazy {
        resources.getDimension(R.dimen.dp_26)
    }
    private val unTouchPaint: Paint by lazy {
        Paint().apply {
            color = Color.parseColor("#CCCCCC")
            strokeWidth = resources.getDimension(R.dimen.dp_1)
            style = Paint.Style.FILL
        }
    }

    private val isTouchPaint: Paint by lazy {
        Paint().apply {
            color = Color.parseColor("#00BF34")
            strokeWidth = resources.getDimension(R.dimen.dp_1)
            style = Paint.Style.FILL
        }
    }

    private val outTouchPaint: Paint by lazy {
        Paint().apply {
            color = Color.parseColor("#FFDA05")
            strokeWidth = resources.getDimension(R.dimen.dp_1)
            style = Paint.Style.FILL
        }
    }

    private val moveLinePaint: Paint by lazy {
        Paint().apply {
            color = Color.parseColor("#FF0000")
            strokeWidth = resources.getDimension(R.dimen.dp_1)
            style = Paint.Style.STROKE
        }
    }

    /**
     * Cutout rectangles compared directly with cell rects in view coordinates. On API 28+ they
     * come from window insets, so they line up only when the view starts at the window's origin.
     */
    private val safeInset: MutableList<RectF> = mutableListOf()
    /**
     * Cells still to be touched. isFinish needs this list empty.
     */
    private val unTouchViews: MutableList<RectF> = mutableListOf()
    private val isTouchViews: MutableList<RectF> = mutableListOf()
    /**
     * Cells overlapping a cutout. They are drawn apart and need not be touched for isFinish, but
     * touching them still moves them to isTouchViews.
     */
    private val outTouchViews: MutableList<RectF> = mutableListOf()

    /**
     * Last accepted position per pointer id. Entries are never removed, so a reused id starts from
     * its previous value until its next down event.
     */
    private val moveLastX: MutableMap<Int, Float?> = mutableMapOf()
    private val moveLastY: MutableMap<Int, Float?> = mutableMapOf()

    /**
     * One trail per pointer id. Paths are reused across gestures, so trails stay on screen until
     * onSizeChanged resets them.
     */
    private val moveLinePath: MutableMap<Int, Path> by lazy {
        mutableMapOf<Int, Path>()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Every list is rebuilt from scratch, so touch progress is lost on any size change.
        outTouchViews.clear()
        unTouchViews.clear()
        isTouchViews.clear()
        safeInset.clear()

        moveLinePath.values.forEach {
            it.reset()
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On API 28+ calculate below runs first against an empty safeInset, so every cell
            // starts in unTouchViews. The posted block then fills safeInset and moves the
            // overlapping cells across.
            post {
                rootWindowInsets.displayCutout?.boundingRects?.let {
                    for (i in it) {
                        safeInset.add(
                            RectF(
                                i.left * 1.0f,
                                i.top * 1.0f,
                                i.right * 1.0f,
                                i.bottom * 1.0f
                            )
                        )
                    }
                }
                outTouchViews.addAll(unTouchViews.filter { inCutoutDisplay(it) })
                // removeAll matches RectF by value, so any cell with equal bounds also leaves
                // unTouchViews.
                unTouchViews.removeAll(outTouchViews)
                invalidate()

            }
        } else {
            // Below API 28 the notch rect is known before calculate, so addRoundRect classifies
            // cells directly.
            Notch.getNotchRectF(w * 1.0f, context)?.let {
                safeInset.add(it)
            }
        }
        calculate(w * 1.0f, h * 1.0f)
    }

    /**
     * The lists are drawn untouched, then touched, then cutout, with trails last, so where rects
     * overlap the later list covers the earlier one.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        unTouchViews.forEach {
            canvas.drawRoundRect(it, radius, radius, unTouchPaint)
        }
        isTouchViews.forEach {
            canvas.drawRoundRect(it, radius, radius, isTouchPaint)
        }
        outTouchViews.forEach {
            canvas.drawRoundRect(it, radius, radius, outTouchPaint)
        }
        moveLinePath.forEach {
            canvas.drawPath(it.value, moveLinePaint)
        }
    }

    private fun calculate(w: Float, h: Float) {
        // Row and column counts are forced odd so that row / 2 and column / 2 name a true middle
        // row and column. For example, with cellSize at 78 px, a 1080 px width gives 13 columns of
        // about 83.08 px each.
        var row = (h / cellSize).toInt()
        var column = (w / cellSize).toInt()
        if (row % 2 == 0) {
            row--
        }
        if (column % 2 == 0) {
            column--
        }
        draw(
            w,
            h,
            row,
            column,
            w / column - 0,
            h / row - 0
        )
    }

    /**
     * Border cells and the middle cross come from the inner loop. Each inner row also gets one
     * cell on each diagonal. With 13 columns of 83.08 px and 23 rows, ratio = 10 × 83.08 / 20 ≈
     * 41.54, so each row down shifts the diagonal cell half a column inward.
     */
    private fun draw(w: Float, h: Float, row: Int, column: Int, wight: Float, height: Float) {
        for (i in 0 until row) {
            // Only the row-2 inner rows take diagonal cells. They are passed as 0-based index i -
            // 1, so the diagonal spans exactly from column 1 to column column - 2.
            if (i != 0 && i != row - 1) {
                addRoundRect(
                    w,
                    h,
                    i - 1,
                    wight,
                    height,
                    wight,
                    height,
                    (column - 3) * wight / (row - 3)
                )
            }
            for (j in 0 until column) {
                // Because row and column are odd, row / 2 and column / 2 are the exact centre.
                // With 23 rows, row 11 has 11 rows on each side.
                if (i == 0 || i == row - 1 || j == 0 || j == column - 1 || i == row / 2 || j == column / 2) {
                    addRoundRect(i, j, wight, height)
                }
            }
        }
    }


    /**
     * Grid cell at (row, column). The rect goes to outTouchViews if it overlaps any cutout, else
     * to unTouchViews.
     */
    private fun addRoundRect(row: Int, column: Int, wight: Float, height: Float) {
        val rect = RectF(
            wight * column,
            height * row,
            wight * column + wight,
            height * row + height
        )
        if (inCutoutDisplay(rect)) {
            outTouchViews.add(rect)
        } else {
            unTouchViews.add(rect)
        }
    }

    /**
     * startX and startY are one cell, which skips the border. For inner row r, the left cell's x
     * is wight + r × ratio and its y is height × (r + 1). The right cell mirrors that x about the
     * view width, so the two make an X. Diagonal cells may overlap cross cells and are kept as
     * separate rects.
     */
    private fun addRoundRect(
        w: Float,
        h: Float,
        row: Int,
        wight: Float,
        height: Float,
        startX: Float,
        startY: Float,
        ratio: Float
    ) {
        val left = RectF(
            startX + row * ratio,
            height * row + startY,
            wight + startX + row * ratio,
            height * row + height + startY
        )
        if (inCutoutDisplay(left)) {
            outTouchViews.add(left)
        } else {
            unTouchViews.add(left)
        }
        val right = RectF(
            w - wight - startX - row * ratio,
            height * row + startY,
            w - startX - row * ratio,
            height * row + height + startY
        )
        if (inCutoutDisplay(right)) {
            outTouchViews.add(right)
        } else {
            unTouchViews.add(right)
        }
    }

    /**
     * True when a cell overlaps any cutout rect by containment either way or by intersection. With
     * safeInset empty it is always false.
     */
    private fun inCutoutDisplay(rectF: RectF): Boolean {
        safeInset.forEach {
            if (it.contains(rectF) || rectF.contains(it)) {
                return true
            } else if (RectF.intersects(it, rectF)) {
                return true
            }
        }
        return false
    }

    /**
     * True only when every rect overlaps a cutout; an empty list gives true.
     */
    private fun inCutoutDisplay(rectfs: List<RectF>): Boolean {
        rectfs.forEach {
            if (!inCutoutDisplay(it)) {
                return false
            }
        }
        return true
    }

    /**
     * Each branch loops over all pointers in the event, not only the one whose action fired.
     * needInvalidate batches the redraw to one call per event.
     */
    fun onViewTouchEvent(event: MotionEvent) {
        var needInvalidate = false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {
                for (i in 0 until event.pointerCount) {
                    // The path is created on first use. On a pointer-down, moveTo starts a new
                    // contour for every pointer still down, at its current spot.
                    moveLinePath.put(event.getPointerId(i), moveLinePath[event.getPointerId(i)] ?: Path())
                    moveLinePath[event.getPointerId(i)]?.moveTo(event.getX(i), event.getY(i))
                    moveLastX[event.getPointerId(i)] = event.getX(i)
                    moveLastY[event.getPointerId(i)] = event.getY(i)
                    // Every cell containing the point is moved, so overlapping cross and diagonal
                    // cells are all marked at once.
                    val removeUn =
                        unTouchViews.filter { it.contains(event.getX(i), event.getY(i)) }
                    isTouchViews.addAll(removeUn)
                    unTouchViews.removeAll(removeUn)
                    val removeOut =
                        outTouchViews.filter { it.contains(event.getX(i), event.getY(i)) }
                    isTouchViews.addAll(removeOut)
                    outTouchViews.removeAll(removeOut)
                    needInvalidate = true
                }

            }
            MotionEvent.ACTION_MOVE -> {
                for (i in 0 until event.pointerCount) {
                    // Moves under one cell mark touched cells once they reach half a cell;
                    // larger jumps only extend the line.
                    if (Math.abs(value(moveLastX[event.getPointerId(i)]) - event.getX(i)) < cellSize &&
                        Math.abs(value(moveLastY[event.getPointerId(i)]) - event.getY(i)) < cellSize
                    ) {
                        // Steps under half a cell leave the last point unchanged, so small drifts
                        // add up until they cross cellSize / 2.
                        if (Math.abs(
                                value(
                                    moveLastX[event.getPointerId(i)]
                                ) - event.getX(i)
                            ) >= cellSize / 2 ||
                            Math.abs(
                                value(
                                    moveLastY[event.getPointerId(i)]
                                ) - event.getY(i)
                            ) >= cellSize / 2
                        ) {
                            // The last point is the control point and the midpoint is the end.
                            // From (100, 100) to (150, 120) the curve ends at (125, 110), so the
                            // trail trails half a step behind the finger.
                            moveLinePath[event.getPointerId(i)]?.quadTo(
                                value(moveLastX[event.getPointerId(i)]),
                                value(moveLastY[event.getPointerId(i)]),
                                (event.getX(i) + value(moveLastX[event.getPointerId(i)])) / 2,
                                (event.getY(i) + value(moveLastY[event.getPointerId(i)])) / 2
                            )
                            moveLastX[event.getPointerId(i)] = event.getX(i)
                            moveLastY[event.getPointerId(i)] = event.getY(i)
                            val removeUn =
                                unTouchViews.filter {
                                    it.contains(
                                        event.getX(i),
                                        event.getY(i)
                                    )
                                }
                            isTouchViews.addAll(removeUn)
                            unTouchViews.removeAll(removeUn)
                            val removeOut =
                                outTouchViews.filter {
                                    it.contains(
                                        event.getX(i),
                                        event.getY(i)
                                    )
                                }
                            isTouchViews.addAll(removeOut)
                            outTouchViews.removeAll(removeOut)
                            needInvalidate = true
                        }
                    } else {
                        // Jumps of a full cell or more in either axis still extend the trail and
                        // reset the last point, but cells under the new point are not marked here.
                        moveLinePath[event.getPointerId(i)]?.quadTo(
                            value(moveLastX[event.getPointerId(i)]),
                            value(moveLastY[event.getPointerId(i)]),
                            (event.getX(i) + value(moveLastX[event.getPointerId(i)])) / 2,
                            (event.getY(i) + value(moveLastY[event.getPointerId(i)])) / 2
                        )
                        moveLastX[event.getPointerId(i)] = event.getX(i)
                        moveLastY[event.getPointerId(i)] = event.getY(i)
                        needInvalidate = true
                    }
                }
            }
            // Each remaining pointer's trail is closed with a straight line to its current
            // position, and the cell under it is marked.
            MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_UP -> {
                for (i in 0 until event.pointerCount) {
                    moveLinePath[event.getPointerId(i)]?.lineTo(event.getX(i), event.getY(i))
                    moveLastX[event.getPointerId(i)] = event.getX(i)
                    moveLastY[event.getPointerId(i)] = event.getY(i)
                    val removeUn =
                        unTouchViews.filter { it.contains(event.getX(i), event.getY(i)) }
                    isTouchViews.addAll(removeUn)
                    unTouchViews.removeAll(removeUn)
                    val removeOut =
                        outTouchViews.filter { it.contains(event.getX(i), event.getY(i)) }
                    isTouchViews.addAll(removeOut)
                    outTouchViews.removeAll(removeOut)
                    needInvalidate = true
                }

            }
        }
        if (needInvalidate) {
            invalidate()
        }
    }

    /**
     * The isNotEmpty check keeps this false before layout, when all lists are empty. Cells in
     * outTouchViews never block completion.
     */
    fun isFinish(): Boolean {
        return unTouchViews.isEmpty() && isTouchViews.isNotEmpty()
    }

    /**
     * A pointer id with no recorded position is treated as being at 0.
     */
    private fun value(value: Float?) = value?:0f

}
