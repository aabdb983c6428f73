/*
 * Binds each ShareListBean to an item_share row with its picture, title, content and yyyy-MM-dd
 * date. The type fixed at construction decides, at each bind, whether the row also gets a
 * long-press handler. Both handlers look up the holder's adapter position when they fire and call
 * the listener stored by setOnSelectListener.
 */
package com.example.totomohiro.hnstudy.adapter.share;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.glide.ShowImageUtils;
import com.yz.base.util.DateTimeUtils;
import com.yz.net.bean.ShareListBean;

import java.util.List;

/**
 * Lists shares with picture, title, content and date. Type 1 is the user's own shares, where a
 * long press (delete) is offered; clicks and long presses go to one OnSelectListener.
 */
public class ShareRecyclerAdapter extends RecyclerView.Adapter<ShareRecyclerAdapter.MyHolder> {
    private final AppCompatActivity activity;
    private final List<ShareListBean> listData;
    /**
     * Only compared with 1; any other value leaves rows with a click handler only.
     */
    private final int type;
    /**
     * Dereferenced only inside the handlers, so it must be set before the first tap.
     */
    private OnSelectListener mOnSelectListener;

    public ShareRecyclerAdapter(AppCompatActivity activity, List<ShareListBean> listData, int type) {
        this.activity = activity;
        this.listData = listData;
        this.type = type;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(activity).inflate(R.layout.item_share, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        ShareListBean item = listData.get(position);
        ShowImageUtils.showImageView(activity, item.getSharePic(), holder.pic);
        holder.title.setText(item.getShareTitle());
        holder.content.setText(item.getShareContent());
        holder.time.setText(DateTimeUtils.timeFormat("yyyy-MM-dd", item.getCreateTime()));
        holder.itemView.setOnClickListener(v -> mOnSelectListener.itemClickListener(v, holder.getAbsoluteAdapterPosition()));
        // type never changes for one adapter, so every recycled holder either gets this handler or
        // never had it, and no stale long-press handler carries over from another row.
        if (type == 1) {
            holder.itemView.setOnLongClickListener(v -> {
                mOnSelectListener.itemClickLongListener(v, holder.getAbsoluteAdapterPosition());
                // Consuming the long press keeps the click handler from also firing when the
                // finger lifts.
                return true;
            });
        }
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView pic;
        TextView title, content, time;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            pic = itemView.findViewById(R.id.iv_img);
            title = itemView.findViewById(R.id.tv_title);
            content = itemView.findViewById(R.id.tv_content);
            time = itemView.findViewById(R.id.tv_time);
        }
    }

    /**
     * itemClickLongListener is reached only from adapters built with type 1; itemClickListener is
     * reached from every adapter.
     */
    public interface OnSelectListener {
        void itemClickLongListener(View v, int position);

        void itemClickListener(View v, int position);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }
}
