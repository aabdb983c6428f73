/*
 * Binds each course video into a row showing its duration, title and play state. When the adapter
 * is built with courseSource 0, the row also shows how far the video has been watched. The
 * selected entry hides the plain video label and shows the status icon, which animates while
 * isPlaying is true. Every other row stops that animation and hides the icon. courseSource is
 * fixed for each adapter, so all its rows share the same progress layout.
 */
package com.example.totomohiro.hnstudy.adapter.course

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.totomohiro.hnstudy.R
import com.yz.base.util.BaseUtil
import com.yz.base.util.DateTimeUtils
import com.yz.net.bean.course.CourseVideo
import java.text.DecimalFormat

/**
 * 类描述：课程详情视频列表适配器
 */
class CourseDetailsVideoListAdapter(
    data: MutableList<CourseVideo>,
    val courseSource: Int
) : BaseQuickAdapter<CourseVideo, BaseViewHolder>(R.layout.item_course_details_video, data) {

    override fun convert(holder: BaseViewHolder, item: CourseVideo) {
        holder.setText(
            R.id.tv_total_time,
            "视频时长：${DateTimeUtils.stringForTime(item.totalTime)}"
        )
        val tvVideo = holder.getView<TextView>(R.id.tv_video)
        val ivPlayStatus = holder.getView<ImageView>(R.id.iv_play_status)
        val tvTitle = holder.getView<TextView>(R.id.tv_title)
        tvTitle.text = item.videoTitle
        // The drawable is fetched on each bind, and the cast needs animation_list_playing to be an
        // animation-list drawable.
        val animation = ContextCompat.getDrawable(context, R.drawable.animation_list_playing) as AnimationDrawable
        if (item.isSelect) {
            tvVideo.visibility = View.GONE
            ivPlayStatus.visibility = View.VISIBLE
            // Exceptions from start or stop are ignored, so the title color and icon are still
            // applied.
            try {
                if (item.isPlaying) {
                    animation.start()
                } else {
                    animation.stop()
                }
            } catch (e: Exception) {
            }
            tvTitle.setTextColor(BaseUtil.getColor(2131099714))
            ivPlayStatus.setImageDrawable(animation)
        } else {
            tvVideo.visibility = View.VISIBLE
            try {
                animation.stop()
            } catch (e: Exception) {
            }
            ivPlayStatus.visibility = View.GONE
            tvTitle.setTextColor(BaseUtil.getColor(com.yz.base.R.color.ff333333))
        }
        val tvCurrentTime = holder.getView<TextView>(R.id.tv_current_time)
        val tvRate = holder.getView<TextView>(R.id.tv_rate)
        // courseSource 0 shows the watched time and progress, and any other value hides both.
        if (courseSource == 0) {
            tvCurrentTime.visibility = View.VISIBLE
            tvRate.visibility = View.VISIBLE
            tvCurrentTime.text = "已学：${DateTimeUtils.stringForTime(item.currentTime)}"
            // DecimalFormat "0%" multiplies by 100 and keeps no decimals, so a viewRatio of 0.456
            // reads "进度：46%".
            tvRate.text = "进度：${DecimalFormat("0%").format(item.viewRatio)}"
        } else {
            tvCurrentTime.visibility = View.GONE
            tvRate.visibility = View.GONE
        }
    }

}
