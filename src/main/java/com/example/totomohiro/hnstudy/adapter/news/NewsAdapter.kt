/*
 * Binds each news item to a row with its first picture, title, creation date and click count.
 */
package com.example.totomohiro.hnstudy.adapter.news

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.glide.ShowImageUtils
import com.yz.base.util.DateTimeUtils
import com.yz.net.bean.cms.Cms

/**
 * 资讯列表和相关推荐
 */
class NewsAdapter(data: MutableList<Cms>) : BaseQuickAdapter<Cms, BaseViewHolder>(R.layout.item_news, data) {
    override fun convert(holder: BaseViewHolder, item: Cms) {
        ShowImageUtils.showImageView(context, item.firsrPic, holder.getView(R.id.img))
        // createTime is shown as year-month-day only, and clicks is turned into text so that
        // setText does not read it as a string resource id.
        holder.setText(R.id.tv_title, item.cmsTitle)
            .setText(R.id.tv_create_time, DateTimeUtils.timeFormat("yyyy-MM-dd", item.createTime))
            .setText(R.id.tv_clicks, item.clicks.toString())
    }
}
