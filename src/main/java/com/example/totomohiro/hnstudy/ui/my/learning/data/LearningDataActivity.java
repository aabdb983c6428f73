/*
 * Shows the user's learning statistics: counters from the learn-info request, a total learning
 * time and a bar chart of recent days. initView styles the chart and fills xAxisList with day
 * labels and score with one zero per label, in the same order. initData then starts the study-log,
 * learning-data and achievement requests together. getStudyLogSuccess writes each logged day's
 * time into the matching slot of score and rebuilds the chart, so days with no log keep a zero
 * bar. Only the learning-data callbacks dismiss the loading dialog.
 */
package com.example.totomohiro.hnstudy.ui.my.learning.data;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.totomohiro.hnstudy.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.yz.base.dialog.ProgressLoadingDialog;
import com.yz.base.mvp.BaseMVPActivity;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.DateTimeUtils;
import com.yz.base.util.ToastUtil;
import com.yz.net.bean.study.AchievementInfoBean;
import com.yz.net.bean.study.LearnInfoBean;
import com.yz.net.bean.study.StudyLogBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习数据
 */
public class LearningDataActivity extends BaseMVPActivity<LearningDataContract.View, LearningDataPresenter>
        implements LearningDataContract.View {
    private TextView mTvTotalLearningTime;
    private TextView mTvNumberOfMyNotes;
    private TextView mTvNumberOfMyCourse;
    private TextView mTvMyLearningLessons;
    private TextView mTvContinuousLearning;
    private BarChart mBarChartLearningTime;
    private ProgressLoadingDialog mDialog;

    /**
     * Day labels by chart index; index i pairs with index i in score, and the last index is shown
     * as "今天".
     */
    private final List<String> xAxisList = new ArrayList<>();
    /**
     * One bar height per day label, kept between responses; slots that no log entry matches stay
     * at 0f.
     */
    private final List<Float> score = new ArrayList<>();

    @Override
    protected void initView(Bundle savedInstanceState) {
        ImageView mBtTopBarBack = findViewById(R.id.bt_top_bar_back);
        mBtTopBarBack.setImageResource(R.mipmap.ic_back_white);
        mBtTopBarBack.setOnClickListener(v -> finish());
        TextView mTvTopBarTitle = findViewById(R.id.tv_top_bar_title);
        mTvTopBarTitle.setTextColor(BaseUtil.getColor(2131100539));
        mTvTopBarTitle.setText(R.string.learning_data);
        mDialog = new ProgressLoadingDialog(activity);
        mTvTotalLearningTime = findViewById(R.id.tv_total_learning_time);
        mBarChartLearningTime = findViewById(R.id.bar_chart_learning_time);
        mTvNumberOfMyNotes = findViewById(R.id.tv_number_of_my_notes);
        mTvNumberOfMyCourse = findViewById(R.id.tv_number_of_my_course);
        mTvMyLearningLessons = findViewById(R.id.tv_my_learning_lessons);
        mTvContinuousLearning = findViewById(R.id.tv_continuous_learning);
        mBarChartLearningTime.setNoDataText("正在初始化...");
        mBarChartLearningTime.setMaxVisibleValueCount(60);

        mBarChartLearningTime.setPinchZoom(false);
        mBarChartLearningTime.setDoubleTapToZoomEnabled(false);
        mBarChartLearningTime.setDrawBarShadow(false);
        mBarChartLearningTime.setDrawGridBackground(false);
        XAxis xAxis = mBarChartLearningTime.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        mBarChartLearningTime.animateXY(2000, 2000);
        mBarChartLearningTime.getLegend().setEnabled(false);

        YAxis axisLeft = mBarChartLearningTime.getAxisLeft();
        axisLeft.setDrawZeroLine(false);
        axisLeft.mAxisMinimum = 0;
        axisLeft.setAxisMinimum(0);
        axisLeft.setDrawGridLines(true);

        YAxis axisRight = mBarChartLearningTime.getAxisRight();
        axisRight.setEnabled(false);

        Description description = new Description();
        description.setText("");
        mBarChartLearningTime.setDescription(description);
        mBarChartLearningTime.invalidate();
        // Both lists grow in the same loop, so their sizes and positions always agree;
        // getPastDaysList(7) decides the labels and their order.
        List<String> pastDaysList = DateTimeUtils.getPastDaysList(7);
        for (String day : pastDaysList) {
            xAxisList.add(day);
            score.add(0f);
        }
    }

    @Override
    protected void initData() {
        // The three requests start together and their callbacks can arrive in any order;
        // mTvContinuousLearning is written by two of them, so the last response to arrive sets it.
        if (mPresenter != null) {
            mPresenter.getStudyLog();
            mPresenter.getLearningData();
            mPresenter.getAchievementInfo();
            mDialog.show();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_learning_data;
    }

    @Override
    protected void getBundle(Intent intent) {

    }

    @Override
    public void getStudyLogSuccess(StudyLogBean studyLogBean) {
        // Read from the label list, so the loops and the x-axis formatter cover exactly the days
        // built in initView.
        final int dayCount = xAxisList.size();
        if (studyLogBean != null) {
            mTvContinuousLearning.setText(String.valueOf(studyLogBean.getLearnDays()));
            List<StudyLogBean.DateListBean> dateList = studyLogBean.getDateList();
            if (dateList != null && !dateList.isEmpty()) {
                for (StudyLogBean.DateListBean dateListBean : dateList) {
                    // Every log entry is compared with every label: its stateDate is parsed as
                    // yyyy-MM-dd, reformatted as MM-dd, and a bar is set only when that text
                    // equals the label. An entry whose date matches no label changes nothing.
                    for (int i = 0; i < dayCount; i++) {
                        String label = xAxisList.get(i);
                        java.util.Date date = DateTimeUtils.timeToDate("yyyy-MM-dd", dateListBean.getStateDate());
                        String day = DateTimeUtils.dateToTime("MM-dd", date);
                        if (label.equals(day)) {
                            long watchTime = dateListBean.getWatchTime();
                            // The generateTime2 result becomes the bar height; if two entries
                            // share a day, the later one overwrites the earlier.
                            double minutes = DateTimeUtils.generateTime2(watchTime);
                            score.set(i, (float) minutes);
                        }
                    }
                }
            }
        }
        // Bars are rebuilt from score on every call, so a null studyLogBean still draws one bar
        // per label at its current value.
        List<BarEntry> barEntries = new ArrayList<>();
        for (int i = 0; i < dayCount; i++) {
            BarEntry barEntry = new BarEntry(i, score.get(i));
            barEntries.add(barEntry);
        }
        BarDataSet barDataSet = new BarDataSet(barEntries, "时间");
        barDataSet.setColor(BaseUtil.getColor(R.color.FFA7CAFF));
        barDataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                try {
                    // The cast truncates, so a bar of 12.8 is labelled "12" and any value below 1
                    // is labelled "0".
                    int intValue = (int) value;
                    return String.valueOf(intValue);
                } catch (Exception e) {
                    return String.valueOf(value);
                }
            }
        });
        BarData barData = new BarData(barDataSet);
        mBarChartLearningTime.setData(barData);
        XAxis xAxis = mBarChartLearningTime.getXAxis();
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // With seven labels dayCount is 7, so the bar at x = 6 reads "今天" and x = 0 to 5
                // show their stored labels.
                int pos = (int) value;
                return pos == (dayCount - 1) ? "今天" : xAxisList.get(pos);
            }
        });
        xAxis.setLabelCount(dayCount, false);
        YAxis axisLeft = mBarChartLearningTime.getAxisLeft();
        axisLeft.setDrawZeroLine(false);
        axisLeft.mAxisMinimum = 0;
        axisLeft.setAxisMinimum(0);
        axisLeft.setDrawGridLines(true);
        // The left axis keeps its grid lines but its tick labels are blanked, leaving the bar
        // values as the only numbers shown.
        axisLeft.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return "";
            }
        });
        mBarChartLearningTime.invalidate();
    }

    @Override
    public void getAchievementInfoSuccess(AchievementInfoBean achievementInfoBean) {
        // Totals of 3600000 or less show "小于1" in the hours string; larger totals are converted by
        // generateTime3.
        mTvTotalLearningTime.setText(getString(R.string.total_learning_time_colon_s_hours,
                achievementInfoBean.getTotalLearnTime() > 3600000 ? String.valueOf(DateTimeUtils.generateTime3(achievementInfoBean.getTotalLearnTime())) : "小于1"));
    }

    /**
     * The chart has no data, so its "正在初始化..." placeholder is replaced by the error message.
     */
    @Override
    public void getStudyLogError(String msg) {
        mBarChartLearningTime.setNoDataText(msg);
        mBarChartLearningTime.invalidate();
    }


    @Override
    public void onLearningDataSuccess(LearnInfoBean data) {
        // Dismissed on both learning-data outcomes; the other two requests never touch the dialog.
        mDialog.dismiss();
        mTvNumberOfMyNotes.setText(String.valueOf(data.getVideoNoteCount()));
        mTvNumberOfMyCourse.setText(String.valueOf(data.getLearnCourseNum()));
        mTvMyLearningLessons.setText(String.valueOf(data.getLearnVideoNum()));
        mTvContinuousLearning.setText(String.valueOf(data.getLearnDays()));
    }

    @Override
    public void onLearningDataError(String error) {
        mDialog.dismiss();
        ToastUtil.show(error);
    }

    @Override
    protected String setTitle() {
        // The title is instead set directly on tv_top_bar_title in initView.
        return null;
    }
}
