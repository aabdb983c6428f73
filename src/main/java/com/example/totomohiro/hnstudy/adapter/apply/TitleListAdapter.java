package com.example.totomohiro.hnstudy.adapter.apply;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.totomohiro.hnstudy.R;

import java.util.List;

/**
 * Lists the entries of one list of the student record by their title, and passes clicks (edit) and
 * long clicks (delete) to one OnSelectListener with the item position.
 */
public abstract class TitleListAdapter<T> extends RecyclerView.Adapter<TitleListAdapter.MyHolder> {
    private final List<T> listData;
    private final AppCompatActivity activity;
    private OnSelectListener mOnSelectListener;

    protected TitleListAdapter(AppCompatActivity activity, List<T> listData) {
        // No null check, so getItemCount needs a non-null list.
        this.listData = listData;
        this.activity = activity;
    }

    protected abstract String getTitle(T item);

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(activity).inflate(R.layout.item_education_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        holder.title.setText(getTitle(listData.get(position)));
        // The listener is read when the click happens, not at bind time, so setOnSelectListener
        // may be called after binding. It must be set before the first tap.
        holder.layout.setOnClickListener(v -> mOnSelectListener.onItemListener(v, position));
        // Returning true consumes the long press, so on release the click listener does not run too.
        holder.layout.setOnLongClickListener(v -> {
            mOnSelectListener.onItemLongListener(v, position);
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        TextView title;
        LinearLayout layout;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            layout = itemView.findViewById(R.id.layout);
        }
    }

    public interface OnSelectListener {
        void onItemListener(View v, int i);

        void onItemLongListener(View v, int i);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }
}
