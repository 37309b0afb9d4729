// Stand-in for MPAndroidChart (com.github.mikephil.charting), a chart library that no registry serves:
// turns a chart value into the text drawn for it. Only the members that the project calls.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {
    /**
     * Abstract in this stub; MPAndroidChart's returns String.valueOf(value) unless overridden.
     */
    public abstract String getFormattedValue(float value);
}
