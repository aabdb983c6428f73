/*
 * Binds each class to a row with its cover image, its name and either a default label or a switch
 * button.
 */
package com.example.totomohiro.hnstudy.adapter.my

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.glide.ShowImageUtils
import com.yz.net.bean.ClassBean

/**
 * 类描述：我的班级列表适配器，非默认班级可切换为默认班级
 *
 */
class MyClassesAdapter(data: MutableList<ClassBean>) :
    BaseQuickAdapter<ClassBean, BaseViewHolder>(R.layout.item_my_class, data) {

    init {
        // Taps on the switch button go to the adapter's child-click listener.
        addChildClickViewIds(R.id.tv_switch_to_this_class)
    }

    override fun convert(holder: BaseViewHolder, item: ClassBean) {
        ShowImageUtils.showImageView(context, item.classCoverUrl, holder.getView(R.id.iv_img))
        // An isDefault of 1 shows only the label; any other value shows only the switch button.
        holder.setText(R.id.tv_name, item.className)
            .setGone(R.id.tv_default_class, item.isDefault != 1)
            .setGone(R.id.tv_switch_to_this_class, item.isDefault == 1)
    }
}
