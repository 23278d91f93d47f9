/*
 * Draws monitoring values as a horizontally scrolling line chart, with value, date and time labels
 * and a point coloured by each value's state. setData copies and sorts the list. onDraw then
 * places the points one step apart, where a step is the view width divided by data_per_page, and
 * shifts them left by offset. Touch drags change offset within the range clampOffset allows and
 * report it to OnChartScrollListener, while onScroll takes an offset from another chart.
 * OnReachRightEdgeListener is called once per data set when a drag reaches the far end, and the y
 * range comes from max_value/min_value or from the data.
 */
package com.syvovio.tty.doctor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.db.domain.ChartData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 监测数据折线图：最新的数据在最左边，左右滑动翻看，滑到右边缘时回调以加载更早的数据
 */
public class ChartView extends View implements ChartScrollView.Scrollable {

    /** 未在xml中设置max_value/min_value时按数据自动取范围 */
    private float maxValue;
    private float minValue;
    /**
     * Points per view width. stepWidth treats values below 1 as 1.
     */
    private int dataPerPage;
    private String title;
    private String unit;
    /**
     * Becomes the precision in the "%.Nf" value format in onDraw.
     */
    private int decimalPointSize = 1;

    private List<ChartData> dataList = new ArrayList<ChartData>();

    /** 向左滑过的距离，0为最新数据在最左 */
    private float offset;
    /**
     * Set only once a drag passes touchSlop, so a tap does not count as a scroll.
     */
    private boolean scrolling;
    private float downX;
    /**
     * x of the previous move event. Each drag delta is measured from here, not from downX.
     */
    private float lastX;
    private int touchSlop;
    /** 本次数据已回调过到达右边缘 */
    private boolean rightEdgeReached;

