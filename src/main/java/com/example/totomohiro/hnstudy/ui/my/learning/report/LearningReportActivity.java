/*
 * Shows a student's learning report for one semester: a three-axis radar of scores, a letter
 * grade, the class rank on a progress bar with a positioned label, and a line chart of rank across
 * semesters. initData asks the presenter for the semester list. onGetLearnDaysSuccess stores the
 * labels in learnDaysData, shows the first and requests its report, and onGetLearnReportSuccess
 * fills every view. Tapping the semester label opens a picker over learnDaysData, whose choice
 * reaches onOptionsSelect, requests that semester's report and shows the loading dialog. Both
 * report callbacks, the semester error callback and an empty semester list dismiss that dialog.
 */
package com.example.totomohiro.hnstudy.ui.my.learning.report;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.example.totomohiro.hnstudy.R;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.yz.base.dialog.ProgressLoadingDialog;
import com.yz.base.mvp.BaseMVPActivity;
import com.yz.base.util.KLog;
import com.yz.base.util.ToastUtil;
import com.yz.net.bean.study.studyData.LearnDaysBean;
import com.yz.net.bean.study.studyData.LearnReportBean;
import com.yz.widget.chart.RadarView;
import com.yz.widget.chart.TrendChartOfClassRankingInEachSemesterLineChartView;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * description: 学习报告
 */
public class LearningReportActivity extends BaseMVPActivity<LearningReportContract.View, LearningReportPresenter> implements LearningReportContract.View, View.OnClickListener, OnChartValueSelectedListener, OnOptionsSelectListener {
    /**
     * 学期
     */
    private TextView mTvSelectSemester;
    /**
     * 三维能力图表
     */
    private RadarView mRadarViewThreeDimensionalCapabilityChart;
    /**
     * 综合评价：A
     */
    private TextView mTvSynthesizeEvaluate;
    /**
     * 学习积极性：00
     */
    private TextView mTvLearningEnthusiasm;
    /**
     * 学习认真度：00
     */
    private TextView mTvStudySeriousness;
    /**
     * 操作完成度：00
     */
    private TextView mTvOperationCompletion;
    /**
     * 班级排名
     */
    private TextView mTvMyRanking1;
    /**
     * 班级排名进度条
     */
    private ProgressBar mProgressbarComprehensiveRatingClassRankingChart;
    /**
     * 班级排名
     */
    private TextView mTvMyRanking2;
    /**
     * 班级人数
     */
    private TextView mTvAllStudents;
    /**
     * 班级人数
     */
    private TextView mTvRankingMax;
    /**
     * 学习报告折线图
     */
    private TrendChartOfClassRankingInEachSemesterLineChartView mTrendChartOfClassRankingInEachSemesterLineChartView;
    /**
     * Built on the first tap of the semester label when semesters exist, then reused for every
     * later tap.
     */
    private OptionsPickerView mOptionsPickerView;
    /**
     * Semester labels in the order the server returned them; index 0 is loaded by default, and
     * picker positions index into this list, so onOptionsSelect reads it by options1.
     */
    private final List<String> learnDaysData = new ArrayList<>();
    /**
     * Used only as the left anchor and context when mTvMyRanking1 is re-laid out under the chart
     * title.
     */
    private ConstraintLayout mClComprehensiveRatingClassRankingChart;
    private TextView mTvComprehensiveRatingClassRankingChartTitle;
    /**
     * Shown in onOptionsSelect; closed by both report callbacks, the semester error callback and
     * an empty semester list.
     */
    private ProgressLoadingDialog mDialog;

