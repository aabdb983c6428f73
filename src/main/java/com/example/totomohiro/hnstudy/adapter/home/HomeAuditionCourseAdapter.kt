/*
 * Binds audition-course rows: each VideoOnline item fills the cover, title and teacher name of the
 * item_home_audition_course layout.
 */
package com.example.totomohiro.hnstudy.adapter.home

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.glide.ShowImageUtils
import com.yz.net.bean.online.VideoOnline

class HomeAuditionCourseAdapter() : BaseQuickAdapter<VideoOnline, BaseViewHolder>(R.layout.item_home_audition_course) {
    override fun convert(holder: BaseViewHolder, item: VideoOnline) {
        // The cover URL gets "&type=thumb" appended before it is passed to ShowImageUtils along
        // with the img view.
        ShowImageUtils.showImageView(
            context,
            item.onlineCoverUrl + "&type=thumb",
            holder.getView(R.id.img)
        )
        // The teacher label is hidden when professor is null, empty or only whitespace, so no
        // blank line is left in the row.
        holder.setText(R.id.tv_title, item.onlineTitle)
            .setText(R.id.tv_teacher_name, item.professor)
            .setGone(
                R.id.tv_teacher_name,
                item.professor.isNullOrEmpty() || item.professor.isNullOrBlank()
            )

    }
}
