/*
 * Shows a list of strings one line at a time and scrolls each line upward to reveal the next.
 * layoutLines turns each non-blank string into lines of per-character PlacedText and puts them in
 * lineQueue; onMeasure then rotates the queue once so that currentLine is drawn and the queue head
 * is the line that comes next. restartScroll schedules scrollTask three seconds later. scrollTask
 * animates scrollOffset over 500 ms, and when the animation ends it rotates the queue again and
 * reschedules. A click reports the text of the current line to an OnTextClickListener.
 */
package com.renralia.phone_recycle.viewcustom;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renralia.phone_recycle.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * 可点击滚动的 文字展示控件
 */

public class ScrollTextView extends View implements View.OnClickListener {

    /**
     * Runs scrollTask after a delay. onDetachedFromWindow sets it to null and onAttachedToWindow
     * creates it again.
     */
    Handler handler = new Handler();
    /**
     * Source strings, one per entry. Each one becomes one line or several lines, depending on
     * wrapWords.
     */
    private List<String> textContent;
    // 行高
    private float lineHeight;
    // 第一行基线
    private float baseline;

    // 画笔
    private Paint paint;
    // 当前View滚动到第几个坐标，用于动画
    private int scrollOffset;

    /**
     * Works as a ring of laid-out lines. Each advance polls the head into currentLine and offers
     * it back at the tail, so currentLine is also the last element and peek() gives the line that
     * follows it.
     */
    private Queue<List<PlacedText>> lineQueue;
    /**
     * The "..." characters, positioned from x = 0. Their total width is kept in ellipsisWidth,
     * which stays 0 when the ellipsis is not built.
     */
    private List<PlacedText> ellipsisChars;
    private float ellipsisWidth;
    /**
     * When true, each string is cut to a single line that fits the width. When false, a long
     * string is broken into several lines that scroll in turn.
     */
    private boolean wrapWords;
    private boolean ellipsisEnabled;