    /**
     * Supplies no title; initView also blanks the tv_title text.
     */
    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_learning_report;
    }

    /**
     * The screen reads nothing from its launching Intent; the semester comes from the server's
     * list.
     */
    @Override
    protected void getBundle(Intent intent) {
    }

    /**
     * 获取学习报告成功
     *
     * @param learnReportBean 学习报告
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onGetLearnReportSuccess(LearnReportBean learnReportBean) {
        // Closes the loading dialog before filling the views, so an exception later in this method
        // still leaves it closed.
        mDialog.dismiss();
        // Without a student evaluation every score shows 0 and the grade is left empty.
        int studyInitiative = 0, studySerious = 0, homeworkFinish = 0, classRank = 0, synthesizeEvaluate =0;

        LearnReportBean.StudentEvaluateBean studentEvaluate = learnReportBean.getStudentEvaluate();
        if (studentEvaluate != null) {
            studyInitiative = studentEvaluate.getStudyInitiative();
            studySerious = studentEvaluate.getStudySerious();
            homeworkFinish = studentEvaluate.getHomeworkFinish();
            classRank = studentEvaluate.getClassRank();
            synthesizeEvaluate = studentEvaluate.getSynthesizeEvaluate();
        }
        // 三个维度，满分100
        mRadarViewThreeDimensionalCapabilityChart.setSpider(3, 100, new double[]{homeworkFinish, studySerious, studyInitiative});
        // 学习积极性
        mTvLearningEnthusiasm.setText(String.valueOf(studyInitiative));
        // 学习认真度
        mTvStudySeriousness.setText(String.valueOf(studySerious));
        // 作业完成度
        mTvOperationCompletion.setText(String.valueOf(homeworkFinish));

        // 综合评价：1-5 对应 A-E
        switch (synthesizeEvaluate) {
            // Values outside 1 to 5 show no grade, not the previous semester's.
            case 1:
                mTvSynthesizeEvaluate.setText("A");
                break;
            case 2:
                mTvSynthesizeEvaluate.setText("B");
                break;
            case 3:
                mTvSynthesizeEvaluate.setText("C");
                break;
            case 4:
                mTvSynthesizeEvaluate.setText("D");
                break;
            case 5:
                mTvSynthesizeEvaluate.setText("E");
                break;
            default:
                mTvSynthesizeEvaluate.setText("");
                break;
        }

        // The same rank shows twice: above the bar, in the label moved below, and in the summary
        // beside the class size.
        mTvMyRanking1.setText(String.valueOf(classRank));
        mTvMyRanking2.setText(String.valueOf(classRank));
        // The class-size steps are guarded: a size of 0 makes the division below throw
        // ArithmeticException, which is only logged, leaving the texts set but the label position
        // unchanged.
        try {
            int totalClassStuNum = learnReportBean.getTotalClassStuNum();
            mTvRankingMax.setText(String.valueOf(totalClassStuNum));
            mTvAllStudents.setText(String.valueOf(totalClassStuNum));

            // The progress value is the rank itself, against a maximum of the class size, set
            // first so that a rank above the old maximum is not clamped.
            mProgressbarComprehensiveRatingClassRankingChart.setMax(totalClassStuNum);
            mProgressbarComprehensiveRatingClassRankingChart.setProgress(classRank);
            // 最后一名时换用另一种进度条样式
            Drawable drawable;
            // A rank equal to the class size means last place, e.g. 30 of 30, where the bar is
            // full and the second drawable is used.
            if (classRank == totalClassStuNum) {
                drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.progressbar_comprehensive_rating_class_ranking_chart2, null);
            } else {
                drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.progressbar_comprehensive_rating_class_ranking_chart, null);
            }
            mProgressbarComprehensiveRatingClassRankingChart.setProgressDrawable(drawable);

            // 设置间距
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(mTvMyRanking1.getLayoutParams());
            // Copies the label's current params, then anchors it under the chart title and to the
            // container's left edge, so that leftMargin alone places it along the bar.
            layoutParams.topToBottom = mTvComprehensiveRatingClassRankingChartTitle.getId();
            layoutParams.leftToLeft = mClComprehensiveRatingClassRankingChart.getId();
            layoutParams.topMargin = AutoSizeUtils.dp2px(mClComprehensiveRatingClassRankingChart.getContext(), 25);
            // Measured widths are read here, so the result depends on the bar and the label having
            // been laid out already.
            int progressWidth = mProgressbarComprehensiveRatingClassRankingChart.getMeasuredWidth();
            int textWidth = mTvMyRanking1.getMeasuredWidth();
            // 按排名在进度条上的位置计算左边距
            int left = (progressWidth / totalClassStuNum) * classRank + 60 - textWidth;
            // Keeps the label from starting left of the container edge, e.g. rank 0 with a 100 px
            // label gives -40, which becomes 0.
            if (left < 0) {
                left = 0;
            }
            // 右边间距
            if (left >= progressWidth - textWidth) {
                // Keeps the label inside the bar: with a 600 px bar and a 50 px label, any left of
                // 550 or more becomes 550.
                left = progressWidth - textWidth;
            }
            layoutParams.leftMargin = left;
            mTvMyRanking1.setLayoutParams(layoutParams);
        } catch (Exception e) {
            KLog.e(e);
        }

        // Parallel lists: integers[i] is the rank for semester date[i], in ranksList order; max
        // tracks the largest rank for the axis.
        List<Integer> integers = new ArrayList<>();
        List<String> date = new ArrayList<>();
        int max = 0;

        List<LearnDaysBean> ranksList = learnReportBean.getRanksList();
        // A null or empty list leaves the chart with no points and max at 0.
        if (ranksList != null && !ranksList.isEmpty()) {
            for (LearnDaysBean rank : ranksList) {
                int rankClassRank = rank.getClassRank();
                integers.add(rankClassRank);
                date.add(rank.getHalfYear());
                if (rankClassRank > max) {
                    max = rankClassRank;
                }
            }
        }
        // 班级排名趋势
        mTrendChartOfClassRankingInEachSemesterLineChartView.setValues(integers);
        mTrendChartOfClassRankingInEachSemesterLineChartView.setInterpolator(new DecelerateInterpolator());
        mTrendChartOfClassRankingInEachSemesterLineChartView.setAxisMinValue(0);
        // One above the largest rank, so the top point sits below the axis top; with no data the
        // axis spans 0 to 1.
        mTrendChartOfClassRankingInEachSemesterLineChartView.setAxisMaxValue(max + 1);
        mTrendChartOfClassRankingInEachSemesterLineChartView.setTextSize(4);
        mTrendChartOfClassRankingInEachSemesterLineChartView.setDateList(date);
        mTrendChartOfClassRankingInEachSemesterLineChartView.startAnim(2500);
        // Forces a new layout and redraw after the values change, so the chart shows the newly
        // loaded semester.
        mTrendChartOfClassRankingInEachSemesterLineChartView.requestLayout();
        mTrendChartOfClassRankingInEachSemesterLineChartView.invalidate();
    }

    @Override
    public void onGetLearnReportError(String message) {
        // The report failure closes the dialog and shows the server message; the views keep
        // whatever report was shown before.
        mDialog.dismiss();
        ToastUtil.show(message);
    }


    /**
     * 获取学期成功
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onGetLearnDaysSuccess(List<LearnDaysBean> learnDaysBeans) {
        // Cleared first, so a repeated load replaces the semesters rather than appending to them.
        learnDaysData.clear();
        if (learnDaysBeans != null && !learnDaysBeans.isEmpty()) {
            for (LearnDaysBean learnDaysBean : learnDaysBeans) {
                learnDaysData.add(learnDaysBean.getHalfYear());
            }
        }

        // With no semesters nothing is requested, the dialog closes, and a tap on the semester
        // label opens no picker.
        if (!learnDaysData.isEmpty()) {
            String selectSemester = learnDaysData.get(0);
            mTvSelectSemester.setText("学期：" + selectSemester);
            if (mPresenter != null) {
                mPresenter.getLearnReport(selectSemester);
            }
        } else {
            mDialog.dismiss();
        }
    }

    @Override
    public void onGetLearnDaysError(String message) {
        // learnDaysData is left as it was, so a list loaded earlier still feeds the picker.
        mDialog.dismiss();
        ToastUtil.show(message);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // Created before any request is made, so every callback can dismiss it.
        mDialog = new ProgressLoadingDialog(activity);
        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setImageResource(R.mipmap.ic_back_white);
        ivBack.setOnClickListener(this);

        TextView mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setText("");

        mTvSelectSemester = findViewById(R.id.tv_select_semester);
        mRadarViewThreeDimensionalCapabilityChart = findViewById(R.id.radar_view_three_dimensional_capability_chart);
        mTvSynthesizeEvaluate = findViewById(R.id.tv_synthesize_evaluate);
        mTvLearningEnthusiasm = findViewById(R.id.tv_learning_enthusiasm);
        mTvStudySeriousness = findViewById(R.id.tv_study_seriousness);
        mTvOperationCompletion = findViewById(R.id.tv_operation_completion);
        mTvMyRanking1 = findViewById(R.id.tv_my_ranking_1);
        mProgressbarComprehensiveRatingClassRankingChart = findViewById(R.id.progressbar_comprehensive_rating_class_ranking_chart);
        mTvRankingMax = findViewById(R.id.tv_ranking_max);
        mTvMyRanking2 = findViewById(R.id.tv_my_ranking_2);
        mTvAllStudents = findViewById(R.id.tv_all_students);
        mTrendChartOfClassRankingInEachSemesterLineChartView = findViewById(R.id.lcv_trend_chart_of_class_ranking_in_each_semester);

        mTvSelectSemester.setOnClickListener(this);
        mClComprehensiveRatingClassRankingChart = findViewById(R.id.cl_comprehensive_rating_class_ranking_chart);
        mTvComprehensiveRatingClassRankingChartTitle = findViewById(R.id.tv_comprehensive_rating_class_ranking_chart_title);
    }

    @Override
    protected void initData() {
        // Starts the chain: semesters first, then onGetLearnDaysSuccess requests the report for
        // the first one.
        if (mPresenter != null) {
            mPresenter.getLearnDays();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_select_semester) {
            // No picker is built or shown until at least one semester has arrived.
            if (!learnDaysData.isEmpty()) {
                if (mOptionsPickerView == null) {
                    // Outside taps do not close the picker; the close icon dismisses it without a
                    // choice, and confirm calls returnData, which hands the current position to
                    // onOptionsSelect, then dismisses it.
                    mOptionsPickerView = new OptionsPickerBuilder(activity, this)
                            .setOutSideCancelable(false)
                            .setLayoutRes(R.layout.pickerview_options_custom, v1 -> {
                                TextView tvTitle = v1.findViewById(R.id.tv_title);
                                tvTitle.setText("选择学期");
                                v1.findViewById(R.id.iv_close).setOnClickListener(view -> mOptionsPickerView.dismiss());
                                v1.findViewById(R.id.tv_confirm).setOnClickListener(view -> {
                                    mOptionsPickerView.returnData();
                                    mOptionsPickerView.dismiss();
                                });
                            })
                            .build();
                    mOptionsPickerView.setPicker(learnDaysData);
                }
                mOptionsPickerView.show();
            }
        }
    }

    @Override
    public void onOptionsSelect(int options1, int option2, int options3, View v) {
        // options1 is the position in learnDaysData, the single column given to setPicker, so the
        // other two indexes carry nothing here.
        String selectSemester = learnDaysData.get(options1);
        mTvSelectSemester.setText("学期：" + selectSemester);
        if (mPresenter != null) {
            mPresenter.getLearnReport(selectSemester);
        }
        // Shown after the request is sent; onGetLearnReportSuccess or onGetLearnReportError
        // dismisses it.
        mDialog.show();
    }


    /**
     * Selecting a chart value changes nothing on this screen.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }


    @Override
    public void onNothingSelected() {

    }
}
