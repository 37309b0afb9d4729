// Stand-in for MPAndroidChart (com.github.mikephil.charting), a chart library that no registry serves:
// the legend's settings. Only the members that the project calls; the plain PieChart stand-in
// draws no legend.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    public enum LegendForm { CIRCLE }

    public float mNeededHeight;
    private float xEntrySpace = 6f;
    private LegendForm form = LegendForm.CIRCLE;
    private boolean wordWrapEnabled;

    public float getXEntrySpace() { return xEntrySpace; }
    public void setXEntrySpace(float space) { xEntrySpace = space; }
    public LegendForm getForm() { return form; }
    public void setForm(LegendForm form) { this.form = form; }
    public void setWordWrapEnabled(boolean enabled) { wordWrapEnabled = enabled; }
}