    public ScrollTextView(Context context) {
        this(context, null);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Style attributes override the defaults of black text at 16sp. Both boolean flags default
        // to true.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScrollTextLayout, defStyleAttr, 0);
        int textColor = 0xFF000000;
        // sp 16
        float textSize = spToPx(context, 16);
        if (a != null) {
            textColor = a.getColor(R.styleable.ScrollTextLayout_scrollTextColor, 0xFF000000);
            textSize = a.getDimension(R.styleable.ScrollTextLayout_scrollTextSize, textSize);
            wrapWords = a.getBoolean(R.styleable.ScrollTextLayout_scrollTextWrapWords, true);
            ellipsisEnabled = a.getBoolean(R.styleable.ScrollTextLayout_scrollTextEllipsis, true);
        }
        a.recycle();

        paint = new Paint();
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // fontMetrics.top is negative, so bottom - top is the full line height. With baseline =
        // -top, the top of the glyphs sits at y = 0 of the content area.
        lineHeight = fontMetrics.bottom - fontMetrics.top;
        baseline = -fontMetrics.top;

        lineQueue = new LinkedList<>();
        ellipsisChars = new ArrayList<>();

        setOnClickListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = 0;
        if (textContent != null && textContent.size() > 0) {
            int contentWidth = widthSize - getPaddingLeft() - getPaddingRight();

            width = layoutLines(contentWidth, textContent);
            // Moves the first laid-out line into currentLine and puts it back at the tail, so the
            // queue head is now the second line.
            currentLine = lineQueue.poll();
            lineQueue.offer(currentLine);
        }
        int measureWidth = widthSize;
        int measureHeight = heightSize;
        if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.UNSPECIFIED) {
            measureWidth = getPaddingLeft() + width + getPaddingRight();
        }
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            // With wrap_content the height is a single line plus vertical padding, because only
            // one line shows at a time.
            measureHeight = (int) (getPaddingBottom() + lineHeight + getPaddingTop());
        }

        setMeasuredDimension(measureWidth, measureHeight);
        // Every measure pass resets the three-second wait before the next scroll.
        restartScroll();
    }

    private List<PlacedText> currentLine;

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (currentLine != null && currentLine.size() > 0) {
            for (PlacedText pt : currentLine) {
                canvas.drawText(pt.text,
                        pt.left + getPaddingLeft(),
                        pt.baseline + getPaddingTop() + scrollOffset,
                        paint);
            }
        }
        // The next line is drawn one scroll step (lineHeight + paddingTop + paddingBottom) below
        // the current line. As scrollOffset falls to minus one step, it moves exactly into the
        // current line's place.
        if (lineQueue.size() > 1) {
            List<PlacedText> nextLine = lineQueue.peek();
            if (nextLine != null && nextLine.size() > 0) {
                for (PlacedText pt : nextLine) {
                    canvas.drawText(pt.text,
                            pt.left + getPaddingLeft(),
                            pt.baseline + getPaddingTop() + scrollOffset + lineHeight + getPaddingTop() + getPaddingBottom(),
                            paint);
                }
            }
        }
    }

    public void setTextContent(List<String> textContent) {
        // Layout is requested because the lines are rebuilt only in onMeasure.
        this.textContent = textContent;
        requestLayout();
        invalidate();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setTextSize(float size) {
        paint.setTextSize(size);
        // Line height and baseline depend on the text size, so they are recomputed here as in the
        // constructor, and the lines are laid out again by the requested layout.
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        lineHeight = fontMetrics.bottom - fontMetrics.top;
        baseline = -fontMetrics.top;
        requestLayout();
        invalidate();
    }

    // 刷新 滚动特效
    public synchronized void restartScroll() {
        // The field is cleared before cancel(). The end callback that cancel() triggers then fails
        // the animation == animator check and does not advance the queue.
        if (animator != null && animator.isRunning()) {
            ValueAnimator running = animator;
            animator = null;
            running.cancel();
        }
        handler.removeCallbacks(scrollTask);
        // Any earlier pending post is removed first, so only one scroll is ever waiting.
        handler.postDelayed(scrollTask, 3000);
    }

    ValueAnimator animator;

    Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            // With one line or none there is nothing to scroll to, so no animation starts and
            // nothing is rescheduled.
            if (lineQueue.size() > 1) {
                animator = ValueAnimator.ofFloat(0f, -1f);
                animator.setDuration(500);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Ignores the end of an animator that restartScroll has already replaced
                        // or cancelled.
                        if (animation != animator) return;
                        scrollOffset = 0;
                        // scrollOffset is reset before the rotation, so the new currentLine is
                        // drawn at rest in the same frame.
                        currentLine = lineQueue.poll();
                        lineQueue.offer(currentLine);
                        restartScroll();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // Puts the text back at rest. The end callback that follows is filtered by
                        // the identity check.
                        scrollOffset = 0;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float progress = (float) animation.getAnimatedValue();
                        // Progress goes from 0 to -1. For example, with lineHeight 40 and padding
                        // 10 at top and bottom, scrollOffset goes from 0 to -60 over 500 ms.
                        scrollOffset = (int) (progress * (lineHeight + getPaddingTop() + getPaddingBottom()));
                        invalidate();
                    }
                });
                animator.start();
            }

        }
    };

    private OnTextClickListener listener;

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        if (listener != null) {
            // The line is rebuilt from its per-character pieces, so a truncated line includes the
            // "..." characters. With no line yet, the listener gets an empty string.
            if (currentLine != null) {
                StringBuilder currentText = new StringBuilder();
                for (PlacedText pt : currentLine) {
                    currentText.append(pt.text);
                }
                listener.onTextClick(this, currentText.toString());
            } else {
                listener.onTextClick(this, "");
            }

        }
    }

    public String getCurrentText() {
        // Unlike onClick, this returns null when no line has been laid out.
        if (currentLine != null) {
            StringBuilder currentText = new StringBuilder();
            for (PlacedText pt : currentLine) {
                currentText.append(pt.text);
            }
            return currentText.toString();
        } else
            return null;
    }

    /**
     * One character, or one ellipsis dot, at a left offset and baseline relative to the padded
     * content area.
     */
    public class PlacedText {
        public String text;
        public float left;
        public float baseline;
    }

    /**
     * This is an overload of View.setOnClickListener. It stores only the text listener; the view
     * stays registered as its own View.OnClickListener.
     */
    public void setOnClickListener(OnTextClickListener listener) {
        this.listener = listener;
    }

    public interface OnTextClickListener {
        void onTextClick(View v, String currentTextContent);
    }

    /**
     * 为文字内容 进行行布局
     *
     * @param lineMaxWidth 行最大宽度
     * @param words        需要换行布局 的字符串
     */
    private int layoutLines(final float lineMaxWidth, List<String> words) {

        // Rebuilds lineQueue and returns the widest line in pixels, truncated to an int, which
        // onMeasure uses as the content width.
        final String ellipsisStr = "...";
        lineQueue.clear();
        ellipsisChars.clear();
        ellipsisWidth = 0;
        // The ellipsis is only used in single-line mode. In every other case ellipsisChars stays
        // empty and ellipsisWidth stays 0, so overflowing text is cut with nothing appended.
        if (wrapWords && ellipsisEnabled) {
            for (int i = 0; i < ellipsisStr.length(); i++) {
                char ch = ellipsisStr.charAt(i);
                float[] ellipsisPartWidth = new float[1];
                String ellipsisPart = String.valueOf(ch);
                // Widths are measured one char at a time. A character made of a surrogate pair is
                // therefore split into two pieces.
                paint.getTextWidths(ellipsisPart, ellipsisPartWidth);

                PlacedText pt = new PlacedText();
                pt.text = ellipsisPart;
                pt.left = ellipsisWidth;
                pt.baseline = baseline;
                ellipsisChars.add(pt);

                ellipsisWidth += ellipsisPartWidth[0];
            }
        }

        int actualWidth = 0;
        float lastLineWidth = 0f;
        int completeCount = 0;
        for (String str : words) {
            // Skips null, whitespace-only, "null" and "empty" entries, so they produce no line.
            if (isBlank(str)) continue;

            float x = 0f;
            // 每个字符串只占一行，超出宽度时截断
            if (wrapWords) {
                List<PlacedText> placedChars = new ArrayList<>();
                boolean ellipsisStart = false;
                float lineActualWidth = 0f;
                List<PlacedText> nextLine = new ArrayList<>();
                for (int i = 0; i < str.length(); i++) {
                    char ch = str.charAt(i);
                    float[] textWidth = new float[1];
                    String word = String.valueOf(ch);
                    paint.getTextWidths(word, textWidth);

                    PlacedText placedText = new PlacedText();
                    placedText.text = word;
                    placedText.left = x;
                    placedText.baseline = baseline;

                    x += textWidth[0];
                    // Example: width 100, ellipsisWidth 15, 10px chars. Chars 1-8 (x up to 80) are
                    // placed. Chars 9-10 (x 90 and 100) are held in nextLine. Char 11 (x 110) sets
                    // ellipsisStart, and "..." is drawn from 80 to 95.
                    if (x > lineMaxWidth - ellipsisWidth) {
                        // 超出屏幕后，开始加入省略号
                        if (x <= lineMaxWidth) {
                            // 预留出省略号的空间
                            nextLine.add(placedText);
                        } else {
                            ellipsisStart = true;
                            break;
                        }
                    } else {
                        placedChars.add(placedText);
                        lineActualWidth = x;
                    }
                }
                // On overflow the held characters are dropped and the ellipsis follows the last
                // character that fitted. If the string ends without overflowing, the held
                // characters are kept, because there was no need to reserve ellipsis space.
                if (ellipsisStart){
                    // 添加省略号
                    for (PlacedText etPt : ellipsisChars) {
                        PlacedText placedText = new PlacedText();
                        placedText.text = etPt.text;
                        placedText.left = etPt.left + lineActualWidth;
                        placedText.baseline = etPt.baseline;
                        placedChars.add(placedText);
                    }
                    // A truncated line counts as full width for actualWidth.
                    x = lineMaxWidth;
                }else
                    placedChars.addAll(nextLine);

                // actualWidth keeps the maximum width over all lines.
                if (x > actualWidth) actualWidth = (int) x;

                lineQueue.offer(placedChars);
                completeCount++;
            } else {
                // 将字符串 从 0 位置 尝试加入到第一行中
                List<PlacedText> line = new ArrayList<>();
                for (int i = 0; i < str.length(); i++) {
                    char ch = str.charAt(i);
                    float[] textWidth = new float[1];
                    String etStr = String.valueOf(ch);
                    paint.getTextWidths(etStr, textWidth);

                    PlacedText placedText = new PlacedText();
                    placedText.text = etStr;
                    placedText.left = x;
                    placedText.baseline = baseline;
                    x += textWidth[0];
                    // A character that crosses the edge starts a new line at left 0. The finished
                    // line is queued and x restarts at that character's width.
                    if (x > lineMaxWidth) {
                        // 换行
                        lineQueue.offer(line);
                        line = new ArrayList<>();

                        placedText.left = 0f;
                        placedText.baseline = baseline;
                        x = textWidth[0];
                        // Once a string has wrapped, its earlier lines used the full width.
                        lastLineWidth = lineMaxWidth;
                    }
                    line.add(placedText);
                }

                // Keeps x at least lastLineWidth, so a string that wrapped reports the full width
                // even when its last line is short.
                if (!(x > lastLineWidth))
                    x = lastLineWidth;
                lineQueue.offer(line);
                if (x > actualWidth) actualWidth = (int) x;
                completeCount++;
            }
            lastLineWidth = x;
        }

        return actualWidth;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The handler is created again after a detach that cleared it.
        if (handler == null) {
            handler = new Handler();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (animator != null && animator.isRunning()) {
            animator.cancel();
            animator = null;
        }
        // Removes a pending scroll so that scrollTask does not run after the view leaves the
        // window.
        handler.removeCallbacks(scrollTask);
        handler = null;
    }

    private float spToPx(Context mContext, float sp) {
        // scaledDensity includes the user's font scale, so 16sp grows with the system text size.
        return mContext.getResources().getDisplayMetrics().scaledDensity * sp;
    }

    private boolean isBlank(String el) {
        // Besides null and whitespace-only, an entry equal to "null" after trimming, or exactly
        // "empty", also counts as blank.
        return el == null || "".equals(el.trim()) || el.trim().length() == 0 || "null".equals(el.trim()) || "empty".equals(el);
    }
}
