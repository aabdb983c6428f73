/*
 * A callback for a clicked list row; as a fun interface, it can be written as a lambda.
 */
package com.yz.base.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 列表项点击
 */
fun interface OnItemClickListener {
    fun onItemClick(adapter: RecyclerView.Adapter<*>, view: View, position: Int)
}
