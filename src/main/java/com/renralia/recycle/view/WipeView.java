/*
 * Presents a wipe test: onMeasure strokes four edge bands and two diagonals in gray into an
 * offscreen mask, and touch drags build a path that onDraw paints onto the mask in blue. After
 * each finger lift, percentCheck runs on a new thread and counts gray and blue pixels. At 99% blue
 * it marks the view wiped, stops drawing the mask and calls onWipeComplete; below that it arms a
 * ten-second message that calls onWipeReset unless another touch comes first. A double tap within
 * 300 ms also calls onWipeReset. The view's monitor guards the mask and wiped between the UI and
 * checker threads.
 */
package com.renralia.recycle.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.util.DensityUtil;

import com.renralia.recycle.util.Logger;

public class WipeView extends View {
    /**
     * percentCheck compares pixels to this value exactly, so anti-aliased edge pixels with any
     * other value count as neither gray nor wiped.
     */
    private static final int WIPE_COLOR = Color.parseColor("#0099FF");
    private Path wipePath;
    private int brushWidth;
    private int brushExtra;
    private int lastX;
    private int lastY;
    private int downX;
    private int downY;
    Paint grayPaint;
    private Bitmap maskBitmap;
    private Canvas maskCanvas;
    private Paint pathPaint ;
    /**
     * Set only by percentCheck, and nothing here sets it back, so once it is true the mask is no
     * longer drawn.
     */
    private boolean wiped;
    private int tapCount;

    private Timer tapTimer;
    private long lastTapTime;

    public interface WipeTriggerListener {
        public void onWipeComplete();
        public void onWipeReset();
    }
    /**
     * Its methods are called without a null check from touch handling, the handler and
     * percentCheck, so it must be set before the view receives touches.
     */
    private WipeTriggerListener wipeListener  = null;

    public WipeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pathPaint = new Paint();
        wipePath = new Path();
        tapTimer = new Timer();



