/*
 * Lets the student draw with a finger on an image view backed by an in-memory bitmap, then saves
 * the drawing as a PNG, uploads it and keeps the returned path. The touch listener draws into the
 * bitmap and counts strokes. Confirm writes and uploads the current drawing. onUploaded then uses
 * type and the number of stored paths to decide whether to ask for another name, return both names
 * or sign the contract.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.autograph;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.totomohiro.hnstudy.R;
import com.yz.base.BaseActivity;
import com.yz.base.dialog.ProgressLoadingDialog;
import com.yz.base.util.ToastUtil;
import com.yz.net.HttpRequest;
import com.yz.net.bean.Result;
import com.yz.net.callback.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 手写签名
 * <p>
 * The student signs by hand, first the Chinese name and then the English name. Each signature is
 * saved as a PNG and uploaded; the stored paths go back to the caller as result code 200 with
 * "nameImg" = "cnImg,enImg". With "type" 3 (电子合同) one signature is drawn, and its path signs the
 * contract on the server.
 */
public class AutographActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mIvAutograph;
    private TextView mTvTips;
    /**
     * Created on the first touch rather than in initView, because the view has a size only after
     * layout; clear only repaints it, so the same bitmap serves both names.
     */
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mLastX, mLastY;
    /**
     * Strokes on the pad since it was last cleared; a pad with none is not accepted.
     */
    private int mStrokes;
    /**
     * The intent extra "type": 3 means one signature that signs the contract, and any other value
     * (0 when the extra is absent) asks for two names.
     */
    private int type;
    /**
     * Uploaded paths in the order drawn: index 0 is the Chinese name and index 1 the English name.
     */
    private final List<String> names = new ArrayList<>();
    private ProgressLoadingDialog mDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_autograph;
    }

    @Override
    protected String setTitle() {
        return "签名";
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initView(Bundle savedInstanceState) {
        type = getIntent().getIntExtra("type", 0);
        mDialog = new ProgressLoadingDialog(activity);
        mTvTips = findViewById(R.id.tv_tips);
        mTvTips.setText(type == 3 ? "请在下方签署您的姓名" : "请在下方签署您的中文姓名");
        mIvAutograph = findViewById(R.id.iv_autograph);
        findViewById(R.id.tv_clear).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        mPaint.setColor(Color.BLACK);
        mPaint.setStrokeWidth(8);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mIvAutograph.setOnTouchListener((v, event) -> {
            float x = event.getX(), y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (mBitmap == null) {
                        // Math.max keeps both sides at least 1, because Bitmap.createBitmap
                        // rejects a zero width or height, such as a view not yet measured.
                        mBitmap = Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1), Bitmap.Config.ARGB_8888);
                        mCanvas = new Canvas(mBitmap);
                        // A new ARGB_8888 bitmap starts transparent; the white fill makes the
                        // saved PNG opaque.
                        mCanvas.drawColor(Color.WHITE);
                        mIvAutograph.setImageBitmap(mBitmap);
                    }
                    // A tap with no movement still leaves a dot, and each down event counts as one
                    // stroke.
                    mCanvas.drawPoint(x, y, mPaint);
                    mStrokes++;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Joins the previous event's point to this one; the down event or the last
                    // move of the same gesture set mLastX and mLastY.
                    mCanvas.drawLine(mLastX, mLastY, x, y, mPaint);
                    break;
                default:
                    break;
            }
            mLastX = x;
            mLastY = y;
            mIvAutograph.invalidate();
            // Returning true consumes the down event, which Android requires before it delivers
            // the following move events to this listener.
            return true;
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_clear) {
            clear();
        } else if (v.getId() == R.id.tv_confirm) {
            // A pad untouched since the last clear has mStrokes 0. Past this check mBitmap exists,
            // because any stroke created it.
            if (mStrokes == 0) {
                ToastUtil.show("请先签名");
                return;
            }
            // A timestamped name in the cache directory gives each save its own file, so the two
            // signatures do not overwrite each other.
            File file = new File(getCacheDir(), "autograph_" + System.currentTimeMillis() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                mBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                ToastUtil.show("签名保存失败");
                // If the write fails, nothing is uploaded and the pad keeps its drawing, so
                // confirm can be pressed again.
                return;
            }
            mDialog.show();
            HttpRequest.getInstance().upload(file, new HttpCallback<String>() {
                @Override
                public void onSuccess(Result<String> result) {
                    mDialog.dismiss();
                    onUploaded(result.getData());
                }

                @Override
                public void onError(Result<String> result) {
                    mDialog.dismiss();
                    ToastUtil.show(result.getMessage());
                }
            });
        }
    }

    private void clear() {
        // Resetting the count makes confirm refuse the pad until something new is drawn.
        mStrokes = 0;
        // Before the first touch there is no canvas and nothing has been drawn, so there is
        // nothing to wipe.
        if (mCanvas != null) {
            mCanvas.drawColor(Color.WHITE);
            mIvAutograph.invalidate();
        }
    }

    /**
     * The contract is signed with the first signature; otherwise the pad asks for the English
     * name, and with both names the caller gets them back.
     */
    private void onUploaded(String path) {
        // Example for type 0: the first upload leaves names as [cn], and the pad is wiped for the
        // English name. The second upload leaves [cn, en], and the caller receives "cn,en".
        names.add(path);
        if (type == 3) {
            signContract(path);
        } else if (names.size() == 1) {
            clear();
            mTvTips.setText("请在下方签署您的英文姓名");
        } else {
            setResult(200, new Intent().putExtra("nameImg", names.get(0) + "," + names.get(1)));
            finish();
        }
    }

    private void signContract(String path) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("signImg", path);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mDialog.show();
        HttpRequest.getInstance().postJson("https://service.example/haip-biz/student/signContract", jsonObject, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                mDialog.dismiss();
                ToastUtil.show("签署成功");
                // Success finishes without calling setResult, so for type 3 the caller gets no
                // result data.
                finish();
            }

            @Override
            public void onError(Result<String> result) {
                mDialog.dismiss();
                // The signature stays uploaded; signing again uploads a new one.
                names.clear();
                ToastUtil.show(result.getMessage());
            }
        });
    }
}
