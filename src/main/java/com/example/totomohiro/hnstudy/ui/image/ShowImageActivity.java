/*
 * Shows full-screen images in a horizontal ViewPager2, one per page, with a counter label.
 * initView builds the URL list from the extras, opens the pager on the tapped image and keeps the
 * counter in step through a page change callback.
 */
package com.example.totomohiro.hnstudy.ui.image;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.glide.ShowImageUtils;
import com.yz.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图：extras "url" is the tapped image and "urlList" all images (full URLs). The pager opens on
 * the tapped one; a tap on an image closes the screen.
 */
public class ShowImageActivity extends BaseActivity {

    private final List<String> mUrlList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_image;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        String url = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            url = extras.getString("url");
            List<String> urlList = extras.getStringArrayList("urlList");
            if (urlList != null) {
                mUrlList.addAll(urlList);
            }
        }
        // A tapped image that is not in the list is shown alone.
        if (!TextUtils.isEmpty(url) && !mUrlList.contains(url)) {
            mUrlList.clear();
            mUrlList.add(url);
        }
        TextView tvNum = findViewById(R.id.tv_content);
        ViewPager2 viewPager = findViewById(R.id.view_pager);
        BaseQuickAdapter<String, BaseViewHolder> adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_show_image, mUrlList) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, String item) {
                ShowImageUtils.showUrlImageView(activity, item, holder.getView(R.id.iv_img));
            }
        };
        adapter.setOnItemClickListener((a, view, position) -> finish());
        viewPager.setAdapter(adapter);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // The counter is one-based: page index 2 of 5 images reads "3/5".
                tvNum.setText((position + 1) + "/" + mUrlList.size());
            }
        });
        // indexOf gives -1 when url is absent from the list, for example when it is null, and max
        // turns that into page 0; for list [a, b, c] and url b the pager opens on index 1.
        int position = Math.max(0, mUrlList.indexOf(url));
        viewPager.setCurrentItem(position, false);
        // Setting the label here as well fills it for the first page without relying on the
        // callback to fire for this jump.
        tvNum.setText((position + 1) + "/" + mUrlList.size());
    }

    @Override
    protected void initData() {
    }
}
