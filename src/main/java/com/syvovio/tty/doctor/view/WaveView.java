/*
 * Plots an int series as a line that slides past a fixed vertical center line, over a shaded band
 * between lowerValue and upperValue on a minValue to maxValue scale. The point on the center line
 * is at index baseIndex - scrollIndex. Touch drags change scrollIndex in whole steps, and each
 * draw with that index in range reports the point's value, elapsed time and end flag to the
 * DataChangeListener. startMove sets the moving flag and starts or wakes moveThread, while
 * stopMove only clears the flag; the move task and the handler are both given this view. setData
 * and setOnDataChangeListener must be called before the first draw, since onDraw reads both
 * without null checks.
 */
package com.syvovio.tty.doctor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.util.DensityUtil;

/**
 * Description:
 * 波动控件。根据实时数据进行绘制。需要最小值、最大值、上阈值、下阈值。
 */
public class WaveView extends View {

    boolean destroyed = true;
    int[] values;
    long duration = 0;//持续时间，用于回调

    boolean moving = false;

    /**
     * The centered index is baseIndex - scrollIndex, and dragging keeps scrollIndex <= baseIndex
     * so that this index never goes below 0.
     */
    int baseIndex = 0;
    int scrollIndex = 0;

    /**
     * Holds the scrollIndex saved at the end of the last drag, which is the base for the next
     * drag.
     */
    private int downIndex = 0;
    private float downX = 0;

    private float maxValue = 220;
    private float minValue = 60;
    private float upperValue = 160;
    private float lowerValue = 120;
    private int stepWidth = DensityUtil.px2dip(150);

    private Paint linePaint = null;
    private int lineWidth = 4;
    private int lineColorRes = R.color.color_fh_mid_line;

    private Paint bandPaint = null;
    private int bandColorRes = R.color.color_fh_green;

    private Paint wavePaint = null;
    private int waveWidth = 2;
    private int waveColorRes = R.color.text_color_red;

    private Paint textPaint = null;
    private int textSize = 30;
    private int textColorRes = R.color.color_fh_text;

    private DataChangeListener dataChangeListener;

    String lock = "";
    Runnable moveTask = new WaveMoveTask(this);
    Handler handler = new WaveHandler(this);

    private Thread moveThread;

    public WaveView(Context context) {
        super(context);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setColor(getResources().getColor(lineColorRes));

        bandPaint = new Paint();
        bandPaint.setAntiAlias(true);
        bandPaint.setColor(getResources().getColor(bandColorRes));
        // Alpha 100 out of 255 keeps the band see-through.
        bandPaint.setAlpha(100);

        wavePaint = new Paint();
        wavePaint.setAntiAlias(true);
        wavePaint.setStrokeWidth(waveWidth);
        wavePaint.setColor(getResources().getColor(waveColorRes));

        textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(getResources().getColor(textColorRes));

        // The thread is created here but is only started by startMove.
        moveThread = new Thread(moveTask);
    }

    public void setThreadDestroy(boolean destroy) {
        destroyed = destroy;
    }

    public void setData(int[] values, long duration) {
        // A single value is duplicated so there is one segment to draw and values.length - 1 is
        // not zero when onDraw divides duration by it. Longer arrays are kept by reference, not
        // copied.
        if(values.length == 1) {
            this.values = new int[2];
            this.values[0] = values[0];
            this.values[1] = values[0];
        } else {
            this.values = values;
        }
        this.duration = duration;
    }

    private float valueToY(int value) {
        // maxValue maps to the top and minValue to the bottom; with height 320, value 140 gives
        // (220 - 140) / 160 * 320 = 160.
        return (maxValue - value) / (maxValue - minValue) * getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.WHITE);

        // 绘制基线
        canvas.drawLine(getWidth() / 2.0F, 0, getWidth() / 2.0F, getHeight(), linePaint);

        // 绘制区间带
        canvas.drawRect(0, getHeight() / (maxValue - minValue) * (maxValue - upperValue), getWidth(),
                getHeight() / (maxValue - minValue) * (maxValue - lowerValue), bandPaint);

