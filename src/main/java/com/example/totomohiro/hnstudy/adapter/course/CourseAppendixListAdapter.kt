/*
 * Turns each attachment string into a numbered row whose icon is picked from the string's file
 * extension.
 */
package com.example.totomohiro.hnstudy.adapter.course

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.totomohiro.hnstudy.R
import com.yz.base.util.BaseUtil

/**
 * 类描述：课程附件列表适配器
 */
class CourseAppendixListAdapter(data: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_course_appendix, data) {

    override fun convert(holder: BaseViewHolder, item: String) {
        // The 1-based position labels the row, and the last row drops its divider. With 3 items,
        // position 2 reads "附件3" and hides view_line because 2 == 3 - 1.
        val position = holder.bindingAdapterPosition
        val fileExtension = BaseUtil.getFileExtension(item)
        holder.setGone(R.id.view_line, position == data.size - 1)
            .setText(R.id.tv_file_name, "附件${position + 1}")
            .setImageResource(
                R.id.iv_file_icon,
                when {
                    // The checks run top to bottom on substrings, so the first match wins.
                    // getFileExtension must not return null here, or the !! throws.
                    fileExtension!!.contains("pdf") -> R.mipmap.ic_course_appendix_pdf
                    fileExtension.contains("doc") || fileExtension.contains("docx") -> R.mipmap.ic_home_work_word_icon
                    fileExtension.contains("zip") || fileExtension.contains("rar") || fileExtension.contains(
                        "7z"
                    ) -> R.mipmap.ic_course_appendix_zip
                    else -> R.mipmap.ic_course_details_appendix_file
                }
            )
    }

}
