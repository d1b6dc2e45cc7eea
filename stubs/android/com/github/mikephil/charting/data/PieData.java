// Stand-in for PieData of MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry
// serves here: a pie's single data set.
package com.github.mikephil.charting.data;

public class PieData {
    private final PieDataSet dataSet;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }
}
