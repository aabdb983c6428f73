/*
 * Fills one trial-course row with its thumbnail, title, creation date and teacher name, and hides
 * the teacher label when no name is given.
 */
package com.example.totomohiro.hnstudy.adapter.audition

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.glide.ShowImageUtils
import com.yz.base.util.DateTimeUtils
import com.yz.net.bean.online.VideoOnlineTrial

/**
 * 类描述：试听列表适配器
 *
 */

class AuditionListAdapter(data: MutableList<VideoOnlineTrial>) :
    BaseQuickAdapter<VideoOnlineTrial, BaseViewHolder>(R.layout.item_audition_list, data) {
    override fun convert(holder: BaseViewHolder, item: VideoOnlineTrial) {
        // The thumb type parameter is joined with "&", so trialCoverUrl is expected to already
        // carry a query part.
        ShowImageUtils.showImageView(
            context,
            item.trialCoverUrl + "&type=thumb",
            holder.getView(R.id.iv_img)
        )
        // The teacher label is filled first and then hidden when professor is null, empty or
        // whitespace only.
        holder.setText(R.id.tv_title, item.trialTitle)
            .setText(R.id.tv_time, DateTimeUtils.timeFormat("yyyy-MM-dd", item.createTime))
            .setText(R.id.tv_teacher_name, item.professor)
            .setGone(
                R.id.tv_teacher_name,
                item.professor.isNullOrEmpty() || item.professor.isNullOrBlank()
            )
    }

}
