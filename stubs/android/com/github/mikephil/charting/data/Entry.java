// Stand-in for MPAndroidChart (com.github.mikephil.charting), a chart library that no registry serves:
// one value of a chart. Only the members that the project calls.
package com.github.mikephil.charting.data;

public class Entry {
    private final float y;

    public Entry(float y) { this.y = y; }

    public float getY() { return y; }
}
