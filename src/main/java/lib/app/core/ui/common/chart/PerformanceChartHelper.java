/*
 * Turns a list of tests into chart points and draws them as one line on the given chart, or clears
 * the chart when no test qualifies. toEntries is static and does not touch the chart. plotTests
 * puts its result into a single data set and redraws.
 */
package lib.app.core.ui.common.chart;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;

import co.valmera.app.data.model.student.dashboard.StudentBatchTest;

/**
 * Plots a student's test results on a line chart: one point per test in list order, the score as
 * a percentage of the test's maximum marks (tests without marks are skipped).
 */
public class PerformanceChartHelper {

    private final Context context;
    private final LineChart chart;

    public PerformanceChartHelper(Context context, LineChart chart) {
        this.context = context;
        this.chart = chart;
    }

    /** The percentage points of the tests that have marks; x counts from 1. */
    public static List<Entry> toEntries(List<StudentBatchTest> tests) {
        ArrayList<Entry> entries = new ArrayList<>();
        // x advances only for kept tests. For tests [no marks, scored, scored] the points sit at
        // x=1 and x=2, so skipped tests leave no gap.
        int x = 1;
        for (StudentBatchTest test : tests) {
            if (test.getScoredMarks() == null || test.getMaxMarks() == null || test.getMaxMarks() <= 0) continue;
            entries.add(new Entry(x++, test.getScoredMarks() / test.getMaxMarks() * 100f));
        }
        return entries;
    }

    public void plotTests(ArrayList<StudentBatchTest> tests) {
        List<Entry> entries = toEntries(tests);
        // Clearing leaves an empty chart instead of a stale line from an earlier list.
        if (entries.isEmpty()) {
            clearChart();
            return;
        }
        LineDataSet dataSet = new LineDataSet(entries, "Score %");
        dataSet.setColor(Color.parseColor("#2196F3"));
        chart.setData(new LineData(dataSet));
        // setData alone does not redraw the chart; invalidate makes the new line appear.
        chart.invalidate();
    }

    public void clearChart() {
        chart.clear();
    }
}
