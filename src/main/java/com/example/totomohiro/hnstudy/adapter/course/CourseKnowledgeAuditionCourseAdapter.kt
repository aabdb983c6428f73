/*
 * Fills one trial-course card in the knowledge center with a thumbnail, title, creation date and
 * teacher name. The constructor passes no list, so rows appear only once data is set on the
 * adapter.
 */
package com.example.totomohiro.hnstudy.adapter.course

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.glide.ShowImageUtils
import com.yz.base.util.DateTimeUtils
import com.yz.net.bean.online.VideoOnlineTrial

/**
 * 类描述：知识中心-试听课程适配器
 *
 */

class CourseKnowledgeAuditionCourseAdapter :
    BaseQuickAdapter<VideoOnlineTrial, BaseViewHolder>(R.layout.item_course_knowledge_audition_course) {
    override fun convert(holder: BaseViewHolder, item: VideoOnlineTrial) {
        // "type=thumb" is appended with "&", so trialCoverUrl is expected to already have a query
        // part.
        ShowImageUtils.showImageView(
            context,
            item.trialCoverUrl + "&type=thumb",
            holder.getView(R.id.iv_img)
        )
        // The teacher label is hidden when professor is null, empty or whitespace only.
        holder.setText(R.id.tv_title, item.trialTitle)
            .setText(R.id.tv_time, DateTimeUtils.timeFormat("yyyy-MM-dd", item.createTime))
            .setText(R.id.tv_teacher_name, item.professor)
            .setGone(
                R.id.tv_teacher_name,
                item.professor.isNullOrEmpty() || item.professor.isNullOrBlank()
            )
    }

}
