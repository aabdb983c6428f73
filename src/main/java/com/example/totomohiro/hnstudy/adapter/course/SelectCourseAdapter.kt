/*
 * Draws a catalogue row for each CourseVideo: the video title goes in the content text, and
 * isSelect changes the colours and title background so the chosen entry stands out.
 */
package com.example.totomohiro.hnstudy.adapter.course

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.totomohiro.hnstudy.R
import com.yz.base.util.BaseUtil
import com.yz.net.bean.course.CourseVideo

/**
 * 选择课程目录列表适配器
 */
class SelectCourseAdapter(data: List<CourseVideo>) : BaseQuickAdapter<CourseVideo, BaseViewHolder>(
    R.layout.item_select_course, data as MutableList<CourseVideo>
) {
    override fun convert(holder: BaseViewHolder, item: CourseVideo) {
        val contentText = holder.getView<TextView>(R.id.contentText)
        val titleText = holder.getView<TextView>(R.id.titleText)
        contentText.text = item.videoTitle
        // Selected and unselected rows use the same two colours, swapped between title and
        // content. Each branch sets all three properties, so a reused row never keeps the old
        // styling.
        if (item.isSelect) {
            titleText.setTextColor(BaseUtil.getColor(2131100539))
            titleText.setBackgroundResource(R.mipmap.list_select_back)
            contentText.setTextColor(BaseUtil.getColor(R.color.ff54aaf5))
        } else {
            titleText.setTextColor(BaseUtil.getColor(R.color.ff54aaf5))
            titleText.setBackgroundResource(R.mipmap.list_back)
            contentText.setTextColor(BaseUtil.getColor(2131100539))
        }
    }
}
