/*
 * Binds each Lecture to an item_home_lecture_video cell with its cover, lecture name and
 * professor.
 */
package com.example.totomohiro.hnstudy.adapter.home

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.glide.ShowImageUtils
import com.yz.net.bean.course.lecture.Lecture

/**
 * 首页大讲堂：two-column grid of lectures
 */
class HomeLectureVideoAdapter() : BaseQuickAdapter<Lecture, BaseViewHolder>(R.layout.item_home_lecture_video) {
    override fun convert(holder: BaseViewHolder, item: Lecture) {
        ShowImageUtils.showImageView(context, item.lectureCoverUrl, holder.getView(R.id.img))
        // The professor view is hidden when the name is blank, so "" or "  " leaves no empty line,
        // while any other name is set and shown.
        holder.setText(R.id.tv_title, item.lectureName)
            .setText(R.id.tv_teacher_name, item.professor)
            .setGone(R.id.tv_teacher_name, item.professor.isBlank())
    }
}
