// Stand-in for MPAndroidChart (com.github.mikephil.charting), a chart library that no registry serves:
// writes a value as a percentage with the given number format. Only the members that the project calls.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public class PercentFormatter extends ValueFormatter {
    private final DecimalFormat format;

    public PercentFormatter(DecimalFormat format) { this.format = format; }

    @Override
    public String getFormattedValue(float value) { return format.format(value) + " %"; }
}