        // 绘制刻度线
        canvas.drawText("" + (int) maxValue, getWidth() - 80, 30, textPaint);
        // The labels sit at width - 80: upperValue 10px above the band's top edge and lowerValue
        // 30px below its bottom edge.
        canvas.drawText("" + (int) upperValue, getWidth() - 80, getHeight() / (maxValue - minValue) * (maxValue - upperValue) - 10, textPaint);
        canvas.drawText("" + (int) lowerValue, getWidth() - 80, getHeight() / (maxValue - minValue) * (maxValue - lowerValue) + 30, textPaint);
        canvas.drawText("" + (int) minValue, getWidth() - 80, getHeight() - 10, textPaint);

        // 绘制曲线
        for(int i = 0; i < values.length - 1; i++) {
            // Point i sits stepWidth * (i - baseIndex + scrollIndex) from the center, so with
            // baseIndex 0 and scrollIndex -2, index 2 lands exactly on the center line.
            float startX = getWidth() / 2.0F + stepWidth * i - baseIndex * stepWidth + scrollIndex * stepWidth;
            float startY = valueToY(values[i]);
            float stopX = getWidth() / 2.0F + stepWidth * (i + 1) - baseIndex * stepWidth + scrollIndex * stepWidth;
            float stopY = valueToY(values[i + 1]);
            canvas.drawLine(startX, startY, stopX, stopY, wavePaint);
        }

        // 回调
        if(- scrollIndex + baseIndex >= 0 && - scrollIndex + baseIndex <= values.length - 1) {
            // Elapsed time uses long division per step: a duration of 10000 over 5 values gives
            // 2500 per step, so index 2 reports 5000. isEnd is true only at the last index.
            dataChangeListener.onDataChange(values[- scrollIndex + baseIndex], duration / (values.length - 1) * (- scrollIndex + baseIndex), - scrollIndex + baseIndex == values.length - 1);
        }

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:// down事件，记录开始位置
                downX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:// move事件，判断是否超出基准位置
                // At or past the last index, a further leftward drag stops the movement and is
                // otherwise ignored.
                if(- scrollIndex + baseIndex >= values.length - 1) { // 向左滑动调节
                    if(event.getX() - downX < 0) { // 继续向左滑动，调节到终点
                        stopMove();
                        return true;
                    }
                    // The cast truncates toward zero: with stepWidth 50, downIndex -3 and a drag
                    // of -70, (-150 - 70) / 50 = -4.4, so scrollIndex becomes -4.
                    scrollIndex = (int) ((downIndex * stepWidth + event.getX() - downX) / stepWidth);
                } else if((scrollIndex - baseIndex) >= 0) { // 已经超过基准位置
                    if(event.getX() - downX > 0) { // 继续向又滑动，调节到起点
                        return true;
                    }
                    scrollIndex = (int) ((downIndex * stepWidth + event.getX() - downX) / stepWidth);
                } else {
                    scrollIndex = (int) ((downIndex * stepWidth + event.getX() - downX) / stepWidth);
                }
                // Clamps scrollIndex so the centered index is never below 0.
                if(scrollIndex - baseIndex > 0) {
                    scrollIndex = baseIndex;
                }
                if(- scrollIndex + baseIndex >= values.length - 1) {
                    scrollIndex = baseIndex - (values.length - 1); // 就位到终点
                    stopMove();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:// up事件
                // Saving scrollIndex lets the next drag continue from where this one ended instead
                // of jumping back.
                downIndex = scrollIndex;
                break;
            default:
                break;
        }
        return true;
    }

    public void setOnDataChangeListener(DataChangeListener listener) {
        this.dataChangeListener = listener;
    }

    public void startMove() {
        moving = true;
        if(moveThread.isAlive()) {
            // Notifying threads that wait on lock requires holding its monitor, which is why this
            // block is synchronized.
            synchronized (lock) {
                lock.notifyAll();
            }
        } else {
            moveThread.start();
        }
    }

    public void stopMove() {
        moving = false;
    }

    public void reInit() {
        // Puts the first value back on the center line before moving again. downIndex is reset
        // as well.
        this.scrollIndex = 0;
        this.downIndex = 0;
        this.baseIndex = 0;
        startMove();
    }

    /**
     * 数据变更监听器
     */
    public interface DataChangeListener {
        /**
         * 数据变更
         *
         * @param value 当前值
         * @param duration 持续时间，单位毫秒
         * @param isEnd 是否结束
         */
        public void onDataChange(int value, long duration, boolean isEnd);
    }

}
