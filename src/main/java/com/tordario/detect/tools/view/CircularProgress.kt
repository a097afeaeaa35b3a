/*
 * setProgress clamps the value and asks for a redraw. onDraw recomputes the stroke width and the
 * arc bounds from the current size each time, so the ring follows layout changes.
 */
package com.tordario.detect.tools.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * Ring progress: a grey track with a blue arc from the top, clockwise, for 0..100 %.
 */
class CircularProgress @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var progress = 0

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#8E99AA")
        style = Paint.Style.STROKE
    }

    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#2496FF")
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }

    private val oval = RectF()

    fun setProgress(progress: Int) {
        // Out-of-range values are clamped, not rejected: 150 draws as 100 and -5 as 0.
        this.progress = progress.coerceIn(0, 100)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val size = minOf(width, height).toFloat()
        val stroke = size / 16
        trackPaint.strokeWidth = stroke
        progressPaint.strokeWidth = stroke
        // The bounds are inset by half a stroke so the ring stays inside the centered square. For
        // a 200x160 view: size is 160, stroke is 10, and the bounds are 25, 5, 175, 155.
        oval.set(
            (width - size) / 2 + stroke / 2, (height - size) / 2 + stroke / 2,
            (width + size) / 2 - stroke / 2, (height + size) / 2 - stroke / 2
        )
        canvas.drawArc(oval, 0f, 360f, false, trackPaint)
        // The start angle of -90 degrees is 12 o'clock, and a positive sweep runs clockwise.
        // Progress 25 gives 25 * 360 / 100 = 90 degrees, a quarter ring.
        canvas.drawArc(oval, -90f, progress * 360f / 100, false, progressPaint)
    }
}
