/*
 * Draws a price trend as a row of labelled columns with two series: the given prices and a series
 * derived from them. setPoints stores the points, finds the highest and lowest highlighted prices,
 * computes the vertical offset and scale together with the view size recorded in onMeasure, builds
 * the derived series and requests a redraw. onDraw walks the points left to right, setting the
 * pointX, pointY and altPointY fields that the drawing helpers then read, so the helpers work only
 * inside that loop. The second-to-last point is drawn in orange, and the segment from it to the
 * last point is dashed.
 */
package com.renralia.phone_recycle.viewcustom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.renralia.phone_recycle.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

/**
 * Description  价格趋势图
 */

public class PriceFallChartView extends View {
    private Context context;
    private Bitmap grayBitmap;
    private Bitmap orangeBitmap;
    private Paint textPaint;
    private Paint orangePaint;
    private Paint whitePaint;
    private Paint bitmapPaint;
    private Paint dashPaint;
    private Paint orangeLinePaint;
    /**
     * These dp sizes are converted to pixels once in init, so after construction they hold pixel
     * values.
     */
    private int textSize = 12;// 字体大小
    private int iconOffset = 17;// icon x偏移量
    private int labelGap = 6;// 文字标题与底线距离
    private int labelOffsetX = 3;// 文字标题x偏移量
    private int strokeWidth = 1;// 线宽度
    private int padding = 10;// 四分图Padding;
    private int viewWidth;
    private int viewHeight;
    private int bitmapWidth;
    /**
     * The gray bitmap's size is used for the marker box of both icons and for the headroom above
     * the highest price.
     */
    private int bitmapHeight;
    // 价格最高
    private int maxPrice = -1;
    // 价格最低
    private int minPrice = -1;
    // 价格权重
    private float pixelsPerUnit = -1;
    /**
     * One column per point, viewWidth / points.size(); each point sits at the centre of its
     * column.
     */
    private float columnWidth = -1;
    // 顶点实心园半径
    private float pointRadius = 3;
    // 趋势图点数据
    private List<PricePoint> points = new ArrayList<>();
    // 降成新链接后数据
    private List<PricePoint> adjustedPoints = new ArrayList<>();
    // 价格最基准线偏移量.趋势图纵坐标不会从0开始
    private int priceOffset;
    // 第一个点坐标
    float pointX, pointY;
    // 下一个点坐标
    float nextX, nextPointY;
    // 降成新链接后第一个点坐标
    float altPointY;
    // 降成新链接后下一个点坐标
    float nextAltPointY;
    // 暂存画笔宽
    private float savedStrokeWidth;

    public PriceFallChartView(Context context) {
        super(context);
        init(context, null, -1, -1);
    }