        init();
    }
    public void setWipeTrigger(WipeTriggerListener listeneer) {
        this.wipeListener = listeneer;
    }

    public WipeView(Context context) {
        this(context, null);
    }

    public WipeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        wipePath = new Path();
        brushWidth = DensityUtil.dip2px(42);
        brushExtra = DensityUtil.dip2px(16);

        initPaint();
        setBackgroundColor(Color.WHITE);
    }

    /**
     * Clears the tap state 350 ms after a first tap, posted through the handler so the change runs
     * on the handler's thread rather than the Timer thread. Example: a second tap at 320 ms is
     * counted, but it is too slow to trigger a reset and only clears the state.
     */
    private void initTapTimer(){
        tapTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        tapCount = 0;
                        lastTapTime = 0;
                    }
                });
            }
        }, 350);
    }



    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // The whole path is repainted onto the mask on every draw, since it is never cleared; once
        // wiped, nothing is drawn and the white background shows.
        if (!wiped) {
            maskCanvas.drawPath(wipePath, pathPaint);
            canvas.drawBitmap(maskBitmap, 0, 0, null); // onDraw bitmap to view
        }
    }


    /**
     * Any message calls onWipeReset. Only what=1 is sent, by percentCheck, and it is removed on
     * the next touch down or on detach.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            wipeListener.onWipeReset();
        }
    };
    private Runnable percentCheck = new Runnable() {
        @Override
        public void run() {
            int width;
            int height;
            int[] pixels;
            synchronized (WipeView.this) {
                // The copy is taken under the same lock that onDraw and onMeasure hold, so the
                // bitmap is neither replaced nor drawn into while it is read.
                Bitmap bitmap = maskBitmap;
                width = bitmap.getWidth();
                height = bitmap.getHeight();
                pixels = new int[width * height];
                bitmap.getPixels(pixels, 0/* offset */, width /* stride */, 0, 0, width, height);
            }
            float grayCount = 0;
            float wipedCount = 0;
            float count = 0;
            int percent = 0;
            for (int x = 0; x < width; x++) {                  // X坐标位置，从0开始
                for (int y = 0; y < height; y++) {             // Y坐标位置，从0开始
                    int pixColor = pixels[x+y*width];            // 该点的颜色值
                    if (pixColor == Color.GRAY){
                        grayCount ++;
                    } else {
                        if (pixColor == WIPE_COLOR) {
                            wipedCount ++;
                        }
                    }
                }
            }
            count = grayCount + wipedCount;
            if (wipedCount > 0 && count >0) {
                // Per mille: 5 gray and 495 blue pixels give 495*1000/500=990, just enough to
                // complete.
                percent = (int)(wipedCount * 1000 / count );
                Logger.log("Percent: " + percent);
                if (percent >= 990) {
                    synchronized (WipeView.this) {
                        // Checked and set under the lock so that two checker threads from quick
                        // lifts cannot both report completion.
                        if (wiped) {
                            return;
                        }
                        wiped = true;
                    }
                    postInvalidate();
                    wipeListener.onWipeComplete();
                } else {
                    // Each lift below the threshold queues another message; removeMessages(1) in
                    // ACTION_DOWN drops them all.
                    handler.sendEmptyMessageDelayed(1, 10*1000);
                }
            }

        }
    };

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // The mask is rebuilt on every measure, discarding earlier blue, while the path survives
        // and is painted again on the next draw.
        maskBitmap = Bitmap.createBitmap(width, height,Config.ARGB_8888);
        maskCanvas = new Canvas(maskBitmap);      // 新建一个空白图片

        grayPaint =new Paint();//gray paint
        grayPaint.setColor(Color.GRAY);
        grayPaint.setStyle(Style.STROKE);
        grayPaint.setStrokeJoin(Paint.Join.ROUND);
        grayPaint.setStrokeCap(Paint.Cap.ROUND);
        grayPaint.setStrokeWidth(brushWidth);

        // Inset by half the stroke so each edge band lies fully inside the bitmap: with brushWidth
        // 120 px the bottom line runs at height-60, and its stroke ends at the edge.
        int half = brushWidth/2;
        // 绘制四边和两条对角线
        maskCanvas.drawLine(0, height - half, width, height - half, grayPaint);
        maskCanvas.drawLine(width - half, 0, width - half, height, grayPaint);
        maskCanvas.drawLine(0 + half, 0, 0 + half, height, grayPaint);
        maskCanvas.drawLine(0, 0 + half, width, 0 + half, grayPaint);
        maskCanvas.drawLine(0, 0, width, height, grayPaint);
        maskCanvas.drawLine(width, 0, 0, height, grayPaint);

        maskCanvas.drawBitmap(maskBitmap, 0, 0, null);
    }
    private void initPaint() {
        pathPaint.setAntiAlias(true);
        pathPaint.setDither(true);
        pathPaint.setColor(WIPE_COLOR);
        pathPaint.setStyle(Style.STROKE);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);

        pathPaint.setStrokeWidth(brushWidth + brushExtra);
        // SRC_ATOP keeps the destination's alpha; the new mask is transparent except for the gray
        // strokes, so blue lands only on them.
        pathPaint.setXfermode(new PorterDuffXfermode(Mode.SRC_ATOP));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int tapX = (int) event.getX();
        int tapY = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                handler.removeMessages(1);
                lastX = tapX;
                lastY = tapY;
                wipePath.moveTo(lastX, lastY);

                downY = tapY;
                downX = tapX;
                tapCount ++;
                if (tapCount == 1) {
                    lastTapTime = System.currentTimeMillis();
                    initTapTimer();
                } else if (tapCount >= 2) {
                    if ( System.currentTimeMillis() - lastTapTime <= 300) {
                        wipeListener.onWipeReset();
                    }
                    tapCount = 0;
                    lastTapTime = 0;

                }
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = Math.abs(tapX - lastX);
                int dy = Math.abs(tapY - lastY);
                // A move adds a segment only when it shifts more than 3 px on either axis, but the
                // reference point advances on every move.
                if (dx > 3 || dy > 3) {
                    wipePath.lineTo(tapX, tapY);
                }
                lastX = tapX;
                lastY = tapY;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // A lift more than 20 px from the down point counts as a drag, not a tap, and
                // cancels a pending double tap.
                boolean vUp = Math.abs(tapY - downY) > 20;
                boolean hUp = Math.abs(tapX-downX) > 20;
                if (vUp || hUp) {
                    tapCount = 0;
                    lastTapTime = 0;
                }
                new Thread(percentCheck).start();
            default:
                break;
        }
        return true;
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops any pending reset so onWipeReset is not called after the view leaves the window.
        handler.removeMessages(1);
    }
}
