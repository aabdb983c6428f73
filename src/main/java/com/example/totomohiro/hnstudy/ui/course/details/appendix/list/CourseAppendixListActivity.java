/*
 * Lists a course's attachments, given as one comma-separated string of relative paths, and opens
 * each by its file extension. getBundle splits the string into mData before initView hands that
 * list to the adapter, so row positions index mData directly. onItemClick routes a tapped path to
 * a web viewer, an image viewer, an attachment details screen or a plain download.
 */
package com.example.totomohiro.hnstudy.ui.course.details.appendix.list;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.course.CourseAppendixListAdapter;
import com.example.totomohiro.hnstudy.ui.course.details.appendix.details.CourseAppendixDetailsActivity;
import com.example.totomohiro.hnstudy.ui.image.ShowImageActivity;
import com.example.totomohiro.hnstudy.ui.web.WebViewActivity;
import com.yz.base.mvp.BaseMVPActivity;
import com.yz.base.util.BaseUtil;
import com.yz.net.HttpRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CourseAppendixListActivity extends BaseMVPActivity implements OnItemClickListener {

    /**
     * Holds the relative paths as given; a fixed host prefix is added only for office files and
     * images, at click time.
     */
    private final List<String> mData = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_appendix_list;
    }

    @Override
    protected void getBundle(Intent intent) {
        Bundle extras = intent.getExtras();
        String attach = extras != null ? extras.getString("attach") : null;
        // A null or empty extra leaves the list empty. Splitting "a.pdf,b.png" gives two entries,
        // and String.split drops trailing empty strings, so a trailing comma adds no blank row.
        if (!TextUtils.isEmpty(attach)) {
            if (attach.contains(",")) {
                mData.addAll(Arrays.asList(attach.split(",")));
            } else {
                mData.add(attach);
            }
        }
    }

    @Override
    protected String setTitle() {
        return "课程附件";
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        RecyclerView mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        CourseAppendixListAdapter courseAppendixListAdapter = new CourseAppendixListAdapter(mData);
        courseAppendixListAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(courseAppendixListAdapter);

        // Permissions are requested once when the view is built, before any click can start a
        // download.
        BaseUtil.requestPermissions();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        String url = mData.get(position);
        String fileExtension = BaseUtil.getFileExtension(url);
        // Titles are one-based, so the third row's title ends in 3.
        String title = "附件" + (position + 1);
        // A String switch is case-sensitive, so only lowercase extensions reach the named cases;
        // anything else falls to the download branch.
        switch (fileExtension) {
            // Office documents open through the online viewer
            case "doc":
            case "docx":
            case "ppt":
            case "pptx":
            case "xls":
            case "xlsx":
                Bundle officeBundle = new Bundle();
                // The host-prefixed file URL is placed in the viewer's src query parameter, and
                // WebViewActivity receives the combined address.
                officeBundle.putString("url", "http://view.officeapps.live.com/op/view.aspx?src=https://cdn.example/" + url);
                officeBundle.putString("title", title);
                startActivity(officeBundle, WebViewActivity.class);
                break;
            case "gif":
            case "jpg":
            case "png":
            case "jpeg":
                // The full URL is passed both alone and as a one-item list, since the image screen
                // takes both extras.
                String newUrl = "https://cdn.example/" + url;
                ArrayList<String> list = new ArrayList<>();
                list.add(newUrl);
                Bundle imageBundle = new Bundle();
                imageBundle.putString("url", newUrl);
                imageBundle.putStringArrayList("urlList", list);
                startActivity(imageBundle, ShowImageActivity.class);
                break;
            case "pdf":
            case "7z":
            case "rar":
            case "zip":
                Bundle appendixBundle = new Bundle();
                // These types get the raw relative path, not a prefixed URL, under the
                // appendix_url key.
                appendixBundle.putString("appendix_url", url);
                appendixBundle.putString("appendix_title", title);
                startActivity(appendixBundle, CourseAppendixDetailsActivity.class);
                break;
            default:
                // Every extension not listed above, including one in another case, skips the
                // viewers and is downloaded from the unprefixed path.
                HttpRequest.getInstance().download(url, activity, null);
                break;
        }
    }
}
