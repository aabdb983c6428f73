/*
 * Lets the user pick an ID card front, an ID card back and a student photo, uploads each pick at
 * once and collects the returned values in one JSON object that the save button sends. initData
 * asks the presenter for the student record. A non-null record fills the three previews, shows the
 * re-upload links for images already present and switches saving to update mode. Each picker
 * result is previewed from its local path and passed to upImage, whose callback stores the server
 * value under a key chosen by position. Saving sends only the keys whose upload has already
 * succeeded, and a successful save or update closes the screen.
 */
package com.example.totomohiro.hnstudy.ui.my.apply;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.glide.ShowImageUtils;
import com.example.totomohiro.hnstudy.ui.my.apply.personalInfoModel.InputStudentInfoInteractor;
import com.example.totomohiro.hnstudy.ui.my.apply.personalInfoModel.InputStudentInfoView;
import com.example.totomohiro.hnstudy.ui.my.apply.personalInfoModel.InputStudentPersenter;
import com.example.totomohiro.hnstudy.utils.SelectImageUtils;
import com.google.android.material.imageview.ShapeableImageView;
import com.yuyh.library.imgsel.ISNav;
import com.yz.base.BaseActivity;
import com.yz.base.util.KLog;
import com.yz.net.HttpRequest;
import com.yz.net.bean.Dict;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.city.CityBean;
import com.yz.net.bean.user.Student;
import com.yz.net.callback.HttpCallback;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the shared student-info view, so most of its callbacks are empty here; only the
 * record load and the save and update successes act.
 */
public class InputImageInfoActivity extends BaseActivity implements InputStudentInfoView, View.OnClickListener {

    private ShapeableImageView imgIdCardFront;
    private ShapeableImageView imgIdCardOther;
    private ShapeableImageView imgStudentImg;

    /**
     * onClick sends SELECT_IMAGE_ONE, TWO and NINE, for the ID card front, the ID card back and
     * the student photo, and onActivityResult matches the same three.
     */
    private static final int SELECT_IMAGE_ONE=100;
    private static final int SELECT_IMAGE_TWO=200;
    private static final int SELECT_IMAGE_THREE=300;
    private static final int SELECT_IMAGE_FOUR=400;
    private static final int SELECT_IMAGE_FIVE=500;
    private static final int SELECT_IMAGE_SIX=600;
    private static final int SELECT_IMAGE_SEVEN=700;
    private static final int SELECT_IMAGE_EIGHT=800;
    private static final int SELECT_IMAGE_NINE=900;

    /**
     * The re-upload links start hidden and become visible once the matching image exists, either
     * in the loaded record or after a successful upload.
     */
    private TextView mTvImgIdCardFrontReUpload;
    private TextView mTvImgIdCardOtherReUpload;
    private TextView mTvImgStudentImgReUpload;