    private OnChartScrollListener chartScrollListener;
    private OnReachRightEdgeListener reachRightEdgeListener;

    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private EmptyDataPainter emptyDataPainter;
    private SimpleDateFormat dayFormat = new SimpleDateFormat("MM-dd", Locale.getDefault());
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    public ChartView(Context context) {
        this(context, null);
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.cus_chart_view);
        // NaN marks a bound as unset, so onDraw can tell which bound to take from the data.
        maxValue = ta.getFloat(R.styleable.cus_chart_view_max_value, Float.NaN);
        minValue = ta.getFloat(R.styleable.cus_chart_view_min_value, Float.NaN);
        dataPerPage = ta.getInt(R.styleable.cus_chart_view_data_per_page, 7);
        title = ta.getString(R.styleable.cus_chart_view_title);
        unit = ta.getString(R.styleable.cus_chart_view_unit);
        ta.recycle();

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float textSize = getResources().getDimension(R.dimen.font_size_thirteen);
        textPaint.setTextSize(textSize);
        textPaint.setColor(getResources().getColor(R.color.text_color_black));
        // Line width follows the text size, e.g. 39 px text gives 6.5 px lines.
        linePaint.setStrokeWidth(textSize / 6);
        linePaint.setColor(getResources().getColor(R.color.chart_view_color_normal));
        gridPaint.setStrokeWidth(1);
        gridPaint.setColor(getResources().getColor(R.color.text_color_grey));
    }

    /**
     * @param keepOffset true keeps the scroll position, as when older data was added at the
     *                   right end; false goes back to the newest data
     */
    public void setData(List<ChartData> list, boolean keepOffset) {
        // Copied so that sorting leaves the caller's list in its order and later changes to that
        // list do not reach the chart.
        dataList = new ArrayList<ChartData>(list);
        Collections.sort(dataList, new ChartDataComparator(this));
        // A new data set may be longer, so the right-edge callback can fire again.
        rightEdgeReached = false;
        if (!keepOffset) {
            offset = 0;
        }
        // Clamped against the new length. Before the first layout getWidth is 0, so the range is
        // 0..0 and the offset becomes 0.
        offset = clampOffset(offset);
        invalidate();
    }

    /** 数值显示的小数位数 */
    public void setDecimalPointSize(int size) {
        decimalPointSize = size;
        invalidate();
    }

    public void setOnChartScrollListener(OnChartScrollListener listener) {
        chartScrollListener = listener;
    }

    public void setOnReachRightEdgeListener(OnReachRightEdgeListener listener) {
        reachRightEdgeListener = listener;
    }

    /**
     * Follows the scroll of a linked chart; the chart that scrolled itself is left as it is.
     */
    public void onScroll(ChartView view, float offset) {
        if (view != this) {
            // Clamped to this chart's own range, which differs when the charts hold different
            // amounts of data or have different widths.
            this.offset = clampOffset(offset);
            invalidate();
        }
    }

    @Override
    public boolean isScrolling() {
        return scrolling;
    }

    private float stepWidth() {
        // E.g. 700 px wide with 7 per page gives 100 px per point.
        return (float) getWidth() / Math.max(1, dataPerPage);
    }

    private float clampOffset(float value) {
        // The maximum is the total content width minus the view width, e.g. 10 points of 100 px in
        // a 700 px view give 300. With 7 or fewer points it is 0, and the chart cannot scroll.
        float maxOffset = Math.max(0, dataList.size() * stepWidth() - getWidth());
        return Math.max(0, Math.min(maxOffset, value));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Made again for the new size, and the offset is clamped again because the step width has
        // changed.
        emptyDataPainter = new EmptyDataPainter(w, h);
        offset = clampOffset(offset);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                lastX = x;
                // Returning true on DOWN is needed to receive the MOVE and UP events that follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling && Math.abs(x - downX) > touchSlop) {
                    scrolling = true;
                    // lastX is reset here so the slop distance already moved is not applied as one
                    // jump.
                    lastX = x;
                }
                if (scrolling) {
                    // Moving the finger left gives a positive dx and brings later points in the
                    // list into view.
                    scrollChart(lastX - x);
                    lastX = x;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ending or cancelling a gesture means the next one must pass the slop check
                // again.
                scrolling = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void scrollChart(float dx) {
        // E.g. offset 250, dx 80 and a maximum of 300 give 300.
        float newOffset = clampOffset(offset + dx);
        // The listener hears only real changes, so a drag held at an end sends nothing.
        if (newOffset != offset) {
            offset = newOffset;
            invalidate();
            if (chartScrollListener != null) {
                chartScrollListener.onChartScroll(this, offset);
            }
        }
        // Dragging towards older data at the end asks once for more.
        if (dx > 0 && !rightEdgeReached && !dataList.isEmpty() && offset >= clampOffset(Float.MAX_VALUE)) {
            // clampOffset(Float.MAX_VALUE) is the largest offset. When all points fit it is 0, so
            // the first leftward drag past the slop fires the callback, and nothing more fires
            // until setData.
            rightEdgeReached = true;
            if (reachRightEdgeListener != null) {
                reachRightEdgeListener.onReachRightEdge(this);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textHeight = textPaint.getTextSize();
        // Three text heights are kept free above for the title and below for the date and time
        // rows.
        float top = textHeight * 3;
        float bottom = getHeight() - textHeight * 3;

        if (title != null) {
            canvas.drawText(unit == null ? title : title + "(" + unit + ")", textHeight / 2, textHeight * 1.5f, textPaint);
        }
        if (dataList.isEmpty()) {
            if (emptyDataPainter != null) {
                emptyDataPainter.onDraw(canvas);
            }
            return;
        }

        float max = maxValue;
        float min = minValue;
        // Each unset bound is filled from the data on its own, so a set max_value with no
        // min_value still uses the data minimum.
        if (Float.isNaN(max) || Float.isNaN(min)) {
            float dataMax = -Float.MAX_VALUE;
            float dataMin = Float.MAX_VALUE;
            for (ChartData data : dataList) {
                dataMax = Math.max(dataMax, data.getValue());
                dataMin = Math.min(dataMin, data.getValue());
            }
            if (Float.isNaN(max)) {
                max = dataMax;
            }
            if (Float.isNaN(min)) {
                min = dataMin;
            }
        }
        // Keeps the division below from using a zero range. E.g. all values 5 give the range 5 to
        // 6, and every point lands on the bottom line.
        if (max <= min) {
            max = min + 1;
        }

        canvas.drawLine(0, top, getWidth(), top, gridPaint);
        canvas.drawLine(0, bottom, getWidth(), bottom, gridPaint);

        float step = stepWidth();
        // E.g. decimalPointSize 2 gives "%.2f", so 36.5 shows as "36.50".
        String valueFormat = "%." + decimalPointSize + "f";
        float prevX = 0;
        float prevY = 0;
        // Lines are drawn for every point, including those off screen, so segments that cross the
        // edge still show.
        for (int i = 0; i < dataList.size(); i++) {
            ChartData data = dataList.get(i);
            float x = step / 2 + i * step - offset;
            // Maps max to top and min to bottom. Values outside a fixed max_value/min_value range
            // fall outside the grid lines.
            float y = top + (max - data.getValue()) / (max - min) * (bottom - top);
            if (i > 0) {
                canvas.drawLine(prevX, prevY, x, y, linePaint);
            }
            prevX = x;
            prevY = y;
        }
        for (int i = 0; i < dataList.size(); i++) {
            ChartData data = dataList.get(i);
            float x = step / 2 + i * step - offset;
            // Skips points more than one step outside the view. The margin keeps labels that are
            // wider than a point visible at the edges.
            if (x < -step || x > getWidth() + step) {
                continue;
            }
            float y = top + (max - data.getValue()) / (max - min) * (bottom - top);
            pointPaint.setColor(getResources().getColor(stateColor(data.getState())));
            canvas.drawCircle(x, y, textHeight / 3, pointPaint);

            String value = String.format(Locale.getDefault(), valueFormat, data.getValue());
            // The value text is centred over the point, half a text height above it.
            canvas.drawText(value, x - textPaint.measureText(value) / 2, y - textHeight / 2, textPaint);
            String day = dayFormat.format(data.getDate());
            String time = timeFormat.format(data.getDate());
            canvas.drawText(day, x - textPaint.measureText(day) / 2, bottom + textHeight * 1.3f, textPaint);
            canvas.drawText(time, x - textPaint.measureText(time) / 2, bottom + textHeight * 2.5f, textPaint);
        }
    }

    /**
     * A null or any other state falls back to the normal colour.
     */
    private static int stateColor(ChartData.State state) {
        if (state == ChartData.State.DANGER) {
            return R.color.chart_view_color_danger;
        } else if (state == ChartData.State.WARNING) {
            return R.color.chart_view_color_warning;
        }
        return R.color.chart_view_color_normal;
    }

    public interface OnChartScrollListener {
        void onChartScroll(ChartView view, float offset);
    }

    public interface OnReachRightEdgeListener {
        void onReachRightEdge(ChartView view);
    }
}
