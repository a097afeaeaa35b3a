/*
 * Draws a filled circle, a gray border circle, a colored arc and a centered percentage label,
 * animating the arc and label up toward a target one percent at a time. setProgress stores the
 * target and requests a redraw. Each onDraw then adds one percent, grows the arc by 3.6 degrees
 * and reschedules itself 10 ms later until the target is reached. onMeasure fixes a square size,
 * may shrink the radius, and rebuilds the ringBounds that onDraw reads.
 */
package com.renralia.recycle.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.renralia.recycle.R;

public class PercentageRing extends View {
    //中心X坐标
    private int centerX;
    //中心Y坐标
    private int centerY;
    //圆半径
    private int radius;
    //文本字体大小
    private int textSizePx;
    //当前显示的进度
    private int currentProgress;
    //目标进度
    private int targetProgress;

    //圆背景色
    private int circleBackgroundColor;
    private Paint circlePaint;
    //圆背景边框
    private Paint borderPaint;
    //中间文字色
    private int textColor;
    private Paint textPaint;
    //环色
    private int ringColor;
    private Paint ringPaint;
    //环绘制区域
    private RectF ringBounds;
    //绘制环起始角度
    private float startAngle;
    //绘制环弧度
    private float sweepAngle;

    /**
     * This constructor and the one-argument one read no attributes, so the colors stay 0 (fully
     * transparent) and the radius stays 0, and the text size and strokes derived from it are 0 as
     * well.
     */
    public PercentageRing(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    public PercentageRing(Context context, AttributeSet attrs) {
        super(context, attrs);
        //读取自定义参数
        TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.PercentageRing);
        circleBackgroundColor = typeArray.getColor(R.styleable.PercentageRing_circleBackground, 0xFFAFB4DB);
        ringColor = typeArray.getColor(R.styleable.PercentageRing_ringColor, 0xFF6950A1);
        // The default of 60 is in pixels and is used without density scaling.
        radius = typeArray.getDimensionPixelSize(R.styleable.PercentageRing_radius, 60);
        textColor = typeArray.getColor(R.styleable.PercentageRing_textColor, 0xffffffff);
        typeArray.recycle();

        initPaints(context);
    }

    public PercentageRing(Context context) {
        super(context);
        initPaints(context);
    }

    /**
     * Must run after the attributes are read, because each paint copies a color and its sizes come
     * from radius; with radius 60 the text is 30 px, its stroke 1.5, and both ring strokes 9.
     */
    private void initPaints(Context context) {
        // -90 starts the arc at the top, since drawArc measures angles clockwise from the 3
        // o'clock position.
        startAngle = -90;
        sweepAngle = 0;
        currentProgress = 0;


        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(circleBackgroundColor);
        circlePaint.setStyle(Style.FILL);


        textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Style.FILL);
        textPaint.setStrokeWidth((float)(0.025*radius));
        textPaint.setTextSize(radius/2);
        textPaint.setTextAlign(Align.CENTER);



        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(ringColor);
        ringPaint.setStyle(Style.STROKE);
        ringPaint.setStrokeWidth((float) (radius*0.15));


        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(0xFF9298A6);
        borderPaint.setStyle(Style.STROKE);
        borderPaint.setStrokeWidth((float) (radius*0.15));

        textSizePx = (int)textPaint.getTextSize();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //宽高都按宽度规格测量
        int viewWidth = measureDimension(widthMeasureSpec);
        // The height spec is never consulted, so a fixed or wrap_content height is ignored.
        int viewHeight = measureDimension(widthMeasureSpec);
        //设置大小
        setMeasuredDimension(viewWidth, viewHeight);

        //获取中心点坐标
        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;

        //如果控件尺寸比传入的半径小，重新设置半径
        if (radius > centerX) {
            radius = centerX;
            radius = (int) (centerX - (radius*0.075));
            textPaint.setStrokeWidth((float)(0.025*radius));
            textPaint.setTextSize(radius/2);
            ringPaint.setStrokeWidth((float) (radius*0.075));
            textSizePx = (int)textPaint.getTextSize();
        }

        //环绘制区域
        ringBounds = new RectF(
            centerX - radius,
            centerY - radius,
            centerX + radius,
            centerY + radius);
    }

    private int measureDimension(int measureSpec) {
        //结果
        int result = 0;
        //解析
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {	//精确模式，尺寸是多少就是多少
            result = specSize;
        } else {
            //默认设定为直径的1.075倍
            result = (int) (1.075*radius*2);
            if (specMode == MeasureSpec.AT_MOST) {	//最大尺寸，取默认尺寸和最大尺寸中最小的那个
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //绘制圆
        canvas.drawCircle(centerX, centerY, radius, circlePaint);
        //绘制圆背景边框
        canvas.drawCircle(ringBounds.centerX(), ringBounds.centerY(), ringBounds.width()/2, borderPaint);
        //绘制环
        canvas.drawArc(ringBounds, startAngle, sweepAngle, false, ringPaint);
        //绘制文本
        canvas.drawText(String.valueOf(currentProgress) + "%", centerX, centerY + textSizePx/4, textPaint);

        //更新百分比直到和传入参数一致
        if(currentProgress < targetProgress) {
            currentProgress ++;
            sweepAngle += 3.6;
            //延时重现
            this.postInvalidateDelayed(10);
        }
    }

    /**
     * 设置进度
     */
    public void setProgress(int progress) {
        // postInvalidate lets this be called from any thread; the step-by-step animation is then
        // driven from onDraw.
        targetProgress =  progress;
        postInvalidate();
    }

}
