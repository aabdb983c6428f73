/*
 * Binds each Lecture in the list it is given to an item_lecture_list row, loading the cover into
 * iv_img and filling the title and professor.
 */
package com.example.totomohiro.hnstudy.adapter.lecture

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.glide.ShowImageUtils
import com.yz.net.bean.course.lecture.Lecture

/**
 * 类描述：讲堂列表适配器
 *
 */
class LectureListAdapter(data: MutableList<Lecture>) :
    BaseQuickAdapter<Lecture, BaseViewHolder>(R.layout.item_lecture_list, data) {

    override fun convert(holder: BaseViewHolder, item: Lecture) {
        ShowImageUtils.showImageView(context, item.lectureCoverUrl, holder.getView(R.id.iv_img))
        // isBlank treats "" and whitespace-only names alike, so either hides tv_teacher_name
        // instead of showing an empty line.
        holder.setText(R.id.tv_title, item.lectureName)
            .setText(R.id.tv_teacher_name, item.professor)
            .setGone(R.id.tv_teacher_name, item.professor.isBlank())
    }
}
