/*
 * Shows the learning path as a banner with one course per page. The courses are fetched once from
 * the learning path service while a progress dialog is up. The banner starts with an empty list
 * and receives the fetched courses through setDatas. A failed fetch only shows the message and
 * leaves the banner empty.
 */
package com.example.totomohiro.hnstudy.ui.my.learning.path;

import android.os.Bundle;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.study.RouteBannerAdapter;
import com.youth.banner.Banner;
import com.yz.base.BaseActivity;
import com.yz.base.dialog.ProgressLoadingDialog;
import com.yz.base.util.ToastUtil;
import com.yz.net.HttpRequest;
import com.yz.net.bean.Result;
import com.yz.net.bean.course.Course;
import com.yz.net.callback.HttpCallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习路径：路径上的每门课程一页，显示进度、作业和结课证书入口
 */
public class LearningPathActivity extends BaseActivity {
    private Banner<Course, RouteBannerAdapter> mBanner;
    private ProgressLoadingDialog mDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_learning_path;
    }

    @Override
    protected String setTitle() {
        return "学习路径";
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mDialog = new ProgressLoadingDialog(activity);
        mBanner = findViewById(R.id.banner_route);
        // Passing false for infinite looping, together with isAutoLoop(false), keeps the pages in
        // order without wrapping around or turning by themselves. The lifecycle observer ties the
        // banner to this activity.
        mBanner.setAdapter(new RouteBannerAdapter(activity, new ArrayList<>()), false)
                .isAutoLoop(false)
                .addBannerLifecycleObserver(activity);
    }

    @Override
    protected void initData() {
        // Dismissed on both response paths.
        mDialog.show();
        HttpRequest.getInstance().postJson("https://service.example/haip-biz/app/learnPath/list", new JSONObject(), new HttpCallback<List<Course>>() {
            @Override
            public void onSuccess(Result<List<Course>> result) {
                mDialog.dismiss();
                mBanner.setDatas(result.getData());
            }

            @Override
            public void onError(Result<List<Course>> result) {
                mDialog.dismiss();
                ToastUtil.show(result.getMessage());
            }
        });
    }
}
