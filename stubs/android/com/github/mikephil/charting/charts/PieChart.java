// Stand-in for MPAndroidChart (com.github.mikephil.charting), a chart library that no registry serves:
// a plain pie renderer. It keeps the data it is given and draws one flat slice per entry (with the
// entry labels and, where asked, the values), and a tap on a slice reports that entry to the
// value-selected listener. Only the members that the project calls; settings for the original's
// animations and effects are kept but not drawn.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import java.util.List;

/**
 * Stores the description, legend, centre text, transparent circle, rotation and drag friction
 * settings but never draws or uses them, and shows no highlight on a tapped slice, whereas
 * MPAndroidChart draws all of these and lets the pie be turned by dragging when rotation is
 * enabled.
 */
public class PieChart extends View {
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PieData data;
    private OnChartValueSelectedListener listener;
    private CharSequence centerText;
    private boolean usePercentValues, drawEntryLabels = true, rotationEnabled = true, highlightPerTap = true;
    private float holeRadius = 50f, transparentCircleRadius = 55f, dragDecelerationFrictionCoef = 0.9f;
    private float entryLabelTextSize = 13f;
    private int holeColor = Color.WHITE, entryLabelColor = Color.WHITE;

    public PieChart(Context context) { super(context); }

    public PieChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setData(PieData data) { this.data = data; invalidate(); }
    public PieData getData() { return data; }
    public Description getDescription() { return description; }
    public Legend getLegend() { return legend; }
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { listener = l; }
    public void setCenterText(CharSequence text) { centerText = text; invalidate(); }
    public CharSequence getCenterText() { return centerText; }
    public void setUsePercentValues(boolean enabled) { usePercentValues = enabled; }
    public void setDrawEntryLabels(boolean enabled) { drawEntryLabels = enabled; }
    public void setRotationEnabled(boolean enabled) { rotationEnabled = enabled; }
    public void setHighlightPerTapEnabled(boolean enabled) { highlightPerTap = enabled; }
    public void setDragDecelerationFrictionCoef(float coef) { dragDecelerationFrictionCoef = coef; }
    /** In percent of the pie's radius. */
    public float getHoleRadius() { return holeRadius; }
    public void setHoleRadius(float percent) { holeRadius = percent; }
    public void setTransparentCircleRadius(float percent) { transparentCircleRadius = percent; }
    public void setHoleColor(int color) { holeColor = color; }
    public void setEntryLabelColor(int color) { entryLabelColor = color; }
    public void setEntryLabelTextSize(float size) { entryLabelTextSize = size; }

    private float total() {
        float sum = 0;
        for (PieEntry e : data.getDataSet().getEntries()) sum += e.getY();
        return sum;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data the library draws its no-data text, but this stub leaves the view blank; it
        // also stays blank when the values sum to zero or less.
        if (data == null || total() <= 0) return;
        PieDataSet set = data.getDataSet();
        List<PieEntry> entries = set.getEntries();
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
        float total = total(), start = -90f;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getY() / total * 360f;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, start, sweep, true, paint);
            PieEntry e = entries.get(i);
            String text = drawEntryLabels ? e.getLabel() : "";
            // Values are drawn here in the entry label colour and size, whereas the library draws
            // them in the data set's value text colour, size and typeface.
            if (data.isDrawValuesEnabled()) {
                float v = usePercentValues ? e.getY() / total * 100f : e.getY();
                text += " " + (set.getValueFormatter() != null ? set.getValueFormatter().getFormattedValue(v) : String.valueOf(v));
            }
            double mid = Math.toRadians(start + sweep / 2);
            paint.setColor(entryLabelColor);
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, entryLabelTextSize, getResources().getDisplayMetrics()));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(text.trim(), cx + (float) Math.cos(mid) * r * 0.65f, cy + (float) Math.sin(mid) * r * 0.65f, paint);
            start += sweep;
        }
        paint.setColor(holeColor);
        canvas.drawCircle(cx, cy, r * holeRadius / 100f, paint);
    }

    /** A tap on a slice selects its entry; a tap outside the pie selects nothing. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!highlightPerTap || data == null) return super.onTouchEvent(event);
        if (event.getAction() != MotionEvent.ACTION_UP) return true;
        float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
        int index = -1;
        if (Math.hypot(dx, dy) <= Math.min(getWidth(), getHeight()) / 2f && total() > 0) {
            float angle = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 450) % 360), end = 0;
            List<PieEntry> entries = data.getDataSet().getEntries();
            while (index < entries.size() - 1 && angle >= end) end += entries.get(++index).getY() / total() * 360f;
        }
        if (listener != null) {
            if (index < 0) listener.onNothingSelected();
            else listener.onValueSelected(data.getDataSet().getEntries().get(index), new Highlight(index, data.getDataSet().getEntries().get(index).getY(), 0));
        }
        return true;
    }
}
