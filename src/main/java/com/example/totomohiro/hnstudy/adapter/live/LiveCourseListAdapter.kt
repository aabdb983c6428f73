/*
 * Binds live-course rows from Course items into item_live_course_list_item. Each row shows the
 * cover, title, teacher, follower count, a follow button and a live-status line. Only the follow
 * button forwards clicks, through BaseQuickAdapter's item-child click dispatch. The status line
 * and icon are chosen from the single-letter liveStatus code.
 */
package com.example.totomohiro.hnstudy.adapter.live

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.glide.ShowImageUtils
import com.yz.base.util.DateTimeUtils
import com.yz.net.bean.course.Course

class LiveCourseListAdapter(data: MutableList<Course>) :
    BaseQuickAdapter<Course, BaseViewHolder>(R.layout.item_live_course_list_item, data) {

    override fun convert(holder: BaseViewHolder, item: Course) {
        ShowImageUtils.showImageView(
            context, item.courseCoverUrl + "&type=thumb",
            holder.getView(R.id.iv_img)
        )
        // The follower label is focus plus 人已经关注, so 25 gives "25人已经关注".
        holder.setText(R.id.tv_live_title, item.courseTitle)
            .setText(R.id.tv_teacher_name, item.professor)
            .setGone(
                R.id.tv_teacher_name,
                item.professor.isNullOrEmpty() || item.professor.isNullOrBlank()
            )
            .setText(R.id.tv_focus_num, item.focus.toString() + "人已经关注")
        //设置关注
        val tvFocusOn = holder.getView<TextView>(R.id.tv_focus_on)
        // isFocus 0 shows the styled follow button and makes it clickable. Any other value shows
        // the followed text with no background and no click.
        if (item.isFocus == 0) {
            tvFocusOn.setBackgroundResource(R.drawable.bg_live_course_focus_on)
            tvFocusOn.setText(R.string.focus_on)
            tvFocusOn.setOnClickListener {
                setOnItemChildClick(tvFocusOn, holder.absoluteAdapterPosition)
            }
        } else {
            // Clearing the background and the listener matters because holders are recycled: a
            // view last bound to an unfollowed course would otherwise keep its button look and
            // click.
            tvFocusOn.setBackground(null)
            tvFocusOn.setText(R.string.followed)
            tvFocusOn.setOnClickListener(null)
        }
        val liveStatus = holder.getView<TextView>(R.id.tv_live_status)
        val ivLiveStatus = holder.getView<ImageView>(R.id.iv_live_status)
        // "w" shows the begin time plus 开播 and clears the icon, "o" shows the live text and icon,
        // and "e" shows the playback text and icon.
        when (item.liveStatus) {
            "w" -> {
                liveStatus.setText(
                    DateTimeUtils.timeFormat(
                        "yyyy-MM-dd HH:mm:ss",
                        item.beginTime
                    ) + " 开播"
                )
                // Resource id 0 leaves the ImageView with no drawable, removing any icon left from
                // a previous bind.
                ivLiveStatus.setImageResource(0)
            }
            "o" -> {
                liveStatus.setText(R.string.is_living)
                ivLiveStatus.setImageResource(R.mipmap.ic_live_course_list_liveing)
            }
            "e" -> {
                liveStatus.setText(R.string.watch_playback)
                ivLiveStatus.setImageResource(R.mipmap.ic_live_course_list_play)
            }
        }

    }
}
