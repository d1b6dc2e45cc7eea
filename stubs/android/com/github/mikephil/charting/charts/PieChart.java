// Stand-in for PieChart of MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry
// serves here: a Chart holding PieData; it draws the slices of its single data set as arcs.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

public class PieChart extends Chart<PieData> {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PieData data = getData();
        if (data == null) return;
        PieDataSet set = data.getDataSet();
        float total = set.getValueSum();
        if (total <= 0f) return;
        float size = Math.min(getWidth(), getHeight());
        bounds.set(0, 0, size, size);
        float start = -90f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = set.getEntryForIndex(i).getValue() / total * 360f;
            paint.setColor(set.getColor(i));
            // Slices are full wedges here, whereas MPAndroidChart by default leaves a hole in the
            // centre and writes the values on the slices.
            canvas.drawArc(bounds, start, sweep, true, paint);
            start += sweep;
        }
    }
}
