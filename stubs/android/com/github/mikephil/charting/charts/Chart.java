// Stand-in for Chart of MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry
// serves here: only the members the app calls. It keeps the data it is given and draws nothing
// but its "no data" text when it has none.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public abstract class Chart<T> extends View {

    private T data;
    private String noDataText = "No chart data available.";
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    /** Drops the data; the chart then shows its "no data" text. */
    public void clear() {
        data = null;
        invalidate();
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            textPaint.setTextSize(32f);
            // This text starts at the left edge here, whereas MPAndroidChart centres it in the
            // view.
            canvas.drawText(noDataText, 0, getHeight() / 2f, textPaint);
        }
    }
}
