/*
 * Renders one homework row per entry: name, description, creation date and an ordinal label. It
 * then sets a submission status and a teacher score, each with its own text and color.
 */
package com.example.totomohiro.hnstudy.adapter.course

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.totomohiro.hnstudy.R
import com.yz.base.util.BaseUtil
import com.yz.base.util.DateTimeUtils
import com.yz.base.util.NumberUtils
import com.yz.net.bean.homework.HomeWorkListBean

/**
 * 类描述：课程详情作业列表适配器
 *
 */

class CourseDetailsHomeworkAdapter(data: MutableList<HomeWorkListBean>) :
    BaseQuickAdapter<HomeWorkListBean, BaseViewHolder>(R.layout.item_course_details_homework, data) {
    override fun convert(holder: BaseViewHolder, item: HomeWorkListBean) {
        // The ordinal is the absolute adapter position plus one, passed to
        // NumberUtils.intToChinese, so the first row is numbered from 1.
        holder.setText(R.id.tv_title, item.homeworkName)
            .setText(R.id.tv_content, item.homeworkDesc)
            .setText(R.id.tv_time, DateTimeUtils.timeFormat("yyyy-MM-dd", item.createTime))
            .setText(
                R.id.tv_homework_num,
                "作业${NumberUtils.intToChinese(holder.absoluteAdapterPosition + 1)}"
            )
        val tvJobStatus = holder.getView<TextView>(R.id.tv_job_status)
        // Only answerState 1 counts as submitted. Any other value, including 0, shows the
        // not-submitted text in grey.
        if (item.answerState == 1) {
            tvJobStatus.setText(R.string.submitted)
            tvJobStatus.setTextColor(BaseUtil.getColor(R.color.ff4f91ff))
        } else {
            tvJobStatus.setText(R.string.no_submit)
            tvJobStatus.setTextColor(BaseUtil.getColor(com.yz.base.R.color.ff999999))
        }
        val tvTeacherRating = holder.getView<TextView>(R.id.tv_teacher_rating)
        // A null, empty or whitespace-only score shows the no-score text in grey. Otherwise the
        // score is formatted into the teacher_rating_colon string in blue.
        if (item.score.isNullOrEmpty() || item.score.isNullOrBlank()) {
            tvTeacherRating.setText(R.string.no_score)
            tvTeacherRating.setTextColor(BaseUtil.getColor(com.yz.base.R.color.ff999999))
        } else {
            tvTeacherRating.text = BaseUtil.getResString(R.string.teacher_rating_colon, item.score)
            tvTeacherRating.setTextColor(BaseUtil.getColor(R.color.ff4f91ff))
        }
    }

}
