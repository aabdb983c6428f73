/*
 * Shows sign-in course rows with a cover, start and end times, a title, a timing label, and
 * sign-in, sign-back and leave buttons. Each click is forwarded to an OnSelectListener together
 * with the row's position. The timing label compares the current time with the row's begin and end
 * milliseconds. Button visibility is set in a fixed order from isFirstSign, then isLastSign, then
 * isLeave, and later steps override earlier ones. The click lambdas call mOnSelectListener with no
 * null check, so setOnSelectListener has to be called before any row is clicked.
 */
package com.example.totomohiro.hnstudy.adapter.signin;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.glide.ShowImageUtils;
import com.yz.base.util.DateTimeUtils;
import com.yz.base.util.KLog;
import com.yz.net.bean.SignInListBean;

import java.util.List;

public class SigninListAdapter extends RecyclerView.Adapter<SigninListAdapter.ViewHolder> {
    private final AppCompatActivity activity;
    private final List<SignInListBean> listData;
    /**
     * Stays null until setOnSelectListener is called.
     */
    private OnSelectListener mOnSelectListener;

    public SigninListAdapter(AppCompatActivity activity, List<SignInListBean> listData) {
        this.activity = activity;
        // Stored as given; getItemCount and binding read this list directly.
        this.listData = listData;
    }

    @NonNull
    @Override
    public SigninListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SigninListAdapter.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_signin, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull SigninListAdapter.ViewHolder holder, int position) {
        // Each lambda captures the position at bind time, so the listener receives the index the
        // row had when it was last bound.
        holder.layoutItem.setOnClickListener(v -> {
            mOnSelectListener.itemClickListener(v,position);
        });
        holder.signInBtn.setOnClickListener(v -> {
            mOnSelectListener.signInListener(v,position);
        });
        holder.signBackBtn.setOnClickListener(v -> {
            mOnSelectListener.signBackListener(v,position);
        });
        holder.leaveBtnIcon.setOnClickListener(v -> {
            mOnSelectListener.leaveListener(v,position);
        });

        SignInListBean data = listData.get(position);
        ShowImageUtils.showImageView(activity,data.getCourseCoverUrl(),holder.iconSignIn);
        holder.startTime.setText("开始时间 " + DateTimeUtils.timeFormat("yyyy-MM-dd HH:mm:ss", data.getBeginTime()));
        holder.endTime.setText("结束时间 " + DateTimeUtils.timeFormat("yyyy-MM-dd HH:mm:ss", data.getEndTime()));
        holder.title.setText(data.getCourseName());
        String startTime = DateTimeUtils.timeFormat("yyyy-MM-dd HH:mm:ss", data.getBeginTime());
        String dateFormat = DateTimeUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss");
        long current = System.currentTimeMillis();
        // The live window is half-open, begin <= now < end. With begin 1000, end 2000 and now
        // 2000, the row is neither live nor not started, so the label is hidden.
        boolean isLiving = current >= data.getBeginTime() && current < data.getEndTime();// 直播中

        boolean isNotStarted = current < data.getBeginTime();// 未开始
        try {
            // The day difference is only logged. Any exception thrown in this block is caught
            // below and printed, which stops the remaining visibility steps.
            KLog.e("startDate", "" +DateTimeUtils.differentDays(startTime,dateFormat));
            KLog.e("startDates", "开始时间 " + DateTimeUtils.timeFormat("yyyy-MM-dd HH:mm:ss", data.getBeginTime()) + "结束时间 " + DateTimeUtils.timeFormat("yyyy-MM-dd HH:mm:ss", data.getEndTime()));
            if (isLiving) {
                holder.liveingTitle.setVisibility(View.VISIBLE);
                holder.liveingTitle.setText("直播中");
            } else if (isNotStarted) {
                holder.liveingTitle.setText("未开始");
                holder.liveingTitle.setVisibility(View.VISIBLE);
            } else {
                holder.liveingTitle.setVisibility(View.GONE);
            }
            int first = data.isFirstSign();
            int last = data.isLastSign();

            // Only 0 shows the sign-in button; any other value hides it.
            if (first == 0) {
                holder.signInBtn.setVisibility(View.VISIBLE);
            }else{
                holder.signInBtn.setVisibility(View.GONE);
            }
            // 0 shows sign-back. 1 hides all three buttons, and any other value hides only
            // sign-back.
            if (last == 0) {
                holder.signBackBtn.setVisibility(View.VISIBLE);
            }else if(last == 1){
                holder.leaveBtnIcon.setVisibility(View.GONE);
                holder.signInBtn.setVisibility(View.GONE);
                holder.signBackBtn.setVisibility(View.GONE);
            } else {
                holder.signBackBtn.setVisibility(View.GONE);
            }

                // This step runs last and can override the visibility set above. leave 0 with last
                // 1 hides everything, while leave 0 with any other last shows "请假". leave 1 hides
                // everything. leave 2 hides everything when first and last are both 1, and
                // otherwise shows "补假". Any other leave value leaves the buttons as the earlier
                // steps set them. For example, first 0, last 0 and leave 2 show sign-in, sign-back
                // and "补假".
                int leave = data.isLeave();
                     if(leave == 0 && last == 1){
                         holder.signInBtn.setVisibility(View.GONE);
                         holder.signBackBtn.setVisibility(View.GONE);
                         holder.leaveBtnIcon.setVisibility(View.GONE);

                    }else if(leave == 0 && last != 1){
                         holder.leaveBtnIcon.setVisibility(View.VISIBLE);
                         holder.leaveBtnIcon.setText("请假");
                     }else if(leave == 1){
                         holder.signInBtn.setVisibility(View.GONE);
                         holder.signBackBtn.setVisibility(View.GONE);
                         holder.leaveBtnIcon.setVisibility(View.GONE);
                     }else if(leave == 2){
                         if(last == 1 && first == 1 ){
                             holder.signInBtn.setVisibility(View.GONE);
                             holder.signBackBtn.setVisibility(View.GONE);
                             holder.leaveBtnIcon.setVisibility(View.GONE);
                         }else{
                             holder.leaveBtnIcon.setVisibility(View.VISIBLE);
                             holder.leaveBtnIcon.setText("补假");
                         }
                     }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    /**
     * Looks up the row's views once so binding does no lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        Button signBackBtn;
        Button signInBtn;
        LinearLayout layoutItem;
        TextView startTime;
        TextView endTime;
        TextView title;
        TextView liveingTitle;
        ImageView iconSignIn;
        Button leaveBtnIcon;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            signBackBtn = itemView.findViewById(R.id.signBackBtn);
            signInBtn = itemView.findViewById(R.id.signInBtn);
            layoutItem = itemView.findViewById(R.id.layoutItem);
            startTime = itemView.findViewById(R.id.startTime);
            endTime = itemView.findViewById(R.id.endTime);
            title = itemView.findViewById(R.id.title);
            liveingTitle = itemView.findViewById(R.id.liveingTitle);
            iconSignIn = itemView.findViewById(R.id.iconSignIn);
            leaveBtnIcon = itemView.findViewById(R.id.leaveBtnIcon);
        }
    }

    /**
     * Each callback gets the clicked view and the bound row position.
     */
    public interface OnSelectListener {
        void signInListener(View v, int i);
        void signBackListener(View v, int i);
        void leaveListener(View v, int i);
        void itemClickListener(View v,int i);
    }

    /**
     * Replaces any earlier listener; the click lambdas read this field when a click happens.
     */
    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }
}
