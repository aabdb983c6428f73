/*
 * Binds each MessageBean to an item_message_list row and forwards taps to the listener stored by
 * setOnSelectListener. The content area and the delete view get separate click handlers. Both
 * handlers read the holder's adapter position when tapped, so a row shifted by an insert or
 * removal reports its present index.
 */
package com.example.totomohiro.hnstudy.adapter.message;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.totomohiro.hnstudy.R;
import com.yz.base.util.DateTimeUtils;
import com.yz.net.bean.message.MessageBean;

import java.util.List;

/**
 * Lists notices with their date and an unread dot. Each row's last child is the delete button that
 * SlideRecyclerView slides into view; row and delete taps go to one OnSelectListener with the
 * position.
 */
public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.MyHolder> {
    private final List<MessageBean> listData;
    private final AppCompatActivity activity;
    /**
     * Read only when a tap happens, so it may be set after the adapter is attached, but it must be
     * set before the first tap.
     */
    private OnSelectListener mOnSelectListener;

    public MessageListAdapter(List<MessageBean> listData, AppCompatActivity activity) {
        this.listData = listData;
        this.activity = activity;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(activity).inflate(R.layout.item_message_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        MessageBean item = listData.get(position);
        holder.title.setText(item.getTitle());
        holder.time.setText(DateTimeUtils.timeFormat("yyyy-MM-dd", item.getCreateTime()));
        // isRead is an int flag. 0 shows the unread dot; any other value, 1 for example, hides it
        // with GONE, so the row keeps no gap.
        holder.unread.setVisibility(item.isRead() == 0 ? View.VISIBLE : View.GONE);
        // The position is asked for at click time rather than captured at bind time. While the
        // holder is unbound it can be RecyclerView.NO_POSITION (-1), which is passed on unchanged.
        holder.content.setOnClickListener(v -> mOnSelectListener.itemClickListener(v, holder.getAbsoluteAdapterPosition()));
        holder.delete.setOnClickListener(v -> mOnSelectListener.itemDeleteListener(v, holder.getAbsoluteAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        /**
         * content is the tappable body; delete is a separate view with its own handler.
         */
        View content, unread;
        TextView title, time, delete;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.ll_content);
            unread = itemView.findViewById(R.id.view_unread);
            title = itemView.findViewById(R.id.tv_title);
            time = itemView.findViewById(R.id.tv_time);
            delete = itemView.findViewById(R.id.tv_delete);
        }
    }

    public interface OnSelectListener {
        void itemClickListener(View v, int position);

        void itemDeleteListener(View v, int position);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }
}
