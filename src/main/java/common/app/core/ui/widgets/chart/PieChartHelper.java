/*
 * drawChart turns each value into one unlabeled slice, assigns the three colors in entry order and
 * hands the data to the chart to redraw.
 */
package common.app.core.ui.widgets.chart;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;

/**
 * Draws a pie of percentages: the first slice (e.g. present) in green, the second (absent) in
 * red, any further ones in grey.
 */
public class PieChartHelper {

    public static final int COLOR_FIRST = Color.parseColor("#4CAF50");
    public static final int COLOR_SECOND = Color.parseColor("#F44336");
    public static final int COLOR_OTHER = Color.parseColor("#9E9E9E");

    public void drawChart(PieChart chart, ArrayList<Float> values, Context context) {
        ArrayList<PieEntry> entries = new ArrayList<>();
        for (Float value : values) {
            // A null value becomes a zero slice instead of failing the unboxing.
            entries.add(new PieEntry(value == null ? 0f : value));
        }
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setColors(COLOR_FIRST, COLOR_SECOND, COLOR_OTHER);
        chart.setData(new PieData(dataSet));
        // Setting data does not repaint by itself; invalidate asks the chart to draw the new
        // slices.
        chart.invalidate();
    }
}
