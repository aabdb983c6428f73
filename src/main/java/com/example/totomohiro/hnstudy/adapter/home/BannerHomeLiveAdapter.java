/*
 * Binds Course entries into banner pages, each showing a cover thumbnail, title, teacher, follower
 * count, a follow button and a live-status label. When getIsFocus is 0, the follow button is
 * active. A click on it posts a setFocus request, and success marks the Course as followed in
 * place before refreshing the whole adapter. Any other value shows the followed look with no click
 * handler set in this bind. The live-status code "e", "o" or "w" picks replay text, live text or
 * the formatted start time.
 */
package com.example.totomohiro.hnstudy.adapter.home;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.glide.ShowImageUtils;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;
import com.youth.banner.adapter.BannerAdapter;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.DateTimeUtils;
import com.yz.base.util.KLog;
import com.yz.base.util.SpUtil;
import com.yz.base.util.ToastUtil;
import com.yz.base.util.click.AntiShake;
import com.yz.net.HttpRequest;
import com.yz.net.bean.Result;
import com.yz.net.bean.course.Course;
import com.yz.net.callback.HttpCallback;

import java.util.List;

import org.json.JSONObject;

public class BannerHomeLiveAdapter extends BannerAdapter<Course, BannerHomeLiveAdapter.ViewHolder> {

    private final AppCompatActivity activity;
    private final LayoutInflater mFrom;

    public BannerHomeLiveAdapter(AppCompatActivity activity, List<Course> mDatas) {
        super(mDatas);
        this.activity = activity;
        mFrom = LayoutInflater.from(activity);
    }

    @Override
    public ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = mFrom.inflate(R.layout.item_banner_live, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindView(ViewHolder holder, Course data, int position, int size) {
        // Requests the thumbnail variant by appending type=thumb to the cover URL.
        ShowImageUtils.showImageView(activity, data.getCourseCoverUrl() + "&type=thumb", holder.mImageView);
        holder.mTextView.setText(data.getCourseTitle());
        holder.mTvTeacherName.setText(data.getProfessor());
        // The count is followed by the suffix, e.g. a focus of 12 shows "12人已关注".
        holder.mTvFocusNum.setText(data.getFocus() + "人已关注");

        // Only 0 counts as not followed; every other value takes the followed branch below.
        if (data.getIsFocus() == 0) {
            holder.mTvFocusOn.setText("关注");
            holder.mTvFocusOn.setBackgroundResource(R.drawable.bg_banner_home_live_focus_on);
            holder.mTvFocusOn.setTextColor(BaseUtil.getColor(2131100539));

            holder.mTvFocusOn.setOnClickListener(v -> {
                // When AntiShake.check returns true for this view's id, the click is dropped.
                if (AntiShake.check(v.getId())) {
                    return;
                }

                // Re-reading the label skips clicks once the row already shows "已关注". Nothing is
                // sent when SpUtil.isSign() is false.
                if (BaseUtil.getText(holder.mTvFocusOn).equals("关注") && SpUtil.isSign()) {

                    // The course id travels in the query string, and the JSON body is empty.
                    HttpRequest.getInstance().postJson("https://service.app.example/haip-biz/course/setFocus?courseId=" + data.getCourseId(),new JSONObject(), new HttpCallback<String>() {
                        @Override
                        public void onSuccess(Result<String> result) {
                            // Updating the bound Course keeps the followed state on later rebinds.
                            // notifyDataSetChanged then rebinds every page.
                            data.setIsFocus(1);
                            holder.mTvFocusOn.setBackgroundResource(0);
                            holder.mTvFocusOn.setTextColor(BaseUtil.getColor(2131099715));
                            holder.mTvFocusOn.setText("已关注");
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onError(Result<String> result) {
                            // On failure the row keeps its unfollowed look, and the message is
                            // logged and toasted.
                            KLog.e(result.getMessage());
                            ToastUtil.show("关注失败，请稍后重试");
                        }
                    });
                }
            });
        } else {
            // A resource id of 0 removes the button's background drawable.
            holder.mTvFocusOn.setBackgroundResource(0);
            holder.mTvFocusOn.setTextColor(BaseUtil.getColor(2131099715));
            holder.mTvFocusOn.setText("已关注");
        }

        String liveStatus = data.getLiveStatus();
        // A null status, or a code other than the three below, leaves the label's text unchanged.
        if (liveStatus != null) {
            switch (liveStatus) {
                // 直播已结束
                case "e":
                    holder.mTvLiveStatus.setText("观看回放");
                    break;
                // 直播中
                case "o":
                    holder.mTvLiveStatus.setText("直播中");
                    break;
                // 待开播
                case "w":
                    // The begin time is formatted as yyyy-MM-dd HH:mm:ss and followed by " 开播".
                    holder.mTvLiveStatus.setText(DateTimeUtils.timeFormat("yyyy-MM-dd HH:mm:ss", data.getBeginTime()) + " 开播");
                    break;
            }
        }
    }

    /**
     * Caches the page's views so onBindView does no lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        ShapeableImageView mImageView;
        MaterialTextView mTextView, mTvTeacherName, mTvFocusOn, mTvFocusNum, mTvLiveStatus;

        ViewHolder(View view) {
            super(view);
            mImageView = view.findViewById(R.id.img);
            mTextView = view.findViewById(R.id.tv_title);
            mTvTeacherName = view.findViewById(R.id.tv_teacher_name);
            mTvFocusOn = view.findViewById(R.id.tv_focus_on);
            mTvFocusNum = view.findViewById(R.id.tv_focus_num);
            mTvLiveStatus = view.findViewById(R.id.tv_live_status);
        }
    }
}
