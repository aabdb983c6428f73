/*
 * Fills a course-completion certificate from intent extras and the stored user profile, and saves
 * the certificate layout as an image when asked. initData takes courseName and lastTime from the
 * extras and the name and birth fields from SpUtil's user preferences. onClick renders certLayout
 * into a PNG file. Storage permissions are requested when the view is built and again after a
 * failed save.
 */
package com.example.totomohiro.hnstudy.ui.my.certificate.detail;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.utils.Utils;
import com.yuyh.library.imgsel.utils.FileUtils;
import com.yz.base.BaseActivity;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.DateTimeUtils;
import com.yz.base.util.SpUtil;
import com.yz.base.util.ToastUtil;

public class CertificateActivity extends BaseActivity implements View.OnClickListener {
    private TextView courseNameText;
    private TextView nameText;
    private TextView birthTimeText;
    private TextView lastTimeText;
    private TextView nameText2;
    private TextView mTvFinishCourseName;
    private LinearLayout certLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_certificate;
    }

    @Override
    protected String setTitle() {
        return "结课证书";
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTopBarBackgroundWhite();
        findViewById(R.id.bt_save).setOnClickListener(this);
        courseNameText = findViewById(R.id.courseNameText);
        nameText = findViewById(R.id.nameText);
        birthTimeText = findViewById(R.id.birthTimeText);
        lastTimeText = findViewById(R.id.lastTimeText);
        nameText2 = findViewById(R.id.nameText2);
        mTvFinishCourseName = findViewById(R.id.tv_finish_course_name);
        certLayout = findViewById(R.id.certLayout);
        BaseUtil.requestPermissions();
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        String courseName = null;
        // Defaults to 0 when the extra is missing, and is passed straight to
        // DateTimeUtils.timeFormat.
        long lastTime = 0;
        if (bundle != null) {
            lastTime = bundle.getLong("lastTime", 0);
            courseName = bundle.getString("courseName");
        }
        SharedPreferences user = SpUtil.getUser();
        String name = user.getString("name", "");

        courseNameText.setText(courseName);
        // If the extra is missing, string concatenation puts the text "null" in this line, while
        // courseNameText receives null itself.
        mTvFinishCourseName.setText("恭喜您完成了 " + courseName);
        nameText.setText("This course certification is awarded to " + name);
        birthTimeText.setText("Born on " + user.getString("birth", ""));
        lastTimeText.setText("Done at Brest (France)this course on " + DateTimeUtils.timeFormat("yyyy-MM-dd", lastTime));
        nameText2.setText("Holder:" + name);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_save) {
            try {
                // The file name is the current time in milliseconds, so each save writes a new
                // file instead of overwriting the last one.
                String path = FileUtils.createRootPath(activity) + "/" + System.currentTimeMillis() + ".png";
                Utils.saveView(activity, certLayout, path);
                ToastUtil.show("保存成功");
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.show("保存失败");
                BaseUtil.requestPermissions();
            }
        }

    }

}
