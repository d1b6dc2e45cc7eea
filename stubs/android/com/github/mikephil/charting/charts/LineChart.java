// Stand-in for LineChart of MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry
// serves here: a Chart holding LineData; it draws each data set as a polyline scaled to the view.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends Chart<LineData> {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        LineData data = getData();
        if (data == null) return;
        // Both axes start at zero and end no lower than 1 here, so negative values fall outside
        // the view, whereas MPAndroidChart fits its axes to the data's minimum and maximum.
        float maxX = 1f, maxY = 1f;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getValues()) {
                maxX = Math.max(maxX, e.getX());
                maxY = Math.max(maxY, e.getY());
            }
        }
        paint.setStrokeWidth(4f);
        for (LineDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor());
            Entry previous = null;
            for (Entry e : set.getValues()) {
                if (previous != null) {
                    canvas.drawLine(previous.getX() / maxX * getWidth(), getHeight() - previous.getY() / maxY * getHeight(),
                            e.getX() / maxX * getWidth(), getHeight() - e.getY() / maxY * getHeight(), paint);
                }
                previous = e;
            }
        }
    }
}
