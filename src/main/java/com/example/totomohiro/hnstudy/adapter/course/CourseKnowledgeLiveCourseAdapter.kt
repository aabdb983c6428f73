/*
 * Fills one live-course card with a thumbnail, title, lesson count and teacher name. No list is
 * passed to the constructor, so rows come only from data set later.
 */
package com.example.totomohiro.hnstudy.adapter.course

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.glide.ShowImageUtils
import com.yz.net.bean.course.Course

/**
 * 类描述：直播课程-列表显示适配器
 *
 */

class CourseKnowledgeLiveCourseAdapter :
    BaseQuickAdapter<Course, BaseViewHolder>(R.layout.item_course_knowledge_live_course) {
    /**
     * The lesson count comes from progressData.total_count. The teacher label is hidden when
     * professor is null, empty or whitespace only.
     */
    override fun convert(holder: BaseViewHolder, item: Course) {
        // The cover URL gets "type=thumb" joined with "&", so courseCoverUrl is expected to
        // already have a query part.
        ShowImageUtils.showImageView(
            context,
            item.courseCoverUrl + "&type=thumb",
            holder.getView(R.id.iv_img)
        )
        // A missing progressData counts as 0 lessons, so the label reads "0课时".
        holder.setText(R.id.tv_title, item.courseTitle)
            .setText(R.id.tv_class_hour, "${item.progressData?.total_count ?: 0}课时")
            .setText(R.id.tv_teacher_name, item.professor)
            .setGone(
                R.id.tv_teacher_name,
                item.professor.isNullOrEmpty() || item.professor.isNullOrBlank()
            )
    }

}
