/*
 * Shows the student application menu and locks its optional sections until the loaded student
 * record has an ID card number. Each onResume asks the presenter for the record.
 * getStudentInfoSuccess then stores studentId and sets ifEntry, and when the record has an ID card
 * but no declarant it opens the declaration agreement dialog after a storage permission check.
 * Clicks start one of the input screens, and some of them receive studentId in a bundle. Name
 * images returned through onActivityResult are kept in two fields and handed to the dialog each
 * time it is refreshed.
 */
package com.example.totomohiro.hnstudy.ui.my.apply;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.ui.my.apply.declare.IDeclareActivity;
import com.example.totomohiro.hnstudy.ui.my.apply.educationModel.InputEducationInfoActivity;
import com.example.totomohiro.hnstudy.ui.my.apply.honorInfoModel.InputHonorInfoActivity;
import com.example.totomohiro.hnstudy.ui.my.apply.lanInfoModel.InputLanguageInfoActivity;
import com.example.totomohiro.hnstudy.ui.my.apply.personalInfoModel.InputPersonalInfoActivity;
import com.example.totomohiro.hnstudy.ui.my.apply.personalInfoModel.InputPersonalOtherInfoActivity;
import com.example.totomohiro.hnstudy.ui.my.apply.trainingCertModel.InputTrainingCertInfoActivity;
import com.example.totomohiro.hnstudy.ui.my.apply.workInfoModel.InputWorkInfoActivity;
import com.yz.base.ContextHolder;
import com.yz.base.dialog.WarnDialog;
import com.yz.base.mvp.BaseMVPActivity;
import com.yz.base.util.KLog;
import com.yz.base.util.ToastUtil;
import com.yz.base.util.click.AntiShake;
import com.yz.net.bean.user.Student;

/**
 * ifEntry and studentId are written only by the presenter callbacks and read by onClick, so a
 * click made before the first load finishes sees the defaults: locked, with an empty id.
 */
