package com.yz.widget.chart;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 各学期班级排名趋势折线图
 * <p>
 * The class rank of each semester, drawn as {@link LineChartView} draws its values, with the rank
 * as the value unit.
 */
public class TrendChartOfClassRankingInEachSemesterLineChartView extends LineChartView {

    public TrendChartOfClassRankingInEachSemesterLineChartView(Context context) {
        this(context, null);
    }

    public TrendChartOfClassRankingInEachSemesterLineChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrendChartOfClassRankingInEachSemesterLineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setValueText("名次");
    }
}
