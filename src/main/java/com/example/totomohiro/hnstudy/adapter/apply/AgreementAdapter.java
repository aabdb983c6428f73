/*
 * Shows a list of CheckInfoBean entries in a RecyclerView, one row per entry with a one-based
 * number, the entry's field and its content. The constructor swaps a null list for an empty one,
 * so binding and counting never touch null. Rows are inflated from item_agreement_info, and
 * MyHolder looks up their three text views once per holder.
 */
package com.example.totomohiro.hnstudy.adapter.apply;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.totomohiro.hnstudy.R;
import com.yz.net.bean.apply.CheckInfoBean;

import java.util.ArrayList;
import java.util.List;

public class AgreementAdapter extends RecyclerView.Adapter<AgreementAdapter.MyHolder> {
    private final AppCompatActivity activity;
    private final List<CheckInfoBean> list;

    public AgreementAdapter(AppCompatActivity activity, List<CheckInfoBean> list) {
        this.activity = activity;
        // A null list becomes an empty one, so getItemCount returns 0 rather than throwing.
        if (list == null) {
            this.list = new ArrayList<>();
        } else {
            // A non-null list is kept by reference, so the caller's later changes appear once the
            // adapter is notified.
            this.list = list;
        }
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(activity).inflate(R.layout.item_agreement_info, parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        CheckInfoBean data = list.get(position);
        // Positions are zero-based, so the first row is labelled "1".
        holder.numText.setText(String.valueOf(position + 1));
        holder.nameText.setText(data.getField());
        holder.statusText.setText(data.getContent());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        TextView numText;
        TextView nameText;
        TextView statusText;
        public MyHolder(@NonNull View itemView) {
            super(itemView);

            numText = itemView.findViewById(R.id.numText);
            nameText = itemView.findViewById(R.id.nameText);
            statusText = itemView.findViewById(R.id.statusText);
        }
    }
}
