/*
 * Builds an MPAndroidChart pie from parallel lists of grade counts and names and redraws it; a
 * grade with a null or non-positive count gets no slice, and a missing name becomes an empty
 * label.
 */
package shared.app.core.ui.common.chart;

import android.graphics.Color;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Draws a batch test's grade split as a pie: one slice per grade with a student count, labelled
 * with the grade's name; grades nobody got are left out.
 */
public class GradeChartHelper {

    /**
     * Five colours; a sixth grade wraps back to the first, since position 5 modulo 5 is 0.
     */
    public static final int[] GRADE_COLORS = {
            Color.parseColor("#4CAF50"), Color.parseColor("#8BC34A"), Color.parseColor("#FFC107"),
            Color.parseColor("#FF9800"), Color.parseColor("#F44336")};

    public void setupPieChart(PieChart chart, List<Float> values, List<String> names) {
        ArrayList<PieEntry> entries = new ArrayList<>();
        // Sized for every value getting a slice, then cut to slices: values [3, 0, null, 2] keep
        // slices 0 and 3, coloured GRADE_COLORS[0] and GRADE_COLORS[3].
        int[] colors = new int[values.size()];
        int slices = 0;
        for (int i = 0; i < values.size(); i++) {
            Float value = values.get(i);
            if (value == null || value <= 0f) continue;
            entries.add(new PieEntry(value, i < names.size() ? names.get(i) : ""));
            colors[slices++] = GRADE_COLORS[i % GRADE_COLORS.length];
        }
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setColors(Arrays.copyOf(colors, slices));
        chart.setData(new PieData(dataSet));
        chart.invalidate();
    }
}
