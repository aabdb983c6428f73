/*
 * Binds Course items into item_home_my_course rows, one chained call on the holder per row. Each
 * row gets a cover, title, teacher, lesson count, learned percentage and a lock icon, all taken
 * from the item's fields.
 */
package com.example.totomohiro.hnstudy.adapter.home

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.glide.ShowImageUtils
import com.google.android.material.imageview.ShapeableImageView
import com.yz.base.util.NumberUtils
import com.yz.net.bean.course.Course

class HomeMyCourseAdapter() : BaseQuickAdapter<Course, BaseViewHolder>(R.layout.item_home_my_course) {
    override fun convert(holder: BaseViewHolder, item: Course) {
        // As in the other course adapters, "&type=thumb" is appended to the cover URL before it
        // goes to ShowImageUtils.
        ShowImageUtils.showImageView(
            context, item.courseCoverUrl + "&type=thumb",
            holder.getView<ImageView>(R.id.iv_img)
        )
        // The lesson label is totalCnt followed by 课时, so 12 gives "12课时". The learned label wraps
        // NumberUtils.percentageDown(finish_count, total_count), with each count falling back to 0
        // when progressData or the field is null. The lock shows only when begin_enable is 0; any
        // other value hides it.
        holder.setText(R.id.tv_title, item.courseTitle)
            .setText(R.id.tv_teacher_name, item.professor)
            .setGone(
                R.id.tv_teacher_name,
                item.professor.isNullOrBlank() || item.professor.isNullOrEmpty()
            )
            .setText(R.id.tv_class_hour, "${item.totalCnt}课时")
            .setText(
                R.id.tv_learned,
                "已学${
                    NumberUtils.percentageDown(
                        item.progressData?.finish_count ?: 0,
                        item.progressData?.total_count ?: 0
                    )
                }%"
            )
            .getView<ShapeableImageView>(R.id.iv_lock)
            .setVisibility(if (item.begin_enable != 0) View.GONE else View.VISIBLE)
    }
}
