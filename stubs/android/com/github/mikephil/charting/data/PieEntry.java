// Stand-in for PieEntry of MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry
// serves here: one slice value.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {
    public PieEntry(float value) {
        super(0f, value);
    }

    public float getValue() {
        return getY();
    }

    private String label;

    public PieEntry(float value, String label) {
        this(value);
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
