/*
 * Shows the official account QR code and lets the user save it. Permissions are requested when the
 * view is built. A long press on the QR view opens a one-item bottom sheet, and choosing that item
 * draws the qrcode drawable into a Bitmap and writes it as a PNG under the directory from
 * FileUtils.createRootPath. Any failure during the save asks for permissions again instead of
 * reporting an error.
 */
package com.example.totomohiro.hnstudy.ui.my.setting.about;

import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.utils.SelectImageUtils;
import com.yuyh.library.imgsel.utils.FileUtils;
import com.yz.base.BaseActivity;
import com.yz.base.dialog.BottomDialog;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.ToastUtil;

import java.io.FileOutputStream;
import java.util.Collections;

/**
 * description：公众号
 */
public class OfficialWeChatActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_official_wechat;
    }

    @Override
    protected String setTitle() {
        return getString(R.string.official_wechat);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        BaseUtil.requestPermissions();
        //公众号二维码长按事件
        findViewById(R.id.tv_official_wechat).setOnLongClickListener(v -> {
            // The sheet lists a single entry, so the position argument is never checked.
            new BottomDialog(activity, Collections.singletonList("保存到相册"), position -> {
                try {
                    //Drawable 转换成 bitmap
                    Bitmap bitmap = SelectImageUtils.drawableToBitmap(ContextCompat.getDrawable(activity, R.drawable.qrcode));
                    // The file name is the current time in milliseconds, so each save writes a new
                    // PNG and never overwrites an earlier one. The stream is closed after writing.
                    try (FileOutputStream out = new FileOutputStream(FileUtils.createRootPath(activity) + "/" + System.currentTimeMillis() + ".png")) {
                        // PNG is lossless, so the quality of 100 does not change the output.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    ToastUtil.show("保存成功");
                } catch (Exception e) {
                    BaseUtil.requestPermissions();
                }
            }).show();
            // Returning false leaves the long press unconsumed.
            return false;
        });
    }

    @Override
    protected void initData() {

    }
}
