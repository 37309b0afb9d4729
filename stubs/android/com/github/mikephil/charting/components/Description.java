// Stand-in for MPAndroidChart (com.github.mikephil.charting), a chart library that no registry serves:
// the chart's description text settings. Only the members that the project calls.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