    public PriceFallChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, -1, -1);
    }

    public PriceFallChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, -1);
    }

    public PriceFallChartView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this.context = context;

        // Converts the dp defaults to pixels; this must run before the paints below, which read
        // textSize and strokeWidth.
        pointRadius = DensityUtil.dip2px(pointRadius);
        textSize = DensityUtil.dip2px(textSize);
        iconOffset = DensityUtil.dip2px(iconOffset);
        labelGap = DensityUtil.dip2px(labelGap);
        labelOffsetX = DensityUtil.dip2px(labelOffsetX);
        padding = DensityUtil.dip2px(padding);
        strokeWidth = DensityUtil.dip2px(strokeWidth);

        dashPaint = new Paint();
        dashPaint.setColor(this.context.getResources().getColor(R.color.gray_text));
        dashPaint.setAntiAlias(true);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setTextSize(textSize);
        dashPaint.setStrokeWidth(strokeWidth);
        // Dash pattern of 10 px on and 10 px off in raw pixels, not dp, shared by the grey
        // dashPaint and orangeLinePaint for the last segment.
        PathEffect effects = new DashPathEffect(new float[]{10, 10, 10, 10}, 1);
        dashPaint.setPathEffect(effects);

        orangeLinePaint = new Paint();
        orangeLinePaint.setColor(this.context.getResources().getColor(R.color.light_orange));
        orangeLinePaint.setAntiAlias(true);
        orangeLinePaint.setStyle(Paint.Style.STROKE);
        orangeLinePaint.setTextSize(textSize);
        orangeLinePaint.setStrokeWidth(strokeWidth);
        orangeLinePaint.setPathEffect(effects);

        textPaint = new Paint();
        textPaint.setColor(this.context.getResources().getColor(R.color.gray_text));
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(textSize);
        textPaint.setStrokeWidth(strokeWidth);

        orangePaint = new Paint();
        orangePaint.setColor(this.context.getResources().getColor(R.color.light_orange));
        orangePaint.setAntiAlias(true);
        orangePaint.setStyle(Paint.Style.FILL);
        orangePaint.setTextSize(textSize);
        orangePaint.setStrokeWidth(strokeWidth);

        whitePaint = new Paint();
        whitePaint.setColor(Color.WHITE);
        whitePaint.setAntiAlias(true);
        whitePaint.setStyle(Paint.Style.FILL);
        whitePaint.setTextSize(textSize);
        whitePaint.setStrokeWidth(strokeWidth);

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Both drawables are cast to BitmapDrawable, so any other drawable type here would throw a
        // ClassCastException at construction.
        grayBitmap = ((BitmapDrawable) (context.getResources().getDrawable(R.drawable.price_gray))).getBitmap();
        orangeBitmap = ((BitmapDrawable) (context.getResources().getDrawable(R.drawable.price_orange))).getBitmap();
        bitmapHeight = grayBitmap.getHeight();
        bitmapWidth = grayBitmap.getWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Takes the spec sizes whatever the measure mode, then rescales, because the point
        // positions depend on the view size.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        viewWidth = width;
        viewHeight = height;

        // Runs with whatever prices and points are current at measure time; setPoints repeats it
        // once data arrives.
        computeScale();

        // 在onMeasure中一定要调用setMeasureDimension，否则会抛出运行时异常
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (points.size() > 0) {
            for (int n = 0; n < points.size(); n++) {
                PricePoint point = points.get(n);
                PricePoint altPoint = adjustedPoints.get(n);
                // Centre of column n: with viewWidth 600 and 4 points, columnWidth is 150 and the
                // points sit at x = 75, 225, 375 and 525.
                pointX = (columnWidth * (n + 1)) - columnWidth / 2;
                // 坐标系以左上包裹为原点[0,0]坐标.所以y要用 viewHeight+bottomY求出顶点在控制基准线上的位置
                pointY = viewHeight - (point.getPrice() - priceOffset) * pixelsPerUnit + bitmapHeight + pointRadius;
                // Both series share one scale: with minPrice 800, maxPrice 1200 and viewHeight
                // 400, priceOffset is 600 and pixelsPerUnit about 0.667, so 1200 lands at y =
                // bitmapHeight + pointRadius, leaving room for the marker above, and 800 about 267
                // px lower.
                altPointY = viewHeight - (altPoint.getPrice() - priceOffset) * pixelsPerUnit + bitmapHeight + pointRadius;

                // The second-to-last point is the emphasised one: its name, marker and price label
                // use orange or white instead of grey.
                if (n != points.size() - 2) {
                    canvas.drawText(point.getName(), pointX, viewHeight - textSize, textPaint);
                } else {
                    canvas.drawText(point.getName(), pointX, viewHeight - textSize, orangePaint);
                }
                // 高亮最高最低点标识线
                drawHighlightLine(canvas, point);
                // Only highlighted points get a segment, circles, marker and price label; the
                // others show just their name and, when their price equals maxPrice or minPrice, a
                // horizontal line.
                if (point.isHighlighted()) {
                    // 到下一个点的连接线
                    drawSegment(canvas, n);
                    // 空心圆
                    orangePaint.setStyle(Paint.Style.STROKE);
                    // Circles use the same x + textSize/2 and y + viewHeight/100 offsets as the
                    // segments, so segment ends meet circle centres; both are integer divisions.
                    canvas.drawCircle(pointX + textSize / 2, pointY + viewHeight / 100, pointRadius, orangePaint);
                    textPaint.setStyle(Paint.Style.STROKE);
                    canvas.drawCircle(pointX + textSize / 2, altPointY + viewHeight / 100, pointRadius, textPaint);
                    // The paints go back to FILL because the same paints draw text later in this
                    // loop and on later passes.
                    orangePaint.setStyle(Paint.Style.FILL);
                    textPaint.setStyle(Paint.Style.FILL);
                    // 价格图标
                    drawMarker(canvas, n);
                    // 价格标签
                    drawPriceLabel(canvas, n, point);
                }
            }
        }
    }

    // 价格图标
    private void drawMarker(Canvas canvas, int n) {
        // rect用于实现bitmap的压缩
        Rect rect = new Rect((int) (pointX - bitmapWidth / 2 + iconOffset),
                (int) (pointY - bitmapHeight - pointRadius),
                (int) (pointX + iconOffset + bitmapWidth / 2),
                (int) (pointY - pointRadius));
        // The bitmap is scaled into a box of the gray bitmap's size, shifted right by iconOffset
        // and ending pointRadius above pointY; the emphasised point gets the orange icon.
        if (n != points.size() - 2) {
            canvas.drawBitmap(grayBitmap, null, rect, bitmapPaint);
        } else {
            canvas.drawBitmap(orangeBitmap, null, rect, bitmapPaint);
        }
    }

    // 价格标签
    private void drawPriceLabel(Canvas canvas, int n, PricePoint point) {
        // Stroke widths are saved, set to 1 for the price text and restored afterwards, so the
        // widths set in init remain for the other drawing calls.
        float textStrokeWidth = textPaint.getStrokeWidth();
        float whiteStrokeWidth = whitePaint.getStrokeWidth();
        textPaint.setStrokeWidth(1);
        whitePaint.setStrokeWidth(1);
        if (n != points.size() - 2) {
            canvas.drawText("" + point.getPrice(), pointX + labelOffsetX, pointY - pointRadius - labelGap, textPaint);
        } else {
            canvas.drawText("" + point.getPrice(), pointX + labelOffsetX, pointY - pointRadius - labelGap, whitePaint);
        }
        textPaint.setStrokeWidth(textStrokeWidth);
        whitePaint.setStrokeWidth(whiteStrokeWidth);
    }

    // 高亮最高最低点标识线
    private void drawHighlightLine(Canvas canvas, PricePoint point) {
        // Kept in a field rather than a local, and restored before returning. maxPrice and
        // minPrice come only from highlighted points, but any point whose price equals either one
        // gets the full-width line.
        savedStrokeWidth = textPaint.getStrokeWidth();
        textPaint.setStrokeWidth(1);
        if (point.getPrice() == maxPrice || point.getPrice() == minPrice) {
            canvas.drawLine(0, pointY + viewHeight / 100, viewWidth, pointY + viewHeight / 100, textPaint);
        }
        textPaint.setStrokeWidth(savedStrokeWidth);
    }

    private void drawSegment(Canvas canvas, int n) {
        // The last point has no successor, so no segment starts from it.
        if (n != (points.size() - 1)) {
            // The next point's position uses the same formulas as onDraw; this method relies on
            // pointX, pointY and altPointY having been set there for point n.
            nextX = (columnWidth * (n + 2)) - columnWidth / 2;
            nextPointY = viewHeight - (points.get(n + 1).getPrice() - priceOffset) * pixelsPerUnit + bitmapHeight + pointRadius;
            nextAltPointY = viewHeight - (adjustedPoints.get(n + 1).getPrice() - priceOffset) * pixelsPerUnit + bitmapHeight + pointRadius;
            // 绘制连线部分，倒数第二个点之后为虚线
            if (n != points.size() - 2) {
                canvas.drawLine(pointX + textSize / 2, pointY + viewHeight / 100, nextX + textSize / 2, nextPointY + viewHeight / 100, orangePaint);
                canvas.drawLine(pointX + textSize / 2, altPointY + viewHeight / 100, nextX + textSize / 2, nextAltPointY + viewHeight / 100, textPaint);
            } else {
                // Paths drawn with dashed paints: orange for the main series and grey for the
                // derived one.
                Path path = new Path();
                path.moveTo(pointX + textSize / 2, pointY + viewHeight / 100);
                path.lineTo(nextX + textSize / 2, nextPointY + viewHeight / 100);
                canvas.drawPath(path, orangeLinePaint);
                Path pathGray = new Path();
                pathGray.moveTo(pointX + textSize / 2, altPointY + viewHeight / 100);
                pathGray.lineTo(nextX + textSize / 2, nextAltPointY + viewHeight / 100);
                canvas.drawPath(pathGray, dashPaint);
            }
        }
    }

    /**
     * Returns the internal list itself; changes made through it rebuild neither adjustedPoints nor
     * the scale.
     */
    public List<PricePoint> getPoints() {
        return points;
    }

    public void setPoints(List<PricePoint> list) {
        // A null or empty list only clears and redraws; maxPrice, minPrice and adjustedPoints keep
        // their old values, which onDraw does not read while points is empty.
        if (list == null || list.size() == 0) {
            points.clear();
            this.invalidate();
            return;
        }
        points.clear();
        // Both are reset to -1 and stay -1 when no point is highlighted.
        maxPrice = -1;
        minPrice = -1;
        points.addAll(list);
        // 最低价格初始值
        for (PricePoint point : points) {
            if (point.isHighlighted()) {
                minPrice = point.getPrice();
                break;
            }
        }
        // 找最高最低价格
        for (PricePoint point : points) {
            // Only highlighted points count: prices 900, 1200 and 800, all highlighted, plus 500
            // not highlighted, give maxPrice 1200 and minPrice 800.
            if (point.isHighlighted()) {
                maxPrice = point.getPrice() > maxPrice ? point.getPrice() : maxPrice;
                minPrice = point.getPrice() < minPrice ? point.getPrice() : minPrice;
            }
        }
        // Scaling uses the view size from the last onMeasure. adjustedPoints is rebuilt here so it
        // holds one entry per point, because onDraw indexes both lists with the same n.
        this.computeScale();
        this.computeAdjustedPoints();
        this.invalidate();
    }

    /**
     * 计算最新连接点
     */
    public void computeAdjustedPoints() {
        // Each price is multiplied by 0.97 and truncated to int, with an extra factor at index 1
        // and index 2. A price of 1000 gives 970, 974 at index 1 and 955 at index 2; names and
        // highlight flags are copied unchanged.
        adjustedPoints.clear();
        for (int n = 0; n < points.size(); n++) {
            PricePoint point = points.get(n);
            int newPrice = (int) (point.getPrice() * 0.97);
            if (n == 1) {
                newPrice = (int) (newPrice * 1.005);
            } else if (n == 2) {
                newPrice = (int) (newPrice * 0.985);
            }
            PricePoint pricePoint = new PricePoint(point.getName(), newPrice, point.isHighlighted());
            adjustedPoints.add(pricePoint);
        }
    }


    /**
     * 计算价格偏移量和价格权重
     */
    private void computeScale() {
        // Three quarters of minPrice in integer arithmetic, so the vertical axis starts there
        // rather than at 0. pixelsPerUnit then maps the span from priceOffset up to maxPrice onto
        // viewHeight.
        this.priceOffset = minPrice * 3 / 4;
        this.pixelsPerUnit = (float) viewHeight / (maxPrice - priceOffset);
        this.columnWidth = (float) viewWidth / points.size();
    }

    /**
     * Description  趋势图点数据
     */

    public static class PricePoint {
        private String name;
        private int price;
        /**
         * Decides whether onDraw gives the point a segment, circles, marker and price label, and
         * whether setPoints counts it toward maxPrice and minPrice.
         */
        private boolean highlighted;

        public PricePoint() {
        }

        /**
         * This constructor is the only place the fields are set; the no-argument constructor
         * leaves name null, price 0 and highlighted false.
         */
        public PricePoint(String name, int price, boolean highlighted) {
            this.name = name;
            this.price = price;
            this.highlighted = highlighted;
        }

        public String getName() {
            return name;
        }

        public int getPrice() {
            return price;
        }

        public boolean isHighlighted() {
            return highlighted;
        }
    }
}
