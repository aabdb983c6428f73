/*
 * Shows homework upload files as tiles: images load as pictures, and other files get an icon
 * chosen by extension. When isShowSelect is true, tiles get delete buttons, and an empty string at
 * index 0 becomes an add-file tile while the list holds fewer than 10 entries. All clicks go
 * through setOnItemChildClick, so the owner tells add, open and delete apart by view and position.
 */
package com.example.totomohiro.hnstudy.adapter.course.homework

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.glide.ShowImageUtils
import com.google.android.material.imageview.ShapeableImageView
import com.yz.base.util.BaseUtil

/**
 * 作业上传附件列表适配器
 */
class HomeworkFileAdapter(
    data: List<String>, private val isShowSelect: Boolean
) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_homework_file, data as MutableList<String>) {

    override fun convert(holder: BaseViewHolder, item: String) {
        val fileImage = holder.getView<ShapeableImageView>(R.id.iv_img)
        val delImage = holder.getView<ImageView>(R.id.iv_delete)
        val position = holder.absoluteAdapterPosition
        // Every condition must hold. With 10 or more entries, or isShowSelect false, an empty
        // first entry falls to the file branch below instead.
        if (data.size < 10 && position == 0 && isShowSelect
            && item.isEmpty() && item.isBlank()
        ) {
            //上传案例
            fileImage.setImageResource(R.mipmap.ic_homework_add_file)
            // The add tile always reports position 0, and it hides the delete button, since there
            // is nothing to remove.
            fileImage.setOnClickListener { setOnItemChildClick(it, 0) }
            delImage.visibility = View.GONE
        } else {
            //是否显示删除按钮
            delImage.visibility = if (isShowSelect) View.VISIBLE else View.GONE
            /**
             * 删除文件
             */
            delImage.setOnClickListener { setOnItemChildClick(it, position) }
            //文件点击
            fileImage.setOnClickListener { setOnItemChildClick(it, position) }
            //文件后缀
            val extension = BaseUtil.getFileExtension(item)
            // Matching is exact and case-sensitive: 'png' loads the image, while 'PNG' gets the
            // default file icon.
            when (extension) {
                "jpg", "jpeg", "gif", "png" -> {
                    //图片
                    ShowImageUtils.showImageView(context, item, fileImage)
                }

                "pdf" -> {
                    //pdf
                    fileImage.setImageResource(R.mipmap.ic_home_work_pdf_icon)
                }

                "doc", "docx" -> {
                    //word
                    fileImage.setImageResource(R.mipmap.ic_home_work_word_icon)
                }

                else -> {
                    //默认
                    fileImage.setImageResource(R.mipmap.ic_course_details_appendix_file)
                }
            }
        }
    }
}
