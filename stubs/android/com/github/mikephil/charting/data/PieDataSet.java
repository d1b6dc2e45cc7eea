// Stand-in for PieDataSet of MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry
// serves here: the slices of a pie and their colours (repeated when fewer than slices).
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet {
    private final List<PieEntry> values;
    private final String label;
    private int[] colors = {0xFF2196F3};

    public PieDataSet(List<PieEntry> values, String label) {
        this.values = values;
        this.label = label;
    }

    public void setColors(int... colors) {
        if (colors != null && colors.length > 0) this.colors = colors;
    }

    public int getColor(int index) {
        return colors[index % colors.length];
    }

    public int getEntryCount() {
        return values.size();
    }

    public PieEntry getEntryForIndex(int index) {
        return values.get(index);
    }

    public float getValueSum() {
        float sum = 0f;
        for (PieEntry e : values) sum += e.getValue();
        return sum;
    }

    public String getLabel() {
        return label;
    }
}
