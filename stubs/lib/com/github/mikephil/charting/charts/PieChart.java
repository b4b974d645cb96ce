// Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.PieChart (served by no
// registry): a plain View with the constructors a layout inflater uses; the app's bindings call
// no chart members.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PieChart extends View {
    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
