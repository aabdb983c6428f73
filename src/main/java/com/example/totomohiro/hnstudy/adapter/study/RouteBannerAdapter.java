/*
 * Binds each Course in a banner carousel to a card with its title, type label, start month and
 * completion date. It then picks one of three looks: a description card (open courses, source-1
 * courses and courses not yet enabled), a finished card with score, total time and a certificate
 * rule, or an in-progress card with a progress bar and homework status. onCreateHolder inflates
 * the card, ViewHolder caches its child views, and onBindView fills them. The three layout
 * containers get their visibility set in every branch because RecyclerView reuses holders.
 */
package com.example.totomohiro.hnstudy.adapter.study;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.ui.my.certificate.detail.CertificateActivity;
import com.youth.banner.adapter.BannerAdapter;
import com.yz.base.util.DateTimeUtils;
import com.yz.base.util.NumberUtils;
import com.yz.net.bean.course.Course;
import com.yz.net.bean.course.VideoLogBean;

import java.util.List;

public class RouteBannerAdapter extends BannerAdapter<Course, RouteBannerAdapter.ViewHolder> {

    /**
     * Taken once from the activity so each onCreateHolder call reuses it.
     */
    private final LayoutInflater inflater;
    /**
     * Used as the Context for the certificate Intent and to start that screen.
     */
    private final AppCompatActivity activity;

    public RouteBannerAdapter(AppCompatActivity activity, List<Course> mDatas) {
        super(mDatas);
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        return new ViewHolder(inflater.inflate(R.layout.route_banner_layout, parent, false));
    }

