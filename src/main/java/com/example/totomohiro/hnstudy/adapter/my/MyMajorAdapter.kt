/*
 * Binds each major to a row that shows its cover image and its name.
 */
package com.example.totomohiro.hnstudy.adapter.my

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.glide.ShowImageUtils
import com.yz.net.bean.MajorBean

/**
 * 类描述：我的专业列表适配器
 *
 */
class MyMajorAdapter(data: MutableList<MajorBean>) :
    BaseQuickAdapter<MajorBean, BaseViewHolder>(R.layout.item_my_major, data) {

    override fun convert(holder: BaseViewHolder, item: MajorBean) {
        // The adapter's own context loads the cover URL into the row's iv_img view.
        ShowImageUtils.showImageView(context, item.majorCoverUrl, holder.getView(R.id.iv_img))
        holder.setText(R.id.tv_name, item.majorName)
    }
}
