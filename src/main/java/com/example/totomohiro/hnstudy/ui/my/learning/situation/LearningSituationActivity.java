/*
 * Shows a learner's study statistics as a set of summary counters and four line charts: watch
 * time, learning days, live sessions attended and courses completed. initData shows the loading
 * dialog, then fires one summary request and four chart requests through the presenter. Each
 * result comes back through a matching success or error callback. That callback dismisses the
 * shared dialog and then either fills the text views or hands a value list to initLineChart. When
 * a radio group's checked button changes, the group re-requests only its own chart with a daily,
 * monthly or yearly period key. All view fields and the dialog are assigned in initView, and every
 * callback relies on them.
 */
package com.example.totomohiro.hnstudy.ui.my.learning.situation;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.DecelerateInterpolator;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.totomohiro.hnstudy.R;
import com.yz.base.dialog.ProgressLoadingDialog;
import com.yz.base.mvp.BaseMVPActivity;
import com.yz.base.util.DateTimeUtils;
import com.yz.base.util.ToastUtil;
import com.yz.net.bean.study.studyData.LearnSituationTimeDataBean;
import com.yz.net.bean.study.studyData.LearnStituationBean;
import com.yz.widget.MyCircleProgress;
import com.yz.widget.chart.LineChartView;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 学习情况
 */
