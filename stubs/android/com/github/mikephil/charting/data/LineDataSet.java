// Stand-in for LineDataSet of MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no
// registry serves here: a labelled list of points drawn in one colour.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet {
    private final List<Entry> values;
    private final String label;
    private int color = 0xFF2196F3;

    public LineDataSet(List<Entry> values, String label) {
        this.values = values;
        this.label = label;
    }

    public List<Entry> getValues() {
        return values;
    }

    public String getLabel() {
        return label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