    @Override
    public void onBindView(ViewHolder holder, Course data, int position, int size) {
        String courseName = data.getCourseName();//课程名称
        holder.titleText.setText(courseName);
        int courseType = data.getCourseType();
        // Type codes 1 to 4 each map to a label; any other code skips setting the type text.
        switch (courseType) {
            case 1:
                holder.courseTypeText.setText("课程类型：必修课");
                break;
            case 2:
                holder.courseTypeText.setText("课程类型：公开课");
                break;
            case 3:
                holder.courseTypeText.setText("课程类型：选修课");
                break;
            case 4:
                holder.courseTypeText.setText("课程类型：语言课");
                break;
            default:
                break;
        }

        VideoLogBean progressData = data.getProgressData();
        String begin_month = data.getBegin_month();
        // TextUtils.isEmpty treats null and "" alike, so either value hides the start-month line.
        if(!TextUtils.isEmpty(begin_month)){
            holder.courseStartTimeText.setVisibility(View.VISIBLE);
            holder.courseStartTimeText.setText("开课时间：" + begin_month);//开课时间
        }else {
            holder.courseStartTimeText.setVisibility(View.GONE);
        }

        long finish_time = progressData.getFinish_time();
        // A finish_time of 0 is read as not finished and hides the line; otherwise it is formatted
        // as year-month-day.
        if (finish_time != 0) {
            holder.courseCompleteTimeText.setVisibility(View.VISIBLE);
            holder.courseCompleteTimeText.setText("课程完成时间：" + DateTimeUtils.timeFormat("yyyy-MM-dd", finish_time));
        } else {
            holder.courseCompleteTimeText.setVisibility(View.GONE);
        }

        String courseDesc = data.getCourseDesc();
        //公开课     作业
        if (courseType == 2 || data.getCourseSource() == 1) {
            // This branch shows only the description. The certificate needs both an open course
            // (type 2) and a full percentage, so a type-3 course with source 1 lands here but
            // never shows the button.
            holder.completeLayout2.setVisibility(View.VISIBLE);
            holder.completeLayout1.setVisibility(View.GONE);
            holder.notCompleteLayout1.setVisibility(View.GONE);
            holder.courseDescText.setText("课程简介：\n" + courseDesc);
            holder.certificateBtn.setVisibility(courseType == 2 &&
                    NumberUtils.percentageDownDouble(progressData.getFinish_count(), progressData.getTotal_count()) == 100 ?
                    View.VISIBLE : View.GONE); //公开课完成后可以查看证书
        } else {
            //课程进度
            if (data.getBegin_enable() == 0) {
                // begin_enable 0 shows the description only, with no progress, score or
                // certificate.
                holder.completeLayout1.setVisibility(View.GONE);
                holder.notCompleteLayout1.setVisibility(View.GONE);
                holder.completeLayout2.setVisibility(View.VISIBLE);
                holder.certificateBtn.setVisibility(View.GONE);
                holder.courseDescText.setText("课程简介：\n" + courseDesc);
            } else {
                int finish_count = progressData.getFinish_count();
                int total_count = progressData.getTotal_count();
                // The course counts as finished only when percentageDownDouble of finish_count
                // over total_count reports exactly 100.
                if (NumberUtils.percentageDownDouble(finish_count, total_count) == 100) {
                    holder.completeLayout1.setVisibility(View.GONE);
                    holder.notCompleteLayout1.setVisibility(View.VISIBLE);
                    holder.completeLayout2.setVisibility(View.GONE);
                    // notCompleteLayout1 is reused for the finished card, with its progress bar
                    // hidden and its text views showing score and total time.
                    holder.progressBarLayout.setVisibility(View.GONE);
                    holder.courseFractionText.setText("课程得分：" + data.getScore() + "分");
                    holder.courseDayText.setText("总用时：" + DateTimeUtils.MillisecondForHour2(progressData.getSum_time()));
                    // An empty hasHomeWork means no homework, so the button shows. A value of "1"
                    // also needs a non-empty hwscore other than "F". For example, "1" with "F"
                    // hides it, and "0" hides it whatever the score.
                    String hasHomeWork = data.getHasHomeWork();
                    //无作业，或作业已提交且作业成绩合格时可查看证书
                    holder.certificateBtn.setVisibility(TextUtils.isEmpty(hasHomeWork) || (hasHomeWork.equals("1") && !TextUtils.isEmpty(data.getHwscore()) && !data.getHwscore().equals("F")) ?
                            View.VISIBLE : View.GONE);
                } else {
                    //课程未完成
                    holder.completeLayout1.setVisibility(View.GONE);
                    holder.certificateBtn.setVisibility(View.GONE);
                    holder.notCompleteLayout1.setVisibility(View.VISIBLE);
                    holder.progressBarLayout.setVisibility(View.VISIBLE);
                    holder.courseDayText.setText("已用时：" + DateTimeUtils.MillisecondForHour2(progressData.getSum_time()));
                    // The bar's scale is the raw counts, not a percentage: 3 finished of 12 fills
                    // a quarter of it.
                    holder.progressBar.setMax(total_count);
                    holder.progressBar.setProgress(finish_count);
                    holder.progressText.setText(NumberUtils.percentageDown(finish_count, total_count) + "%");


                    //作业提交状态
                    String hasHomeWork = data.getHasHomeWork();
                    // completeLayout2 is reused here for homework status in courseDescText: "1"
                    // reads as submitted, and any other non-empty value as not submitted.
                    if (TextUtils.isEmpty(hasHomeWork)) {
                        holder.completeLayout2.setVisibility(View.GONE);
                    } else {
                        holder.completeLayout2.setVisibility(View.VISIBLE);
                        holder.courseDescText.setText(hasHomeWork.equals("1") ? "已提交作业" : "未提交作业");
                    }
                }
            }
        }
        // The listener is set on every bind, visible or not. It captures this bind's courseName
        // and progressData, so a recycled holder opens the certificate for the course it now
        // shows, passing finish_time under "lastTime".
        holder.certificateBtn.setOnClickListener(view -> {
            Intent intent = new Intent(activity, CertificateActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("courseName", courseName);
            bundle.putLong("lastTime", progressData.getFinish_time());
            intent.putExtras(bundle);
            activity.startActivity(intent);
        });
    }

    /**
     * Holds the card's child views, looked up once per inflation so binds avoid repeated
     * findViewById calls.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView courseTypeText;
        TextView courseStartTimeText;
        TextView courseCompleteTimeText;
        TextView courseFractionText;
        LinearLayout completeLayout1;
        TextView courseDayText;
        ProgressBar progressBar;
        LinearLayout progressBarLayout;
        LinearLayout notCompleteLayout1;
        TextView courseDescText;
        LinearLayout completeLayout2;
        Button certificateBtn;
        TextView progressText;

        ViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.titleText);
            courseTypeText = view.findViewById(R.id.courseTypeText);
            courseStartTimeText = view.findViewById(R.id.courseStartTimeText);
            courseCompleteTimeText = view.findViewById(R.id.courseCompleteTimeText);
            courseFractionText = view.findViewById(R.id.courseFractionText);
            completeLayout1 = view.findViewById(R.id.completeLayout1);
            courseDayText = view.findViewById(R.id.courseDayText);
            progressBar = view.findViewById(R.id.progressBar);
            progressBarLayout = view.findViewById(R.id.progressBarLayout);
            notCompleteLayout1 = view.findViewById(R.id.notCompleteLayout1);
            courseDescText = view.findViewById(R.id.courseDescText);
            completeLayout2 = view.findViewById(R.id.completeLayout2);
            certificateBtn = view.findViewById(R.id.certificateBtn);
            progressText = view.findViewById(R.id.progressText);
        }
    }
}
