/*
 * Lists homework attachment URLs as rows with a generated name and an icon picked from the file
 * extension.
 */
package com.example.totomohiro.hnstudy.adapter.course.homework

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.totomohiro.hnstudy.R
import com.yz.base.util.BaseUtil

/**
 * 作业附件列表适配器
 */
class HomeworkAppendixListAdapter(data: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(
    R.layout.item_homework_appendix, data as MutableList<String>
) {
    override fun convert(holder: BaseViewHolder, item: String) {
        // The name uses the row's position, not the file name, so the third entry with a 'pdf'
        // extension reads '附件3.pdf'.
        val position = holder.bindingAdapterPosition
        val extension = BaseUtil.getFileExtension(item)
        holder
            .setText(R.id.tv_file_name, "附件${position + 1}.$extension")
            .setImageResource(
                R.id.iv_file_icon, when {
                    //pdf
                    extension.contains("pdf") -> R.mipmap.ic_home_work_pdf_icon

                    //word
                    extension.contains("doc") || extension.contains("docx") ->
                        R.mipmap.ic_home_work_word_icon

                    //zip
                    extension.contains("zip") || extension.contains("rar")
                            || extension.contains("7z") -> R.mipmap.ic_course_appendix_zip

                    else -> R.mipmap.ic_course_details_appendix_file
                }
            )
    }
}
