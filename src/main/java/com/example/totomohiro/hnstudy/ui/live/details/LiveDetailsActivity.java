/*
 * Shows a live course that has not started yet and lets the user follow it. initView reads
 * courseId from the extras and binds the views. initData shows a loading dialog, fetches the
 * course by id, and fills the cover, title, teacher, start time, follower count, follow button and
 * HTML detail. A tap on the follow button posts the follow request and, on success, runs initData
 * again so the whole screen, the count included, is refreshed from the server.
 */
package com.example.totomohiro.hnstudy.ui.live.details;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.glide.ShowImageUtils;
import com.yz.base.BaseActivity;
import com.yz.base.dialog.ProgressLoadingDialog;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.DateTimeUtils;
import com.yz.base.util.ToastUtil;
import com.yz.net.HttpRequest;
import com.yz.net.bean.Result;
import com.yz.net.bean.course.Course;
import com.yz.net.callback.HttpCallback;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 直播课详情（未开播）
 */
public class LiveDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Stays 0 when the activity starts without extras, and is then sent as courseId 0.
     */
    private long courseId;
    private ImageView mIvImg;
    private TextView mTvTitle;
    private TextView mTvTeacherName;
    private TextView mTvLiveStatus;
    private TextView mTvFocusNum;
    private TextView mTvFocusOn;
    private WebView mWebView;
    private ProgressLoadingDialog mDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_details;
    }

    @Override
    protected String setTitle() {
        return getString(R.string.live_course);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            courseId = extras.getLong("courseId");
        }
        mDialog = new ProgressLoadingDialog(activity);
        mIvImg = findViewById(R.id.iv_img);
        mTvTitle = findViewById(R.id.tv_live_title);
        mTvTeacherName = findViewById(R.id.tv_teacher_name);
        mTvLiveStatus = findViewById(R.id.tv_live_status);
        mTvFocusNum = findViewById(R.id.tv_focus_num);
        mTvFocusOn = findViewById(R.id.tv_focus_on);
        mWebView = findViewById(R.id.web_view);
        mTvFocusOn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("courseId", String.valueOf(courseId));
        HttpRequest.getInstance().get("https://service.learning.example/haip-biz/course/liveInfo", params, new HttpCallback<Course>() {
            @Override
            public void onSuccess(Result<Course> result) {
                // The dialog is dismissed on both success and error before anything else.
                mDialog.dismiss();
                Course course = result.getData();
                // Views are filled only when data is present and the activity is still alive,
                // since the response can arrive after the screen has closed.
                if (course != null && BaseUtil.activityIsNotDestroy(activity)) {
                    showCourse(course);
                }
            }

            @Override
            public void onError(Result<Course> result) {
                mDialog.dismiss();
                ToastUtil.show(result.getMessage());
            }
        });
    }

    private void showCourse(Course course) {
        // The literal "&type=thumb" is appended to the cover URL as it comes from the server.
        ShowImageUtils.showImageView(activity, course.getCourseCoverUrl() + "&type=thumb", mIvImg);
        mTvTitle.setText(course.getCourseTitle());
        mTvTeacherName.setText(course.getProfessor());
        // The start time is formatted to the second, followed by the "开播" label.
        mTvLiveStatus.setText(DateTimeUtils.timeFormat("yyyy-MM-dd HH:mm:ss", course.getBeginTime()) + " 开播");
        mTvFocusNum.setText(course.getFocus() + "人已经关注");
        // Any non-zero isFocus counts as followed.
        showFocus(course.getIsFocus() != 0);
        BaseUtil.loadDataWithBaseURLAddHead(mWebView, course.getCourseDetail());
    }

    /**
     * When followed, the button gets the followed text, no background (resource 0 removes it),
     * grey text and is disabled, so it cannot be tapped again. When not followed, it gets the
     * follow text, the follow background, white text and is enabled.
     */
    private void showFocus(boolean followed) {
        mTvFocusOn.setText(followed ? R.string.followed : R.string.focus_on);
        mTvFocusOn.setBackgroundResource(followed ? 0 : R.drawable.bg_live_course_focus_on);
        mTvFocusOn.setTextColor(BaseUtil.getColor(followed ? com.yz.base.R.color.ff999999 : com.yz.base.R.color.white));
        mTvFocusOn.setEnabled(!followed);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_focus_on) {
            // The course id goes in the query string, and the JSON body is empty.
            HttpRequest.getInstance().postJson("https://service.app.example/haip-biz/course/setFocus?courseId=" + courseId, new JSONObject(), new HttpCallback<String>() {
                @Override
                public void onSuccess(Result<String> result) {
                    ToastUtil.show(result.getMessage());
                    if (BaseUtil.activityIsNotDestroy(activity)) {
                        // Reloads, so the follower count comes from the server too.
                        initData();
                    }
                }

                @Override
                public void onError(Result<String> result) {
                    // A failed follow only shows the message, and the button keeps its current
                    // state.
                    ToastUtil.show(result.getMessage());
                }
            });
        }
    }
}
