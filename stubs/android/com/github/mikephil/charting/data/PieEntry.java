// Stand-in for MPAndroidChart (com.github.mikephil.charting), a chart library that no registry serves:
// one slice's value and label. Only the members that the project calls.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {
    private final String label;

    public PieEntry(float value, String label) {
        super(value);
        this.label = label;
    }

    public String getLabel() { return label; }
}
