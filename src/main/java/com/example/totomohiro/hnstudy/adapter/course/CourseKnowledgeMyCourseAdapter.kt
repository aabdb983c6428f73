/*
 * Fills one "my course" card with a thumbnail, title, teacher, a course-type badge and a
 * lesson-count line. The badge text, background and color are chosen from courseType. The lesson
 * line shows a lock icon when begin_enable is 0. Otherwise it may add a learned percentage,
 * depending on courseSource and the showPercentageDown flag given at construction.
 */
package com.example.totomohiro.hnstudy.adapter.course

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.glide.ShowImageUtils
import com.google.android.material.imageview.ShapeableImageView
import com.yz.base.util.BaseUtil
import com.yz.base.util.NumberUtils
import com.yz.net.bean.course.Course

/**
 * 类描述：课程中心-显示我的课程适配器
 *
 */

class CourseKnowledgeMyCourseAdapter(data: MutableList<Course>, private val showPercentageDown: Boolean) :
    BaseQuickAdapter<Course, BaseViewHolder>(R.layout.item_course_knowledge_my_course, data) {
    override fun convert(holder: BaseViewHolder, item: Course) {
        ShowImageUtils.showImageView(
            context,
            item.courseCoverUrl + "&type=thumb",
            holder.getView(R.id.iv_img)
        )
        // The teacher name is hidden when professor is null, empty or whitespace only.
        holder.setText(R.id.tv_title, item.courseTitle)
            .setText(R.id.tv_teacher_name, item.professor)
            .setGone(
                R.id.tv_teacher_name,
                item.professor.isNullOrEmpty() || item.professor.isNullOrBlank()
            )
        val tvType = holder.getView<TextView>(R.id.tv_type)
        // Types 1, 2 and 4 each get their own badge. Every other value, such as 0 or 3, falls to
        // the elective-course badge.
        when (item.courseType) {
            1 -> {
                //必修课
                tvType.setText(R.string.required_course)
                tvType.setBackgroundResource(R.drawable.bg_my_course_type_required_course)
                tvType.setTextColor(BaseUtil.getColor(R.color.ff2c7eef))
            }

            2 -> {
                //公开课
                tvType.setText(R.string.open_class)
                tvType.setBackgroundResource(R.drawable.bg_my_course_type_open_class)
                tvType.setTextColor(BaseUtil.getColor(R.color.ffff6f18))
            }

            4 -> {
                //语言课程
                tvType.setText(R.string.language_courses)
                tvType.setBackgroundResource(R.drawable.bg_my_course_type_language_courses)
                tvType.setTextColor(BaseUtil.getColor(R.color.ff55a25e))
            }

            else -> {
                //选修课
                tvType.setText(R.string.elective_courses)
                tvType.setBackgroundResource(R.drawable.bg_my_course_type_elective_courses)
                tvType.setTextColor(BaseUtil.getColor(R.color.ffff5555))
            }
        }
        val tvClassHour = holder.getView<TextView>(R.id.tv_class_hour)
        // A missing progressData counts as 0 lessons, so the line reads "0课时".
        val totalCount = item.progressData?.total_count ?: 0
        val classHourText = "${totalCount}课时"
        val ivLock = holder.getView<ShapeableImageView>(R.id.iv_lock)
        // begin_enable 0 shows only the lesson count with the lock icon, and any other value hides
        // the lock.
        if (item.begin_enable == 0) {
            tvClassHour.text = classHourText
            ivLock.visibility = View.VISIBLE
        } else {
            val isCourseSource1 = item.courseSource == 1
            // The percentage is added only when courseSource is not 1 and showPercentageDown is
            // true. With total 10 and 4 finished, the line is "10课时  已学" followed by
            // NumberUtils.percentageDown(4, 10) and "%". Without progressData, both counts passed
            // are 0.
            if (isCourseSource1 || !showPercentageDown) {
                tvClassHour.text = classHourText
            } else {
                tvClassHour.text =
                    "$classHourText  已学${
                        NumberUtils.percentageDown(
                            item.progressData?.finish_count ?: 0, totalCount
                        )
                    }%"
            }
            ivLock.visibility = View.GONE
        }
    }

}
