// Stand-in for DonutProgress of circleprogress 1.2 (com.github.lzyzsd:circleprogress), whose 1.2
// API (float progress, a text in the middle) no registry serves here; the served 1.1.0 has neither.
// It draws a ring filled to the progress (0-100) with the text in its centre.
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DonutProgress extends View {
    private float progress;
    private int max = 100;
    private String text;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DonutProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        // Here the AttributeSet only reaches View, so donut_ layout attributes are ignored,
        // whereas the library's DonutProgress reads its colours, widths and text from them.
        super(context, attrs, defStyleAttr);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(8f);
        ringPaint.setColor(Color.rgb(66, 145, 241));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(24f);
    }

    public float getProgress() {
        return progress;
    }

    /**
     * The filled part of the ring, out of {@link #getMax()}; values outside 0-max are clamped.
     */
    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(max, progress));
        invalidate();
    }

    public int getMax() {
        return max;
    }

    /**
     * The progress value of a full ring (100 unless set); must be positive.
     */
    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = ringPaint.getStrokeWidth() / 2f;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Only the filled arc is drawn here, whereas the library's DonutProgress also draws the
        // unfilled rest of the ring in its own colour.
        canvas.drawArc(bounds, -90f, progress / max * 360f, false, ringPaint);
        if (text != null) {
            float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(text, getWidth() / 2f, y, textPaint);
        }
    }
}
