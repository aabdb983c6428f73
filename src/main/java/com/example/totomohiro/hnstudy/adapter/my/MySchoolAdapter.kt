/*
 * Binds each school to a row that shows its cover image and its name.
 */
package com.example.totomohiro.hnstudy.adapter.my

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.glide.ShowImageUtils
import com.yz.net.bean.SchoolBean

/**
 * 类描述：我的院校列表适配器
 *
 */
class MySchoolAdapter(data: MutableList<SchoolBean>) :
    BaseQuickAdapter<SchoolBean, BaseViewHolder>(R.layout.item_my_school, data) {

    override fun convert(holder: BaseViewHolder, item: SchoolBean) {
        // ShowImageUtils puts the cover URL into the row's iv_img view, using the adapter's
        // context.
        ShowImageUtils.showImageView(context, item.schoolCoverUrl, holder.getView(R.id.iv_img))
        holder.setText(R.id.tv_name, item.schoolName)
    }
}
