/*
 * Adapts a list of strings to rows of the item_dialog_bottom layout, one row per string. Each row
 * shows its text, hides its top view only on the first row, and reports taps to the supplied
 * listener with the adapter, the row view and the position.
 */
package com.yz.base.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.yz.base.R

class BottomDialogAdapter(
    private val activity: AppCompatActivity,
    private val list: List<String>,
    private val mOnItemClickListener: OnItemClickListener
) : RecyclerView.Adapter<BottomDialogAdapter.ViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val itemView =
            LayoutInflater.from(activity).inflate(R.layout.item_dialog_bottom, viewGroup, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.mTvContent.text = list[position]
        // With three items, the top view shows on rows 1 and 2 only, so it appears only between
        // rows.
        viewHolder.mViewTop.visibility = if (position == 0) View.GONE else View.VISIBLE
        // The listener captures the bind-time position, not the holder's current adapter
        // position.
        viewHolder.itemView.setOnClickListener {
            // The listener receives this adapter and the tapped row view together with the
            // position.
            mOnItemClickListener.onItemClick(
                this@BottomDialogAdapter,
                viewHolder.itemView,
                position
            )
        }
    }

    /**
     * An empty list gives zero rows, so no click can ever be reported.
     */
    override fun getItemCount() = list.size

    /**
     * Both views are looked up once per holder and reused across binds.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mTvContent: TextView = itemView.findViewById(R.id.tv_content)
        var mViewTop: View = itemView.findViewById(R.id.view_top)
    }

}
