/*
 * Shows a header with the image and name passed in the intent extras, and a list of courses
 * fetched from the certificate list service. The list object is created once and given to the
 * adapter, so the fetch refills it in place and then notifies the adapter. Tapping a row opens the
 * certificate screen with that course's name and finish time. A failed fetch only shows the
 * message and leaves the list as it was.
 */
package com.example.totomohiro.hnstudy.ui.my.certificate.list;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.course.MyCourseListAdapter;
import com.example.totomohiro.hnstudy.glide.ShowImageUtils;
import com.example.totomohiro.hnstudy.ui.my.certificate.detail.CertificateActivity;
import com.yz.base.BaseActivity;
import com.yz.base.util.ToastUtil;
import com.yz.net.HttpRequest;
import com.yz.net.bean.Result;
import com.yz.net.bean.course.Course;
import com.yz.net.callback.HttpCallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的荣誉证书：获得结课证书的课程，点开看证书
 */
public class MyCertificateListActivity extends BaseActivity implements OnItemClickListener {
    /**
     * The same instance is passed to the adapter in initView; the fetch only clears and refills it
     * and never assigns a new list.
     */
    private final List<Course> mCourseList = new ArrayList<>();
    private MyCourseListAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_certificate_list;
    }

    @Override
    protected String setTitle() {
        return "荣誉证书";
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        // Without extras, the header keeps its layout defaults and only the list is loaded.
        if (extras != null) {
            ShowImageUtils.showImageView(activity, extras.getString("img"), findViewById(R.id.iv_head));
            ((TextView) findViewById(R.id.tv_name)).setText(extras.getString("name"));
        }
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mAdapter = new MyCourseListAdapter(mCourseList);
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        HttpRequest.getInstance().postJson("https://service.example/haip-biz/app/certificate/list", new JSONObject(), new HttpCallback<List<Course>>() {
            @Override
            public void onSuccess(Result<List<Course>> result) {
                // Cleared first, so a success with null data shows an empty list rather than the
                // rows from an earlier load.
                mCourseList.clear();
                if (result.getData() != null) {
                    mCourseList.addAll(result.getData());
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Result<List<Course>> result) {
                ToastUtil.show(result.getMessage());
            }
        });
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        // position indexes mCourseList directly, which lines up with the adapter rows because the
        // adapter was built on this list.
        Course course = mCourseList.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("courseName", course.getCourseName());
        // A course with no progress data sends lastTime 0 instead of failing on the null;
        // otherwise its finish_time is sent.
        bundle.putLong("lastTime", course.getProgressData() == null ? 0 : course.getProgressData().getFinish_time());
        startActivity(bundle, CertificateActivity.class);
    }
}
