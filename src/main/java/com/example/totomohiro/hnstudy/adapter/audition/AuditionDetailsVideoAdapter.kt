/*
 * Binds each trial video entry into a list row. The entry whose isSelect flag is set gets a
 * play-status icon and a highlight title color, and every other row goes back to a plain video
 * label with the default title color. convert reads isSelect and isPlaying only when a row is
 * bound, so any change to them needs the row to be rebound before it shows.
 */
package com.example.totomohiro.hnstudy.adapter.audition

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.totomohiro.hnstudy.R
import com.yz.base.util.BaseUtil
import com.yz.net.bean.online.VideoOnline

/**
 * 类描述：试听详情视频列表适配器
 *
 */

class AuditionDetailsVideoAdapter(data: MutableList<VideoOnline>) :
    BaseQuickAdapter<VideoOnline, BaseViewHolder>(R.layout.item_audition_video, data) {
    override fun convert(holder: BaseViewHolder, item: VideoOnline) {
        val tvVideo = holder.getView<TextView>(R.id.tv_video)
        val ivPlayStatus = holder.getView<ImageView>(R.id.iv_play_status)
        val tvTitle = holder.getView<TextView>(R.id.tv_title)
        tvTitle.text = item.onlineTitle
        // The cast needs animation_list_playing to inflate to an AnimationDrawable, and a new
        // lookup is made on every bind.
        val animation =
            ContextCompat.getDrawable(context, R.drawable.animation_list_playing) as AnimationDrawable
        if (item.isSelect) {
            tvVideo.visibility = View.GONE
            tvTitle.setTextColor(BaseUtil.getColor(2131099714))
            ivPlayStatus.visibility = View.VISIBLE
            // Start or stop follows isPlaying, and any exception from either call is ignored, so
            // the drawable is still set below.
            try {
                if (item.isPlaying) {
                    animation.start();
                } else {
                    animation.stop();
                }
            } catch (e: Exception) {
            }
            ivPlayStatus.setImageDrawable(animation);
        } else {
            tvVideo.visibility = View.VISIBLE

            // Unselected rows stop the animation and still set it on the icon before hiding it.
            try {
                animation.stop();
            } catch (e: Exception) {
            }
            ivPlayStatus.setImageDrawable(animation);
            ivPlayStatus.visibility = View.GONE
            tvTitle.setTextColor(BaseUtil.getColor(com.yz.base.R.color.ff333333))
        }
    }

}
