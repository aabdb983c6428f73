/*
 * Binds reply rows for a lecture comment from the same LectureComment type, into
 * item_reply_comment. Each row shows the replier, the content, the date and the name of the
 * student being replied to. Delete clicks go to BaseQuickAdapter's item-child click dispatch for
 * the adapter's owner to handle.
 */
package com.example.totomohiro.hnstudy.adapter.lecture

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.glide.ShowImageUtils
import com.yz.base.util.DateTimeUtils
import com.yz.net.bean.course.lecture.LectureComment

class LectureReplyAdapter(data: MutableList<LectureComment>, private val userId: String) :
    BaseQuickAdapter<LectureComment, BaseViewHolder>(R.layout.item_reply_comment, data) {

    override fun convert(holder: BaseViewHolder, item: LectureComment) {
        ShowImageUtils.showImageView(
            context,
            item.headPic,
            holder.getView(R.id.iv_head),
            R.drawable.logo2
        )
        // tv_reply_user_name takes replyStudentName, the person this reply answers, while
        // tv_user_name shows the author.
        holder.setText(R.id.tv_user_name, item.studentName)
            .setText(R.id.tv_content, item.content)
            .setText(R.id.tv_time,DateTimeUtils.timeFormat("yyyy-MM-dd",item.createTime))
            .setText(R.id.tv_reply_user_name, item.replyStudentName)
        val tvDelete = holder.getView<TextView>(R.id.tv_delete)
        // Delete is offered only when the reply's userId equals the userId given at construction;
        // every other row hides it.
        if (userId == item.userId) {
            tvDelete.visibility = View.VISIBLE
            tvDelete.setOnClickListener {
                // absoluteAdapterPosition is read at tap time rather than at bind time, so a row
                // shifted by later inserts or removals reports where it is now.
                setOnItemChildClick(it, holder.absoluteAdapterPosition)
            }
        } else {
            tvDelete.visibility = View.GONE
        }

    }
}
