/*
 * Binds each Cms item to an item_news row with its first picture, title, creation date and click
 * count.
 */
package com.example.totomohiro.hnstudy.adapter.home

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.glide.ShowImageUtils
import com.yz.base.util.DateTimeUtils
import com.yz.net.bean.cms.Cms

/**
 * 首页最新资讯
 */
class HomeNewsAdapter() : BaseQuickAdapter<Cms, BaseViewHolder>(R.layout.item_news) {
    override fun convert(holder: BaseViewHolder, item: Cms) {
        ShowImageUtils.showImageView(context, item.firsrPic, holder.getView(R.id.img))
        // createTime is formatted with the yyyy-MM-dd pattern. clicks is converted to a String
        // because an Int passed to setText would be taken as a string resource id.
        holder.setText(R.id.tv_title, item.cmsTitle)
            .setText(R.id.tv_create_time, DateTimeUtils.timeFormat("yyyy-MM-dd", item.createTime))
            .setText(R.id.tv_clicks, item.clicks.toString())
    }
}
