/*
 * Binds one lecture comment per row: avatar, name, date, like state, and an optional "expand
 * replies" strip. It only binds views. Each tappable child (delete, comment icon, like icon, like
 * count, expand strip) forwards its view and the row position to BaseQuickAdapter's item-child
 * click dispatch. The owner of this adapter handles those clicks through its registered
 * child-click listener. userId, fixed at construction, decides which rows may offer delete.
 */
package com.example.totomohiro.hnstudy.adapter.lecture

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.glide.ShowImageUtils
import com.yz.base.util.BaseUtil
import com.yz.base.util.DateTimeUtils
import com.yz.net.bean.course.lecture.LectureComment

class LectureCommentAdapter(data: MutableList<LectureComment>, private val userId: String) :
    BaseQuickAdapter<LectureComment, BaseViewHolder>(R.layout.item_lecture_comment, data) {

    override fun convert(holder: BaseViewHolder, item: LectureComment) {
        // R.drawable.logo2 is passed with the avatar URL as the fallback image for the head view.
        ShowImageUtils.showImageView(
            context,
            item.headPic,
            holder.getView<ImageView>(R.id.iv_head),
            R.drawable.logo2
        )
        holder.setText(R.id.tv_name, item.studentName)
            .setText(R.id.tv_content, item.content)
            .setText(R.id.tv_time, DateTimeUtils.timeFormat("yyyy-MM-dd",item.createTime))
        val tvDelete = holder.getView<TextView>(R.id.tv_delete)
        // Each click below reports the row's position when it is tapped, so a row moved by an
        // item-level insert or removal above it reports its new position.
        // Only the user's own comments show delete; on other rows the view is hidden and its old
        // listener is left in place.
        if (userId == item.userId) {
            tvDelete.visibility = View.VISIBLE
            tvDelete.setOnClickListener {
                setOnItemChildClick(it, holder.absoluteAdapterPosition)
            }
        } else {
            tvDelete.visibility = View.GONE
        }
        // The comment icon carries no state of its own, so it only forwards the tap.
        holder.getView<ImageView>(R.id.iv_comment).setOnClickListener {
            setOnItemChildClick(it, holder.absoluteAdapterPosition)
        }
        val ivZan = holder.getView<ImageView>(R.id.iv_zan)
        // The like icon and the like count both forward to the same dispatch, so the listener must
        // tell them apart by view id.
        ivZan.setOnClickListener {
            setOnItemChildClick(it, holder.absoluteAdapterPosition)
        }
        val tv_zan_num = holder.getView<TextView>(R.id.tv_zan_num)
        tv_zan_num.setOnClickListener {
            setOnItemChildClick(it, holder.absoluteAdapterPosition)
        }
        tv_zan_num.text = item.diggs.toString()
        // isDigg 0 means not liked: the grey icon with the base module's ff999999 colour. Any
        // other value shows the liked icon and ff1976d2 text.
        if (item.isDigg==0) {
            ivZan.setImageResource(R.mipmap.ic_lecture_un_zan)
            tv_zan_num.setTextColor(BaseUtil.getColor(com.yz.base.R.color.ff999999))
        } else {
            ivZan.setImageResource(R.mipmap.ic_lecture_zan)
            tv_zan_num.setTextColor(BaseUtil.getColor(R.color.ff1976d2))
        }
        val llExpandReply = holder.getView<LinearLayout>(R.id.ll_expand_reply)
        // A null or empty replyList hides the strip. For three replies the label reads 展开3条回复.
        if (!item.replyList.isNullOrEmpty()) {
            llExpandReply.visibility = View.VISIBLE
            holder.setText(R.id.tv_expand_reply, "展开${item.replyList?.size}条回复")
            llExpandReply.setOnClickListener {
                setOnItemChildClick(it, holder.absoluteAdapterPosition)
            }
        } else {
            llExpandReply.visibility = View.GONE
        }

    }
}
