/*
 * Draws the image as a centre-cropped circle, with an optional ring around it. setImageDrawable
 * and setImageResource turn the new drawable into a cached bitmap and request a redraw. onDraw
 * fits a circle into the padded area and paints that bitmap into it through a scaled shader, then
 * strokes the border. onDraw does not call super, so ImageView's own drawing never happens. When
 * no bitmap can be made, nothing is drawn, not even the border.
 */
package com.syvovio.tty.doctor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.syvovio.tty.doctor.R;

/**
 * 圆形头像：图片按中心裁剪后画成圆形，可带一圈边框
 */
public class CircleImageView extends ImageView {

    /**
     * Border thickness in pixels, read from the border_width attribute with a default of 0; at 0
     * the image fills the whole circle and no ring is drawn.
     */
    private int borderWidth;
    private int borderColor;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    /**
     * Cached copy of the current drawable. onDraw reads it; only the two setters replace it.
     */
    private Bitmap bitmap;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
        borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
        borderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK);
        a.recycle();
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A BitmapDrawable gives back its own bitmap. Any other drawable is drawn once into a new
        // bitmap by toBitmap.
        bitmap = toBitmap(drawable);
        invalidate();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        bitmap = toBitmap(getDrawable());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        // The circle fits the shorter padded side, so a wide view leaves empty space to the left
        // and right.
        float radius = Math.min(width, height) / 2f;

        // Centre-crop the bitmap onto the circle inside the border.
        float inner = radius - borderWidth;
        // Scales the shorter bitmap side to the inner diameter so the circle is fully covered.
        // Example: view 100x100 with no padding and border 4 gives radius 50 and inner 46; a
        // 200x100 bitmap gets scale 92/100 = 0.92, which makes it 184x92.
        float scale = inner * 2 / Math.min(bitmap.getWidth(), bitmap.getHeight());
        shaderMatrix.setScale(scale, scale);
        // Centres the scaled bitmap on the circle. For the example above the offset is (50-92,
        // 50-46) = (-42, 4), so the 92-pixel height spans 4..96, exactly the inner circle.
        shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
        // CLAMP only matters outside the bitmap, which the centre-crop scale keeps out of the
        // circle.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(shaderMatrix);
        bitmapPaint.setShader(shader);
        canvas.drawCircle(cx, cy, inner, bitmapPaint);

        if (borderWidth > 0) {
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            // The stroke is centred on its path, so a radius of radius - borderWidth/2 makes the
            // ring run from inner to radius. With the example numbers it spans 46..50 and touches
            // the image edge.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Other drawables are drawn at their intrinsic size, which becomes the bitmap size.
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        // Drawables with no intrinsic size, which report -1, give no bitmap, so onDraw draws
        // nothing.
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bm;
    }
}