    private InputStudentPersenter inputStudentPersenter;
    /**
     * Request body built up across uploads and never cleared, so a second upload for the same slot
     * overwrites the earlier value.
     */
    private final JSONObject jsonObject = new JSONObject();
    private Student data;
    /**
     * True only after a non-null record loaded; onClick uses it to choose between update and save.
     */
    private boolean isUpdate = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_input_image_info;
    }

    @Override
    protected String setTitle() {
        return "图文资料";
    }



    @Override
    protected void initView(Bundle savedInstanceState) {
        // Gives the image selector library its image loader before any picker can be opened.
        ISNav.getInstance().init(ShowImageUtils::showUrlImageView);
        setTopBarBackgroundWhite();
        findViewById(R.id.bt_save).setOnClickListener(this);
        imgIdCardFront = findViewById(R.id.imgIdCardFront);
        imgIdCardFront.setOnClickListener(this);
        imgIdCardOther = findViewById(R.id.imgIdCardOther);
        imgIdCardOther.setOnClickListener(this);
        imgStudentImg = findViewById(R.id.imgStudentImg);
        imgStudentImg.setOnClickListener(this);

        mTvImgIdCardFrontReUpload = findViewById(R.id.tv_imgIdCardFront_re_upload);
        mTvImgIdCardOtherReUpload = findViewById(R.id.tv_imgIdCardOther_re_upload);
        mTvImgStudentImgReUpload = findViewById(R.id.tv_imgStudentImg_re_upload);
        mTvImgIdCardFrontReUpload.setVisibility(View.GONE);
        mTvImgIdCardOtherReUpload.setVisibility(View.GONE);
        mTvImgStudentImgReUpload.setVisibility(View.GONE);
        mTvImgIdCardFrontReUpload.setOnClickListener(this);
        mTvImgIdCardOtherReUpload.setOnClickListener(this);
        mTvImgStudentImgReUpload.setOnClickListener(this);
    }


    @Override
    protected void initData() {
        // The presenter reports back through the InputStudentInfoView callbacks below, including
        // the record load that sets isUpdate.
        inputStudentPersenter = new InputStudentPersenter(new InputStudentInfoInteractor(), this);
        inputStudentPersenter.getStudentInfo();
    }


    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The image and its re-upload link open the same picker with the same request code.
            case R.id.imgIdCardFront:
            case R.id.tv_imgIdCardFront_re_upload:
                SelectImageUtils.showSelectDialog(activity, 1, SELECT_IMAGE_ONE);
                break;
            case R.id.imgIdCardOther:
            case R.id.tv_imgIdCardOther_re_upload:
                SelectImageUtils.showSelectDialog(activity, 1, SELECT_IMAGE_TWO);
                break;
            case R.id.imgStudentImg:
            case R.id.tv_imgStudentImg_re_upload:
                SelectImageUtils.showSelectDialog(activity, 1, SELECT_IMAGE_NINE);
                break;

            case R.id.bt_save:
                // Update adds studentId from the loaded record to the body; if no record has
                // loaded yet, the same body goes to saveStudentInfo instead.
                if (isUpdate && data != null) {
                    try {
                        jsonObject.put("studentId", data.getStudentId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    inputStudentPersenter.updataStudentInfo(jsonObject);
                } else {
                    inputStudentPersenter.saveStudentInfo(jsonObject);
                }
                break;
        }
    }


    /**
     * Uploads the file and, when the response value is non-empty, stores it under the key for
     * position; for example, position 8 stores it as studentPic and reveals its re-upload link. An
     * empty value or an error only writes a log line, and the preview set from the local path
     * stays as it is.
     */
    private void upImage(String path,int position) {
        HttpRequest.getInstance().upload(new File(path),new HttpCallback<String>(){
            @Override
            public void onSuccess(Result<String> response) {
                String data = response.getData();
                if (!TextUtils.isEmpty(data)){
                    KLog.d(data);
                    try {
                        // Positions 0, 1 and 8 also show their re-upload links; the other
                        // positions only store their key.
                        if (position == 0) {
                            jsonObject.put("idCardFront",data);
                            mTvImgIdCardFrontReUpload.setVisibility(View.VISIBLE);
                        } else if (position == 1) {
                            jsonObject.put("idCardOther",data);
                            mTvImgIdCardOtherReUpload.setVisibility(View.VISIBLE);
                        } else if (position == 2) {
                            jsonObject.put("nameCardFront",data);
                        } else if (position == 3) {
                            jsonObject.put("nameCardOther",data);
                        } else if (position == 4) {
                            jsonObject.put("nameCardFrontEn",data);
                        } else if (position == 5) {
                            jsonObject.put("nameCardOtherEn",data);
                        } else if (position == 6) {
                            jsonObject.put("recommendLetter",data);
                        } else if (position == 7) {
                            jsonObject.put("recommendLetterEn",data);
                        } else if (position == 8) {
                            jsonObject.put("studentPic",data);
                            mTvImgStudentImgReUpload.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Result<String> response) {
                KLog.e(response.getMessage());
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without data are ignored; only the first returned path is
        // used.
        if (resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> imageList = data.getStringArrayListExtra("result"); //获取的 照片图片路径
            String path = imageList.get(0);
            if (requestCode == SELECT_IMAGE_ONE){
                ShowImageUtils.showUrlImageView(activity, path, imgIdCardFront);
                upImage(path,0);
            } else if (requestCode == SELECT_IMAGE_TWO){
                ShowImageUtils.showUrlImageView(activity, path, imgIdCardOther);
                upImage(path,1);
            } else if (requestCode == SELECT_IMAGE_NINE){
                upImage(path,8);
                ShowImageUtils.showUrlImageView(activity, path, imgStudentImg);
            }
        }
    }

    @Override
    public void getChannelCodeSuccess(PageInfo<Dict> data) {
    }

    @Override
    public void getChannelCodeError(String msg) {
    }

    @Override
    public void getMajorListSuccess(PageInfo<Dict> data) {
    }

    @Override
    public void getMajorListError(String msg) {
    }

    /**
     * Keeps the record for the later update call; a null record switches to save mode.
     */
    @Override
    public void getStudentInfoSuccess(Student data) {
        this.data = data;
        if (data != null) {
            isUpdate = true;
            String idCardFront = this.data.getIdCardFront();
            // Each preview falls back to the add-file image, and each re-upload link shows only
            // when its stored value is non-empty.
            ShowImageUtils.showImageView(activity,idCardFront ,imgIdCardFront, R.mipmap.ic_apply_student_add_file);
            String idCardOther = this.data.getIdCardOther();
            ShowImageUtils.showImageView(activity,idCardOther,imgIdCardOther, R.mipmap.ic_apply_student_add_file);
            String studentPic = this.data.getStudentPic();
            ShowImageUtils.showImageView(activity, studentPic,imgStudentImg, R.mipmap.ic_apply_student_add_file);
            mTvImgIdCardFrontReUpload.setVisibility(TextUtils.isEmpty(idCardFront) ? View.GONE : View.VISIBLE);
            mTvImgIdCardOtherReUpload.setVisibility(TextUtils.isEmpty(idCardOther) ? View.GONE : View.VISIBLE);
            mTvImgStudentImgReUpload.setVisibility(TextUtils.isEmpty(studentPic) ? View.GONE : View.VISIBLE);
        } else {
            isUpdate = false;
        }
    }

    /**
     * A failed load leaves isUpdate unchanged, so saving follows the mode set by the initial value
     * or by an earlier load.
     */
    @Override
    public void getStudentInfoError(String msg) {
    }

    @Override
    public void getCountrySuccess(PageInfo<Dict> data) {
    }

    @Override
    public void getProvinceSuccess(PageInfo<CityBean> data) {
    }

    @Override
    public void getCitySuccess(PageInfo<CityBean> data) {
    }

    @Override
    public void getCountySuccess(PageInfo<CityBean> data) {
    }

    @Override
    public void getEducationSuccess(PageInfo<Dict> data) {
    }

    @Override
    public void getWorkingLifeSuccess(PageInfo<Dict> data) {
    }

    /**
     * A successful save or update closes the screen; their error callbacks do nothing, so the
     * screen stays open.
     */
    @Override
    public void onSaveSuccess(String msg) {
        finish();
    }

    @Override
    public void onSaveError(String msg) {
    }

    @Override
    public void onUpdateSuccess(String msg) {
        finish();
    }

    @Override
    public void onUpdateError(String msg) {
    }
}