public class LearningSituationActivity extends BaseMVPActivity<LearningSituationContract.View, LearningSituationPresenter>
        implements LearningSituationContract.View, RadioGroup.OnCheckedChangeListener {
    /**
     * Period keys passed unchanged to the presenter's chart requests; the radio handler picks one
     * per checked button.
     */
    private static final String day = "daily";
    private static final String month = "monthly";
    private static final String year = "yearly";
    private TextView mTvLearningToday;//今日学习(分钟)
    private TextView mTvCumulativeViewingTimeHourNum;//累计观看时间(小时)
    private TextView mTvCumulativeViewingTimeMinuteNum; //累计观看时间(分钟)
    private TextView mTvContinuousLearning;//累计连续学习(天)
    private TextView mTvAccumulatedLearningDays;//累计学习（天）
    private TextView mTvAccumulatedNumberOfLiveBroadcastSessions;//累计参加直播(次)
    private TextView mTvAccumulatedCoursesCompleted;//累计完成课程(科)
    private TextView mTvRequiredCourses;//必修课(科)
    private TextView mTvElectiveCourses;//选修课(科)
    private MyCircleProgress mProgressCompletionRateOfRequiredCourses;//必修课完成率
    private TextView mTvCompletionRateOfRequiredCourses;//必修课完成率(数字)
    private RadioGroup mRgLearningTime;//最近学习时长
    private LineChartView mLcvLearningTime;//最近学习时长——图
    private RadioGroup mRgLearningDays;//累计学习天数
    private LineChartView mLcvLearningDays;//累计学习天数——图
    private RadioGroup mRgAttendLiveBroadcast;//累计参加直播
    private LineChartView mLcvAttendLiveBroadcast;//累计参加直播——图
    private RadioGroup mRgCompleteTheCourse;//累计完成课程
    private LineChartView mLcvCompleteTheCourse;//累计完成课程——图
    /**
     * One dialog serves every request; any callback dismisses it, so it closes on the first
     * response to arrive even while others are still pending.
     */
    private ProgressLoadingDialog mDialog;

    @Override
    public void getLearnSituationTimeDataSuccess(LearnSituationTimeDataBean learnSituationTimeDataBean) {
        mDialog.dismiss();
        // generateTime2 yields an int, shown as-is as today's study figure.
        mTvLearningToday.setText(String.valueOf(DateTimeUtils.generateTime2(learnSituationTimeDataBean.getTodayLearnTime())));
        // The returned string is expected to hold hours before the first comma and minutes after
        // it; a string with no comma would make split[1] throw.
        String hourAndMinute = DateTimeUtils.MillisecondForHour(learnSituationTimeDataBean.getTotalLearnTime());
        String[] split = hourAndMinute.split(",");
        mTvCumulativeViewingTimeHourNum.setText(split[0]);
        mTvCumulativeViewingTimeMinuteNum.setText(split[1]);
        mTvContinuousLearning.setText(String.valueOf(learnSituationTimeDataBean.getContinuousLearnDays()));
        mTvAccumulatedLearningDays.setText(String.valueOf(learnSituationTimeDataBean.getLearnTotalDays()));
        mTvAccumulatedNumberOfLiveBroadcastSessions.setText(String.valueOf(learnSituationTimeDataBean.getWatchLiveTimes()));
        mTvAccumulatedCoursesCompleted.setText(String.valueOf(learnSituationTimeDataBean.getFinishCourseNum()));
        mTvRequiredCourses.setText(String.valueOf(learnSituationTimeDataBean.getFinishBXCourseNum()));
        mTvElectiveCourses.setText(String.valueOf(learnSituationTimeDataBean.getFinishXXCourseNum()));
        // The rate is a fraction; multiplying by 100 and casting truncates toward zero rather than
        // rounding, so 0.756 gives 75, and the label and progress ring get the same whole percent.
        int currentNum = (int) (learnSituationTimeDataBean.getBxFinishRate() * 100d);
        mTvCompletionRateOfRequiredCourses.setText(String.valueOf(currentNum));
        mProgressCompletionRateOfRequiredCourses.SetCurrent(currentNum);
    }

    @Override
    public void getLearnSituationTimeDataError(String error) {
        mDialog.dismiss();
        ToastUtil.show(error);
    }

    @Override
    public void getWatchTimeAanalysisSuccess(List<LearnStituationBean> learnStituationBeans) {
        mDialog.dismiss();
        // dates and values are filled in the same loop, so index i of each describes the same
        // point.
        List<String> dates = new ArrayList<>();
        List<Integer> values = new ArrayList<>();
        int maxNum = 0;
        // A null or empty list skips the loop, so the chart is still configured, with no values
        // and a max of 0.
        if (learnStituationBeans != null && !learnStituationBeans.isEmpty()) {
            for (LearnStituationBean bean : learnStituationBeans) {
                // Watch totals go through generateTime2 before plotting, and the max is tracked on
                // the converted numbers because it sets the axis ceiling.
                int num = DateTimeUtils.generateTime2(bean.getTotalWatchTime());
                values.add(num);
                dates.add(bean.getDate());
                if (num > maxNum) {
                    maxNum = num;
                }
            }
        }
        // Plotted in the learning-time chart with the minute label from resources.
        initLineChart(values, dates, maxNum, getString(R.string.minute), mLcvLearningTime);
    }

    @Override
    public void getWatchTimeAanalysisError(String error) {
        mDialog.dismiss();
        ToastUtil.show(error);
    }

    @Override
    public void getLearnDaysAanalysisSuccess(List<LearnStituationBean> learnStituationBeans) {
        mDialog.dismiss();
        List<String> dates = new ArrayList<>();
        List<Integer> values = new ArrayList<>();
        int maxNum = 0;
        if (learnStituationBeans != null && !learnStituationBeans.isEmpty()) {
            for (LearnStituationBean bean : learnStituationBeans) {
                // Day counts are plotted directly, with no conversion.
                int num = bean.getDays();
                values.add(num);
                dates.add(bean.getDate());
                if (num > maxNum) {
                    maxNum = num;
                }
            }
        }
        initLineChart(values, dates, maxNum, "天", mLcvLearningDays);
    }

    @Override
    public void getLearnDaysAanalysisError(String error) {
        mDialog.dismiss();
        ToastUtil.show(error);
    }

    @Override
    public void getWatchLiveTimesAanalysisSuccess(List<LearnStituationBean> learnStituationBeans) {
        mDialog.dismiss();
        List<String> dates = new ArrayList<>();
        List<Integer> values = new ArrayList<>();
        int maxNum = 0;
        if (learnStituationBeans != null && !learnStituationBeans.isEmpty()) {
            for (LearnStituationBean bean : learnStituationBeans) {
                // Live-session counts are plotted directly.
                int num = bean.getTimes();
                values.add(num);
                dates.add(bean.getDate());
                if (num > maxNum) {
                    maxNum = num;
                }
            }
        }
        initLineChart(values, dates, maxNum, "次", mLcvAttendLiveBroadcast);
    }

    @Override
    public void getWatchLiveTimesAanalysisError(String error) {
        mDialog.dismiss();
        ToastUtil.show(error);
    }

    @Override
    public void getFinishNumAanalysisSuccess(List<LearnStituationBean> learnStituationBeans) {
        mDialog.dismiss();
        List<String> dates = new ArrayList<>();
        List<Integer> values = new ArrayList<>();
        int maxNum = 0;
        if (learnStituationBeans != null && !learnStituationBeans.isEmpty()) {
            for (LearnStituationBean bean : learnStituationBeans) {
                // Completed-course counts are plotted directly.
                int num = bean.getFinishNum();
                values.add(num);
                dates.add(bean.getDate());
                if (num > maxNum) {
                    maxNum = num;
                }
            }
        }
        initLineChart(values, dates, maxNum, "科", mLcvCompleteTheCourse);
    }

    @Override
    public void getFinishNumAanalysisError(String error) {
        mDialog.dismiss();
        ToastUtil.show(error);
    }

    /**
     * Shared chart setup for all four charts: values and dates must be the same length and
     * index-aligned, max is the largest value and sizes the Y axis, and unit is the label text
     * shown with values.
     */
    private void initLineChart(List<Integer> values, List<String> dates, int max, String unit, LineChartView lineChartView) {
        //设置折线图Y方向的所有值
        lineChartView.setValues(values);
        //设置折线图的效果动画
        lineChartView.setInterpolator(new DecelerateInterpolator());
        // The axis always starts at 0, and the top is 125% of the largest value, truncated to int.
        // For example, max 8 gives 10, max 3 gives 3 and max 0 gives 0.
        lineChartView.setAxisMinValue(0);
        try {
            lineChartView.setAxisMaxValue((int) (max * 1.25f));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                lineChartView.setAxisMaxValue((int) (max * 1.5f));
            } catch (Exception e1) {
                e1.printStackTrace();
                lineChartView.setAxisMaxValue(max + 10);
            }
        }
        lineChartView.setValueText(unit);
        lineChartView.setTextSize(4.5f);
        // Date labels are set after the values, in the same order.
        lineChartView.setDateList(dates);
        //设置折线图动画持续时间
        lineChartView.startAnim(2500);
        // Forces a re-measure and redraw so the new values and axis range appear.
        lineChartView.requestLayout();
        lineChartView.invalidate();
    }

    @Override
    protected void getBundle(Intent intent) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_learning_situation;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The header's left icon closes the screen. The header title is set here directly, while
        // setTitle returns null.
        findViewById(R.id.iv_head_left).setOnClickListener(v -> finish());
        TextView tvTitle = findViewById(R.id.tv_head_title);
        tvTitle.setText(R.string.learning_situation);

        // Created before initData runs, since initData shows it before sending requests.
        mDialog = new ProgressLoadingDialog(activity);
        mTvLearningToday = findViewById(R.id.tv_learning_today);
        mTvCumulativeViewingTimeHourNum = findViewById(R.id.tv_cumulative_viewing_time_hour_num);
        mTvCumulativeViewingTimeMinuteNum = findViewById(R.id.tv_cumulative_viewing_time_minute_num);
        mTvContinuousLearning = findViewById(R.id.tv_continuous_learning);
        mTvAccumulatedLearningDays = findViewById(R.id.tv_accumulated_learning_days);
        mTvAccumulatedNumberOfLiveBroadcastSessions = findViewById(R.id.tv_accumulated_number_of_live_broadcast_sessions);
        mTvAccumulatedCoursesCompleted = findViewById(R.id.tv_accumulated_courses_completed);
        mTvRequiredCourses = findViewById(R.id.tv_required_courses);
        mTvElectiveCourses = findViewById(R.id.tv_elective_courses);
        mProgressCompletionRateOfRequiredCourses = findViewById(R.id.progress_completion_rate_of_required_courses);
        mTvCompletionRateOfRequiredCourses = findViewById(R.id.tv_completion_rate_of_required_courses);
        mRgLearningTime = findViewById(R.id.rg_learning_time);
        mLcvLearningTime = findViewById(R.id.lcv_learning_time);
        mRgLearningDays = findViewById(R.id.rg_learning_days);
        mLcvLearningDays = findViewById(R.id.lcv_learning_days);
        mRgAttendLiveBroadcast = findViewById(R.id.rg_attend_live_broadcast);
        mLcvAttendLiveBroadcast = findViewById(R.id.lcv_attend_live_broadcast);
        mRgCompleteTheCourse = findViewById(R.id.rg_complete_the_course);
        mLcvCompleteTheCourse = findViewById(R.id.lcv_complete_the_course);

        // All four groups share this activity as their listener, so onCheckedChanged has to tell
        // them apart by group.
        mRgLearningTime.setOnCheckedChangeListener(this);
        mRgLearningDays.setOnCheckedChangeListener(this);
        mRgAttendLiveBroadcast.setOnCheckedChangeListener(this);
        mRgCompleteTheCourse.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initData() {
        // Without a presenter nothing is requested and the dialog is never shown.
        if (mPresenter != null) {
            mDialog.show();
            mPresenter.getLearnSituationTimeData();
            // The learning-time chart starts on the daily period; the other three start on
            // monthly.
            mPresenter.getWatchTimeAanalysis(day);
            mPresenter.getLearnDaysAanalysis(month);
            mPresenter.getWatchLiveTimesAanalysis(month);
            mPresenter.getFinishNumAanalysis(month);
        }
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The dialog is shown on every change while a presenter exists, and the chosen chart's
        // callback dismisses it.
        if (mPresenter != null) {
            mDialog.show();
            // Only the learning-time group has a daily option; the other three map their two
            // buttons to monthly or yearly.
            if (group.equals(mRgLearningTime)) {
                if (checkedId == R.id.rb_learning_time_day) {
                    mPresenter.getWatchTimeAanalysis(day);
                } else if (checkedId == R.id.rb_learning_time_month) {
                    mPresenter.getWatchTimeAanalysis(month);
                } else if (checkedId == R.id.rb_learning_time_year) {
                    mPresenter.getWatchTimeAanalysis(year);
                }
            } else if (group.equals(mRgLearningDays)) {
                if (checkedId == R.id.rb_learning_days_month) {
                    mPresenter.getLearnDaysAanalysis(month);
                } else if (checkedId == R.id.rb_learning_days_year) {
                    mPresenter.getLearnDaysAanalysis(year);
                }
            } else if (group.equals(mRgAttendLiveBroadcast)) {
                if (checkedId == R.id.rb_attend_live_broadcast_month) {
                    mPresenter.getWatchLiveTimesAanalysis(month);
                } else if (checkedId == R.id.rb_attend_live_broadcast_year) {
                    mPresenter.getWatchLiveTimesAanalysis(year);
                }
            } else if (group.equals(mRgCompleteTheCourse)) {
                if (checkedId == R.id.rb_complete_the_course_month) {
                    mPresenter.getFinishNumAanalysis(month);
                } else if (checkedId == R.id.rb_complete_the_course_year) {
                    mPresenter.getFinishNumAanalysis(year);
                }
            }
        }
    }
}
