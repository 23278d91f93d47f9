/*
 * Draws one line of placeholder text centred in a width-by-height area, on the canvas its owner
 * passes to onDraw. setText replaces the text before the next draw. Text size and colour come from
 * app resources, read through the application instance when the painter is built.
 */
package com.syvovio.tty.doctor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.TtyApplication;

public final class EmptyDataPainter {

    /**
     * Field initialisers run before the constructor body, so the context and colour are ready when
     * the paint is set up.
     */
    private Context context = TtyApplication.getInstance();
    int textColor = context.getResources().getColor(R.color.text_color_black);
    Paint paint = new Paint(); // 画图的Paint
    private String text = "暂无数据";
    private int width;
    private int height;

    public EmptyDataPainter(int width, int height) {

        paint.setTextSize(context.getResources().getDimension(R.dimen.font_size_thirteen));
        paint.setAntiAlias(true);
        paint.setColor(textColor);
        this.width = width;
        this.height = height;
    }

    public final void onDraw(Canvas canvas) {
        Rect targetRect = getTextSize(text, paint);
        // Example: width 200 and a text 60 px wide give x = 100 - 30 = 70. y adds half the text
        // height because drawText places the baseline, not the top.
        int x = width / 2 - targetRect.width() / 2;
        int y = height / 2 + targetRect.height() / 2;

        canvas.drawText(text, x, y, paint);
    }

    public final Rect getTextSize(String text, Paint paint) {
        Rect res = new Rect();
        paint.getTextBounds(text, 0, text.length(), res);
        return res;
    }

    public final void setText(String text) {
        this.text = text;
    }
}