public class ApplyStudentActivity extends BaseMVPActivity<ApplyStudentContract.View, ApplyStudentPresenter> implements ApplyStudentContract.View, View.OnClickListener {
    private boolean ifEntry=false;//是否填写了个人信息
    /**
     * Stays empty until a non-null record loads, then holds the string form of the record's id, so
     * an id of 42 becomes "42"; the bundles in onClick carry this value.
     */
    private String studentId="";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_student;
    }

    @Override
    protected void getBundle(Intent intent) {

    }

    @Override
    protected String setTitle() {
        return getString(R.string.student_information);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Every row sends its clicks to this activity's onClick, which picks the target screen by
        // view id.
        findViewById(R.id.tv_personal_information).setOnClickListener(this);
        findViewById(R.id.tv_other_information_optional).setOnClickListener(this);
        findViewById(R.id.tv_graphic_data_optional).setOnClickListener(this);
        findViewById(R.id.tv_educational_background_optional).setOnClickListener(this);
        findViewById(R.id.tv_work_experience_optional).setOnClickListener(this);
        findViewById(R.id.tv_foreign_language_proficiency_optional).setOnClickListener(this);
        findViewById(R.id.tv_honors_won_optional).setOnClickListener(this);
        findViewById(R.id.tv_training_certification_optional).setOnClickListener(this);

        findViewById(R.id.tv_i_declare).setOnClickListener(this);

    }

    @Override
    protected void initData() {
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Loads the record again on return, so saved personal information unlocks the sections.
        if(mPresenter != null){
            mPresenter.getStudentInfo();
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // A true result from AntiShake.check ends the click here, before any screen is started.
        if(AntiShake.check(view)){
            return;
        }

        switch (view.getId()) {
            // Personal information opens with no check and no bundle, while each optional section
            // below requires ifEntry.
            case R.id.tv_personal_information:
                startActivity(InputPersonalInfoActivity.class);
                break;
            // Other information and graphic data open without a bundle, unlike the later sections,
            // which receive studentId.
            case R.id.tv_other_information_optional:
                if(ifEntry){
                    startActivity(InputPersonalOtherInfoActivity.class);
                }else {
                    ToastUtil.show("请先填写基本信息");
                }
                break;
            case R.id.tv_graphic_data_optional:
                if(ifEntry){
                    startActivity(InputImageInfoActivity.class);
                }else {
                    ToastUtil.show("请先填写基本信息");
                }
                break;
            case R.id.tv_educational_background_optional:
                if(ifEntry){
                    // ifEntry is true only after a non-null record loaded, so studentId is already
                    // filled in when this bundle is built.
                    Bundle bundle = new Bundle();
                    bundle.putString("studentId",studentId);
                    startActivity(bundle,InputEducationInfoActivity.class);
                }else {
                    ToastUtil.show("请先填写基本信息");
                }
                break;
            case R.id.tv_work_experience_optional:
                if(ifEntry){
                    Bundle bundle = new Bundle();
                    bundle.putString("studentId",studentId);
                    startActivity(bundle,InputWorkInfoActivity.class);
                }else {
                    ToastUtil.show("请先填写基本信息");
                }
                break;
            case R.id.tv_foreign_language_proficiency_optional:
                if(ifEntry){
                    Bundle bundle = new Bundle();
                    bundle.putString("studentId",studentId);
                    startActivity(bundle,InputLanguageInfoActivity.class);
                }else {
                    ToastUtil.show("请先填写基本信息");
                }
                break;
            case R.id.tv_honors_won_optional:
                if(ifEntry){
                    Bundle bundle = new Bundle();
                    bundle.putString("studentId",studentId);
                    startActivity(bundle, InputHonorInfoActivity.class);
                }else {
                    ToastUtil.show("请先填写基本信息");
                }
                break;
            case R.id.tv_training_certification_optional:
                if(ifEntry){
                    Bundle bundle = new Bundle();
                    bundle.putString("studentId",studentId);
                    startActivity(bundle,InputTrainingCertInfoActivity.class);
                }else {
                    ToastUtil.show("请先填写基本信息");
                }
                break;
            case R.id.tv_i_declare:
                    // The declaration screen has no ifEntry check, so it can open with an empty
                    // studentId before the first load finishes.
                    Bundle bundle = new Bundle();
                    bundle.putString("studentId",studentId);
                    startActivity(bundle, IDeclareActivity.class);
                break;
        }
    }


    /**
     * Created on first need and then reused, so it keeps the studentId it was built with.
     */
    private DeclareAgreementDialog mDeclareAgreementDialog;
    /**
     * Set on each load that finds an ID card; showAgreeDialog reads it again when it is called
     * from onActivityResult.
     */
    private boolean mEmptyDeclarant;
    @Override
    public void getStudentInfoSuccess(Student data) {
        // A null record leaves ifEntry and studentId as they were.
        if(data!=null){
            studentId=String.valueOf(data.getStudentId());
            if(!TextUtils.isEmpty(data.getIdCard())){//已经填写个人信息
                ifEntry=true;
                // A record with an ID card but no declarant leads to the agreement dialog; if a
                // declarant is set, showAgreeDialog returns without showing anything.
                mEmptyDeclarant = TextUtils.isEmpty(data.getDeclarant());
                showAgreeDialog();
            }else{
                // A record without an ID card locks the optional sections again, even if an
                // earlier load had unlocked them.
                ifEntry=false;
            }
      }
    }
    /**
     * Both stay empty until onActivityResult parses a result, and they are pushed into the dialog
     * on every call of showAgreeDialog.
     */
    private String nameImg="";
    private String nameEnImg="";
    /**
     * Does nothing unless the last load found no declarant. The images are set and the UI is
     * refreshed before the permission check, so whenever the dialog opens it shows the latest
     * names.
     */
    private void showAgreeDialog() {
        if (mEmptyDeclarant){
        if (mDeclareAgreementDialog == null){
            mDeclareAgreementDialog = new DeclareAgreementDialog(activity,studentId);
        }

        mDeclareAgreementDialog.setNameImg(nameImg);
        mDeclareAgreementDialog.setNameEnImg(nameEnImg);
        mDeclareAgreementDialog.refreshUI();

        // From Android 11 (API 30) on, the dialog opens unless write permission reports as denied;
        // below that level it needs an explicit grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (ContextCompat.checkSelfPermission(ContextHolder.currentActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED) {
                mDeclareAgreementDialog.show();
            } else {
                // When the check fails, a warning explains the request and its right button asks
                // for storage permissions. This path does not open the agreement dialog; it opens
                // on a later call once the check passes.
                new WarnDialog(ContextHolder.currentActivity,
                        "我们将向您申请打开\n"
                                + "读写设备上的照片及文件权限\n"
                                + "以使用 签署电子合同功能\n"
                                +"可保存签署电子合同时的签名照片等")
                        .rightListener(() -> {
                            try {
                                // From API 30 on, the request also asks for
                                // MANAGE_EXTERNAL_STORAGE; any exception from the request is only
                                // logged.
                                String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.MANAGE_EXTERNAL_STORAGE};
                                ActivityCompat.requestPermissions(ContextHolder.currentActivity, perms, 7771);
                            } catch (Exception e) {
                                KLog.e(e);
                            }
                        })
                        .show();
            }
        } else {
            // Below API 30, only a granted write permission lets the dialog open.
            if (ContextCompat.checkSelfPermission(ContextHolder.currentActivity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                mDeclareAgreementDialog.show();
            } else {
                new WarnDialog(ContextHolder.currentActivity,
                        "我们将向您申请打开\n"
                                + "读写设备上的照片及文件权限\n"
                                + "以使用 签署电子合同功能\n"
                                +"可保存签署电子合同时的签名照片等")
                        .rightListener(() -> {
                            try {
                                String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE};
                                ActivityCompat.requestPermissions(ContextHolder.currentActivity, perms, 7771);
                            } catch (Exception e) {
                                KLog.e(e);
                            }
                        })
                        .show();
            }
        }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 or 300 (either name field) with 200 and data is handled. "nameImg" must be two
        // names joined by a comma. For example, "a.png,b.png" gives nameImg "a.png" and nameEnImg "b.png".
        if ((requestCode==100||requestCode==300)&&resultCode==200&&data!=null){
            nameImg=data.getStringExtra("nameImg");
            KLog.d("nameImg="+nameImg);
            String[] split = nameImg.split(",", -1); // an empty English name stays an empty part
            nameImg=split[0];
            nameEnImg=split[1];
            // Runs the dialog logic again with the last known declarant state, so the new names
            // reach the dialog.
            showAgreeDialog();
        }
    }

    @Override
    public void getStudentInfoError(String message) {
        // A failed load locks the optional sections but keeps any studentId from an earlier load.
        ifEntry = false;
    }
}
