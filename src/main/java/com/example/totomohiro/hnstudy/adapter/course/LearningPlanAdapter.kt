/*
 * Fills each learning-plan row from one Course: cover thumbnail, title, optional teacher name, a
 * coloured type badge, and a class-hour line with a lock icon. begin_enable decides whether the
 * row is locked. For unlocked rows, the constructor flag showPercentageDown and the item's
 * courseSource together decide whether the learned percentage follows the hour count.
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
 * 课程学习计划列表适配器
 */
class LearningPlanAdapter(
    data: List<Course>,
    private val showPercentageDown: Boolean
) :
    BaseQuickAdapter<Course, BaseViewHolder>(R.layout.item_course_learning_plan, data as MutableList<Course>) {

    override fun convert(holder: BaseViewHolder, item: Course) {
        // The suffix begins with '&', so it adds one more parameter to a cover URL that already
        // has a query string.
        ShowImageUtils.showImageView(
            context, "${item.courseCoverUrl}&type=thumb",
            holder.getView(R.id.iv_img)
        )
        // setGone hides the teacher name when professor is null, empty or whitespace, and shows it
        // otherwise, so a reused row never keeps the previous item's visibility.
        holder
            .setText(R.id.tv_title, item.courseTitle)
            .setText(R.id.tv_teacher_name, item.professor)
            .setGone(R.id.tv_teacher_name, item.professor.isNullOrBlank())
        holder.getView<TextView>(R.id.tv_type).apply {
            // Types 1, 2 and 4 each get their own label, background and text colour; any other
            // value, 3 included, falls through to the elective style.
            when (item.courseType) {
                1 -> {
                    //1 必修课程
                    setText(R.string.required_course)
                    setBackgroundResource(R.drawable.bg_my_course_type_required_course)
                    setTextColor(BaseUtil.getColor(R.color.ff2c7eef))
                }

                2 -> {
                    //2 公开课
                    setText(R.string.open_class)
                    setBackgroundResource(R.drawable.bg_my_course_type_open_class)
                    setTextColor(BaseUtil.getColor(R.color.ffff6f18))
                }

                4 -> {
                    //4 语言课
                    setText(R.string.language_courses)
                    setBackgroundResource(R.drawable.bg_my_course_type_language_courses)
                    setTextColor(BaseUtil.getColor(R.color.ff55a25e))
                }

                else -> {
                    //选修课程
                    setText(R.string.elective_courses)
                    setBackgroundResource(R.drawable.bg_my_course_type_elective_courses)
                    setTextColor(BaseUtil.getColor(R.color.ffff5555))
                }
            }
        }
        val progressData = item.progressData
        // A missing progressData counts as zero, so the row reads '0课时'.
        val total = progressData?.total_count ?: 0
        val classHourText = "${total}课时"
        val lock = holder.getView<ShapeableImageView>(R.id.iv_lock)
        // begin_enable 0 locks the row: only the hour count shows and the lock is visible. Both
        // branches set the text and the lock, because reused rows must be reset.
        if (item.begin_enable == 0) {
            holder.getView<TextView>(R.id.tv_class_hour).text = classHourText
            lock.visibility = View.VISIBLE
        } else {
            holder.getView<TextView>(R.id.tv_class_hour).apply {
                // Example: with total_count 12, finish_count 3, courseSource 2 and the flag true,
                // the text is '12课时  已学' plus NumberUtils.percentageDown(3, 12) and '%'; with
                // courseSource 1 it stays '12课时'.
                text = if (item.courseSource != 1 && showPercentageDown) {
                    //其他课程需要显示已学百分比
                    "${classHourText}  已学" +
                            "${NumberUtils.percentageDown(progressData?.finish_count ?: 0, total)}%"
                } else {
                    classHourText
                }
            }
            lock.visibility = View.GONE
        }
    }

}
