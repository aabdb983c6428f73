/*
 * Drives the profile tab: each time it resumes, stops or changes visibility, it reads the stored
 * login flag and either resets every widget to a logged-out look or asks the presenter for user
 * info and the unread count. Results come back through the view callbacks as a chain: user info
 * starts the bind check, a bound result starts the student fetch, and that fetch asks for
 * achievement data and sign-in status. One click handler drops repeats and offline taps, then
 * sends logged-out users to login, unbound users to class binding, and bound users to the chosen
 * screen. The fields isBindFlag, contractPdf, isSign, studentId, headPic and isSignPunch are
 * written by those callbacks and read by the click handler, so routing follows the last fetch that
 * finished. EventBus events for login, logout and binding re-run the same refresh.
 */
package com.example.totomohiro.hnstudy.ui.main.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.glide.ShowImageUtils;
import com.example.totomohiro.hnstudy.ui.login.LoginActivity;
import com.example.totomohiro.hnstudy.ui.main.MainActivity;
import com.example.totomohiro.hnstudy.ui.message.list.MessageListActivity;
import com.example.totomohiro.hnstudy.ui.my.apply.ApplyStudentActivity;
import com.example.totomohiro.hnstudy.ui.my.bindingclass.BinDingClassActivity;
import com.example.totomohiro.hnstudy.ui.my.certificate.list.MyCertificateListActivity;
import com.example.totomohiro.hnstudy.ui.my.contract.ElectronicContractActivity;
import com.example.totomohiro.hnstudy.ui.my.learning.data.LearningDataActivity;
import com.example.totomohiro.hnstudy.ui.my.learning.path.LearningPathActivity;
import com.example.totomohiro.hnstudy.ui.my.learning.report.LearningReportActivity;
import com.example.totomohiro.hnstudy.ui.my.learning.situation.LearningSituationActivity;
import com.example.totomohiro.hnstudy.ui.my.major.MyMajorActivity;
import com.example.totomohiro.hnstudy.ui.my.myclass.MyClassActivity;
import com.example.totomohiro.hnstudy.ui.my.school.MySchoolActivity;
import com.example.totomohiro.hnstudy.ui.my.share.MyShareListActivity;
import com.example.totomohiro.hnstudy.ui.my.signin.SignInActivity;
import com.example.totomohiro.hnstudy.ui.my.setting.SettingActivity;
import com.example.totomohiro.hnstudy.ui.web.ShopWebActivity;
import com.example.totomohiro.hnstudy.utils.PopupUtils;
import com.example.totomohiro.hnstudy.utils.SelectImageUtils;
import com.google.android.material.imageview.ShapeableImageView;
import com.yuyh.library.imgsel.ISNav;
import com.yz.base.ContextHolder;
import com.yz.base.dialog.ProgressLoadingDialog;
import com.yz.base.dialog.WarnDialog;
import com.yz.base.mvp.BaseMVPFragment;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.DateTimeUtils;
import com.yz.base.util.KLog;
import com.yz.base.util.SpUtil;
import com.yz.base.util.ToastUtil;
import com.yz.base.util.click.AntiShake;
import com.yz.net.bean.Result;
import com.yz.net.bean.event.EventBean;
import com.yz.net.bean.study.AchievementInfoBean;
import com.yz.net.bean.study.signin.GetSignInStatusBean;
import com.yz.net.bean.user.GetUserInfoBean;
import com.yz.net.bean.user.Student;
import com.yz.widget.bubble.BubbleLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as both the view side of the presenter contract and the single click listener for every
 * clickable widget wired up in initView.
 */
public class MineFragment extends BaseMVPFragment<MineContract.View, MinePresenter> implements MineContract.View, View.OnClickListener {

    private TextView mTvUnReadMsgNum, mTvStudentNo, mTvName, mTvSignIn, mTvLearningAchievementsCertificateData, mTvLearningAchievementsData, mTvLearningAchievementsCertificate, mTvLearningAchievementsDataDuration,
            mTvMyElectronicContract;//未读消息数量  学号 姓名 签到 电子合同  学期成绩 荣誉证书 学习时长
    private BubbleLayout mBlLearningAchievementsDataDuration, mBlLearningAchievementsCertificate;//气泡
    private ShapeableImageView mIvHead;//头像

    private String headPic = "";//头像

    /**
     * Written only by isBind and by the logged-out reset. Every gated click compares it with 1, so
     * a logged-in user is sent to the binding screen until the bind check has returned "1".
     */
    private int isBindFlag = 0;//是否绑定学生 0.没有。1.绑定

    /**
     * Cached widths used to place the bubble pointers. They are read on the first achievement
     * result and re-read while still 0, because a view that has not been laid out reports width 0.
     */
    private int mMTvLearningAchievementsCertificateWidth;
    private int mMTvLearningAchievementsDataWidth;
    /**
     * A null or empty value hides the contract entry and makes a bound user's click on it do
     * nothing.
     */
    private String contractPdf = null;//电子合同
    /**
     * Passed unchanged to the contract screen and to the host activity's contract dialog.
     */
    private int isSign = 0;//是否签名 0没有 1已签

    /**
     * Count taken from the sign-in status fetch. signInSuccess shows this value plus one, so it
     * must be loaded before a sign-in succeeds.
     */
    private int signInNum = 0;//签到次数
    /**
     * When true, a sign-in click only shows a toast instead of calling the presenter.
     */
    private boolean isSignPunch = false;//是否已经签到打卡
    /**
     * Stays 0 until a bound student is loaded, and is sent as a string to the class screen.
     */
    private long studentId = 0;

    /**
     * Closed by both sign-in callbacks, so it is closed whichever way the request ends.
     */
    private ProgressLoadingDialog mDialog;

    @Override
    public void setBundle(Bundle bundle) {
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView(View view) {
        // The guard matters because EventBus throws if the same subscriber is registered twice,
        // and initView can run again when the view is rebuilt.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mDialog = new ProgressLoadingDialog(activity);
        ImageView iv_message, iv_setting;
        TextView tv_my_school, tv_my_major, tv_my_class, tv_learning_achievements_alumni_souvenirs,
                tv_student_application, tv_mailing_address, tv_learning_situation, tv_learning_path, tv_learning_report;
        iv_message = view.findViewById(R.id.iv_message);
        iv_setting = view.findViewById(R.id.iv_setting);
        mTvUnReadMsgNum = view.findViewById(R.id.tv_un_read_msg_num);
        mIvHead = view.findViewById(R.id.iv_head);
        mTvName = view.findViewById(R.id.tv_name);
        mTvStudentNo = view.findViewById(R.id.tv_student_no);
        mTvSignIn = view.findViewById(R.id.tv_sign_in);

        tv_my_school = view.findViewById(R.id.tv_my_school);
        tv_my_major = view.findViewById(R.id.tv_my_major);
        tv_my_class = view.findViewById(R.id.tv_my_class);
        tv_student_application = view.findViewById(R.id.tv_student_application);
        mTvMyElectronicContract = view.findViewById(R.id.tv_my_electronic_contract);
        tv_mailing_address = view.findViewById(R.id.tv_mailing_address);
        tv_learning_situation = view.findViewById(R.id.tv_learning_situation);
        tv_learning_path = view.findViewById(R.id.tv_learning_path);
        tv_learning_report = view.findViewById(R.id.tv_learning_report);
        mTvLearningAchievementsData = view.findViewById(R.id.tv_learning_achievements_data);//学期成绩，学习数据
        mTvLearningAchievementsCertificate = view.findViewById(R.id.tv_learning_achievements_certificate);//荣誉证书
        tv_learning_achievements_alumni_souvenirs = view.findViewById(R.id.tv_learning_achievements_alumni_souvenirs);//毕业纪念册
        mBlLearningAchievementsDataDuration = view.findViewById(R.id.bl_learning_achievements_data_duration);//时长气泡
        mTvLearningAchievementsDataDuration = view.findViewById(R.id.tv_learning_achievements_data_duration);//时长数量
        mBlLearningAchievementsCertificate = view.findViewById(R.id.bl_learning_achievements_certificate);//证书气泡
        mTvLearningAchievementsCertificateData = view.findViewById(R.id.tv_learning_achievements_certificate_data);//证书数量


        iv_message.setOnClickListener(this);
        mTvUnReadMsgNum.setOnClickListener(this);
        iv_setting.setOnClickListener(this);
        mIvHead.setOnClickListener(this);
        mTvName.setOnClickListener(this);
        mTvStudentNo.setOnClickListener(this);
        mTvSignIn.setOnClickListener(this);

        tv_my_school.setOnClickListener(this);
        tv_my_major.setOnClickListener(this);
        tv_my_class.setOnClickListener(this);
        tv_student_application.setOnClickListener(this);
        mTvMyElectronicContract.setOnClickListener(this);
        tv_mailing_address.setOnClickListener(this);
        tv_learning_situation.setOnClickListener(this);
        tv_learning_path.setOnClickListener(this);
        tv_learning_report.setOnClickListener(this);
        view.findViewById(R.id.tv_course_sign_in).setOnClickListener(this);
        view.findViewById(R.id.tv_my_share).setOnClickListener(this);
        mTvLearningAchievementsData.setOnClickListener(this);
        mBlLearningAchievementsDataDuration.setOnClickListener(this);
        mTvLearningAchievementsCertificate.setOnClickListener(this);
        mBlLearningAchievementsCertificate.setOnClickListener(this);
        tv_learning_achievements_alumni_souvenirs.setOnClickListener(this);
        //图片加载
        ISNav.getInstance().init(ShowImageUtils::showUrlImageView);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on each resume reloads the name, avatar, binding and badge after returning
        // from any screen this fragment opened.
        loginDisplayJudgment(SpUtil.isSign());
    }

    @Override
    public void onStop() {
        super.onStop();
        // The same refresh also runs when the fragment stops, using the login flag as stored at
        // that moment.
        loginDisplayJudgment(SpUtil.isSign());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment shown or hidden by its host does not get onResume, so the refresh also runs
        // here on both hide and show.
        loginDisplayJudgment(SpUtil.isSign());
    }

    //登陆状态显示
    private void loginDisplayJudgment(boolean isLogin) {
        // When logged in, the fetch chain starts with getInfo. The unread count is fetched in
        // parallel, and both are skipped if no presenter is attached yet.
        if (isLogin) {
            if (mPresenter != null) {
                mPresenter.getInfo();
                mPresenter.getUnReadNumber();
            }
            // Clears the "login/register" placeholder left from a logged-out state so it does not
            // linger while the name is loading. A real name from an earlier load is kept until it
            // is replaced.
            if (BaseUtil.getText(mTvName).equals(getString(R.string.login_register))) {
                mTvName.setText("");
            }
            mTvSignIn.setVisibility(View.VISIBLE);
        } else {
            //未登录状态显示
            isBindFlag = 0;
            mTvName.setText(getString(R.string.login_register));
            mTvStudentNo.setText("");
            mTvStudentNo.setVisibility(View.GONE);
            mIvHead.setImageResource(R.mipmap.pic_mine_default_head);
            mTvUnReadMsgNum.setText(R.string._0);
            mTvUnReadMsgNum.setVisibility(View.GONE);
            mTvSignIn.setText(R.string.sign_in);
            // The button is reset with its text, so the next account starts unsigned.
            mTvSignIn.setEnabled(true);
            mTvSignIn.setClickable(true);
            isSignPunch = false;
            mTvSignIn.setVisibility(View.GONE);
            mTvMyElectronicContract.setVisibility(View.GONE);
            mBlLearningAchievementsDataDuration.setVisibility(View.GONE);
            mBlLearningAchievementsCertificate.setVisibility(View.GONE);

        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A click that AntiShake.check flags as a repeat of the same id is dropped before any
        // other work.
        if (AntiShake.check(id)) {
            return;
        }
        // Every click is rejected with a toast while offline, before any login or binding check.
        if (BaseUtil.networkIsNotConnected()) {
            ToastUtil.show(BaseUtil.getResString(2131820934));
            return;
        }
        if (id == R.id.iv_message || id == R.id.tv_un_read_msg_num) {//消息
            // Nested ternary routing used by many branches below: not logged in goes to
            // LoginActivity, logged in but isBindFlag not 1 goes to BinDingClassActivity, and only
            // a bound user reaches the target screen.
            startActivity(SpUtil.isSign() ? isBindFlag == 1 ? MessageListActivity.class : BinDingClassActivity.class : LoginActivity.class);
        } else if (id == R.id.iv_setting) {//设置
            // Settings opens with no login or binding check.
            startActivity(SettingActivity.class);
        } else if (id == R.id.iv_head) {//选择头像
            // Picking an avatar needs a logged-in user and storage read permission. Without the
            // permission, a warning dialog explains the request, and only its right button asks
            // for the permissions with request code 7771; any exception from the request is
            // logged.
            if (SpUtil.isSign()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (ContextCompat.checkSelfPermission(ContextHolder.currentActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED) {
                        // The picker result comes back to onActivityResult under SELECT_IMAGE,
                        // which uploads the first chosen path.
                        SelectImageUtils.showSelectDialog(activity, 1, SELECT_IMAGE);
                    } else {
                        new WarnDialog(ContextHolder.currentActivity, "我们将向您申请打开\n读写设备上的照片及文件权限\n以使用 打开相册功能\n可上传图片修改头像等")
                                .rightListener(() -> {
                                    try {
                                        // On Android R and later the request also includes
                                        // MANAGE_EXTERNAL_STORAGE alongside read and write.
                                        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.MANAGE_EXTERNAL_STORAGE};
                                        ActivityCompat.requestPermissions(ContextHolder.currentActivity, perms, 7771);
                                    } catch (Exception ex) {
                                        KLog.e(ex);
                                    }
                                }).show();
                    }
                } else {
                    if (ContextCompat.checkSelfPermission(ContextHolder.currentActivity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        SelectImageUtils.showSelectDialog(activity, 1, SELECT_IMAGE);
                    } else {
                        new WarnDialog(ContextHolder.currentActivity, "我们将向您申请打开\n读写设备上的照片及文件权限\n以使用 打开相册功能\n可上传图片修改头像等")
                                .rightListener(() -> {
                                    try {
                                        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                                        ActivityCompat.requestPermissions(ContextHolder.currentActivity, perms, 7771);
                                    } catch (Exception ex) {
                                        KLog.e(ex);
                                    }
                                }).show();
                    }
                }
            } else {
                startActivity(LoginActivity.class);
            }

        } else if (id == R.id.tv_name || id == R.id.tv_student_no) {//姓名
            // For a bound user, a click on the name or student number does nothing.
            if (!SpUtil.isSign()) {
                startActivity(LoginActivity.class);
            } else {
                if (isBindFlag != 1) {
                    startActivity(BinDingClassActivity.class);
                }
            }
        } else if (id == R.id.tv_sign_in) {//签到
            // A bound user who has not signed in today triggers presenter.signIn, and the result
            // comes back to signInSuccess or signInError. A user already signed in only gets a
            // toast.
            if (SpUtil.isSign()) {
                if (isBindFlag != 1) {
                    startActivity(BinDingClassActivity.class);
                } else {
                    if (isSignPunch) {
                        ToastUtil.show(getString(R.string.clock_in_today));
                    } else {
                        if (mPresenter != null) {
                            mPresenter.signIn();
                        }
                    }

                }
            } else {
                startActivity(LoginActivity.class);
            }
        } else if (id == R.id.tv_my_school) {//我的学校
            startActivity(SpUtil.isSign() ? isBindFlag == 1 ? MySchoolActivity.class : BinDingClassActivity.class : LoginActivity.class);
        } else if (id == R.id.tv_my_major) {//我的专业
            startActivity(SpUtil.isSign() ? isBindFlag == 1 ? MyMajorActivity.class : BinDingClassActivity.class : LoginActivity.class);
        } else if (id == R.id.tv_my_class) {//我的班级
            if (SpUtil.isSign()) {
                if (isBindFlag == 1) {
                    // The class screen reads the student id as a string under the key "studentId";
                    // it is 0 if the student fetch has not filled it.
                    Bundle bundle = new Bundle();
                    bundle.putString("studentId", String.valueOf(studentId));
                    startActivity(bundle, MyClassActivity.class);
                } else {
                    startActivity(BinDingClassActivity.class);
                }
            } else {
                startActivity(LoginActivity.class);
            }
        } else if (id == R.id.tv_student_application) {//学生申请
            startActivity(SpUtil.isSign() ? isBindFlag == 1 ? ApplyStudentActivity.class : BinDingClassActivity.class : LoginActivity.class);
        } else if (id == R.id.tv_my_electronic_contract) {//电子合同
            // Runs on every contract click, before the login and binding checks.
            BaseUtil.requestPermissions();
            if (SpUtil.isSign()) {
                if (isBindFlag == 1) {
                    // With no contract URL, a bound user's click does nothing; getInfoBindSuccess
                    // normally hides the entry in that case.
                    if (!TextUtils.isEmpty(contractPdf)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("contractPdf", contractPdf);
                        bundle.putInt("isSign", isSign);
                        startActivity(bundle, ElectronicContractActivity.class);
                    }
                } else {
                    startActivity(BinDingClassActivity.class);
                }
            } else {
                startActivity(LoginActivity.class);
            }

        } else if (id == R.id.tv_mailing_address) {//邮寄地址
            // Opens the shop's address page in the web screen for bound users only.
            if (BaseUtil.networkIsNotConnected()) {
                ToastUtil.show(BaseUtil.getResString(2131820934));
                return;
            }
            if (SpUtil.isSign()) {
                if (isBindFlag == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", "https://shop.example/pages/users/user_address_list/index");
                    startActivity(bundle, ShopWebActivity.class);
                } else {
                    startActivity(BinDingClassActivity.class);
                }
            } else {
                startActivity(LoginActivity.class);
            }
        } else if (id == R.id.tv_learning_situation) {//学习情况
            startActivity(SpUtil.isSign() ? isBindFlag == 1 ? LearningSituationActivity.class : BinDingClassActivity.class : LoginActivity.class);
        } else if (id == R.id.tv_learning_path) {//学习路径
            startActivity(SpUtil.isSign() ? isBindFlag == 1 ? LearningPathActivity.class : BinDingClassActivity.class : LoginActivity.class);
        } else if (id == R.id.tv_learning_report) {//学习报告
            startActivity(SpUtil.isSign() ? isBindFlag == 1 ? LearningReportActivity.class : BinDingClassActivity.class : LoginActivity.class);
        } else if (id == R.id.tv_course_sign_in) {//课程签到
            startActivity(SpUtil.isSign() ? isBindFlag == 1 ? SignInActivity.class : BinDingClassActivity.class : LoginActivity.class);
        } else if (id == R.id.tv_my_share) {//我的分享
            startActivity(SpUtil.isSign() ? isBindFlag == 1 ? MyShareListActivity.class : BinDingClassActivity.class : LoginActivity.class);
        } else if (id == R.id.tv_learning_achievements_data || id == R.id.bl_learning_achievements_data_duration) {//学习数据
            startActivity(SpUtil.isSign() ? isBindFlag == 1 ? LearningDataActivity.class : BinDingClassActivity.class : LoginActivity.class);
        } else if (id == R.id.tv_learning_achievements_certificate || id == R.id.bl_learning_achievements_certificate) {//荣誉证书
            if (SpUtil.isSign()) {
                if (isBindFlag == 1) {
                    Bundle bundle = new Bundle();
                    // The certificate list gets the stored avatar URL and whatever name is on
                    // screen now: the student name, the account name, or the mobile number.
                    bundle.putString("img", headPic);
                    bundle.putString("name", BaseUtil.getText(mTvName));
                    startActivity(bundle, MyCertificateListActivity.class);
                } else {
                    startActivity(BinDingClassActivity.class);
                }
            } else {
                startActivity(LoginActivity.class);
            }
        } else if (id == R.id.tv_learning_achievements_alumni_souvenirs) {//毕业纪念册
            // Opens the shop's order page in the web screen for bound users only.
            if (BaseUtil.networkIsNotConnected()) {
                ToastUtil.show(BaseUtil.getResString(2131820934));
                return;
            }
            if (SpUtil.isSign()) {
                if (isBindFlag == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", "https://shop.example/pages/users/order_list/index");
                    startActivity(bundle, ShopWebActivity.class);
                } else {
                    startActivity(BinDingClassActivity.class);
                }
            } else {
                startActivity(LoginActivity.class);
            }
        }
    }

    @Override
    public void getInfoSuccess(GetUserInfoBean getUserInfoBean) {
        // The account name is written only while unbound. For a bound user, getInfoBindSuccess
        // puts the student name there later. The username comes first, then the mobile number; if
        // both are empty, the text is left as it was.
        if (isBindFlag == 0) {
            String username = getUserInfoBean.getUsername();
            if (!TextUtils.isEmpty(username)) {
                mTvName.setText(username);
            } else {
                String mobile = getUserInfoBean.getMobile();
                if (!TextUtils.isEmpty(mobile)) {
                    mTvName.setText(mobile);
                }
            }
        }
        // Kept for the certificate click. An empty value shows the default head image.
        headPic = getUserInfoBean.getHeadPic();
        if (!TextUtils.isEmpty(headPic)) {
            ShowImageUtils.showImageView(activity, headPic, mIvHead);
        } else {
            mIvHead.setImageResource(R.mipmap.pic_mine_default_head);
        }
        //获取是否绑定
        if (mPresenter != null) {
            // Next step of the chain: the bind result decides whether student data is fetched.
            mPresenter.isBind();
        }
    }

    @Override
    public void getInfoError(String error) {
        // The error clears the name and student number and hides the contract entry, but leaves
        // isBindFlag as it was.
        mTvName.setText("");
        mTvStudentNo.setText("");
        mTvStudentNo.setVisibility(View.GONE);
        mTvMyElectronicContract.setVisibility(View.GONE);
    }

    @Override
    public void getUnReadMsgNumber(String msgNumber) {
        // The count is compared as a string: "3" shows a badge reading 3, while "0" or a
        // logged-out state hides it.
        if (SpUtil.isSign() && !msgNumber.equals("0")) {
            mTvUnReadMsgNum.setVisibility(View.VISIBLE);
            mTvUnReadMsgNum.setText(msgNumber);
        } else {
            mTvUnReadMsgNum.setText(R.string._0);
            mTvUnReadMsgNum.setVisibility(View.GONE);
        }
    }

    @Override
    public void isBind(Result<String> stringResult) {
        // Only a non-null result whose data is exactly "1" counts as bound. A null result or any
        // other data gives 0.
        isBindFlag = "1".equals(stringResult != null ? stringResult.getData() : null) ? 1 : 0;
        if (isBindFlag == 1) {
            if (mPresenter != null) {
                mPresenter.getInfoBind();
            }
        } else {
            // The unbound branch resets the sign-in label, contract entry and achievement bubbles,
            // and shows the unbound label where the student number goes. getString throws if the
            // fragment is detached, and the catch keeps a late callback from crashing.
            try {
                mTvSignIn.setText(R.string.sign_in);//签到
                mTvMyElectronicContract.setVisibility(View.GONE);//合同
                mTvLearningAchievementsCertificateData.setText(String.format(getString(R.string._d_sheet), 0));//证书数量
                mTvLearningAchievementsDataDuration.setText(R.string.less_than_1_hour);//时长
                mBlLearningAchievementsCertificate.setVisibility(View.GONE);
                mBlLearningAchievementsDataDuration.setVisibility(View.GONE);
                mTvStudentNo.setText(R.string.unbound_students);//绑定学号
                mTvStudentNo.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void getInfoBindSuccess(Student student) {
        if (student != null) {
            // Shows the student number after its label and, when non-empty, replaces the account
            // name with the student name.
            mTvStudentNo.setText("学号：" + student.getStudentNo());
            mTvStudentNo.setVisibility(View.VISIBLE);
            String studentName = student.getStudentName();
            if (!TextUtils.isEmpty(studentName)) {
                mTvName.setText(studentName);
            }
            // Stores the contract URL and signature flag for the contract click and the host
            // dialog.
            contractPdf = student.getContractPdf();
            KLog.d("contractPdf=" + contractPdf);
            isSign = student.isSign();
            studentId = student.getStudentId();
            // Saves the birth date, student id and name in the user preferences. apply writes them
            // in the background.
            SpUtil.getUser().edit()
                    .putString("birth", student.getBirth())
                    .putLong("studentId", studentId)
                    .putString("name", studentName)
                    .apply();
        }
        // Last step of the chain: achievement data and sign-in status are requested even when the
        // student is null.
        if (mPresenter != null) {
            mPresenter.getAchievementInfo();
            mPresenter.getSignInStatus();
        }
        if (mTvMyElectronicContract != null) {
            // The contract entry shows only when a contract URL is present.
            mTvMyElectronicContract.setVisibility(TextUtils.isEmpty(contractPdf) ? View.GONE : View.VISIBLE);
        }
        ((MainActivity) activity).showContractDialog(contractPdf, isSign);//弹窗
    }

    @Override
    public void getInfoBindError(String error) {
        // Clearing the URL also makes a later contract click do nothing, even if the entry were
        // visible.
        contractPdf = null;
        if (mTvMyElectronicContract != null) {
            mTvMyElectronicContract.setVisibility(View.GONE);
        }
    }

    @Override
    public void getAchievementInfoSuccess(AchievementInfoBean achievementInfoBean) {
        if (achievementInfoBean != null) {
            // Widths are measured here, not in initView, because by the time data arrives the
            // views are usually laid out.
            if (mMTvLearningAchievementsCertificateWidth == 0) {
                mMTvLearningAchievementsCertificateWidth = mTvLearningAchievementsCertificate.getWidth();
            }
            if (mMTvLearningAchievementsDataWidth == 0) {
                mMTvLearningAchievementsDataWidth = mTvLearningAchievementsData.getWidth();
            }
            //证书数量
            int certNum = achievementInfoBean.getCertNum();
            if (certNum > 0) {
                mBlLearningAchievementsCertificate.setVisibility(View.VISIBLE);
                mTvLearningAchievementsCertificateData.setText(String.format(getString(R.string._d_sheet), certNum));
                // The pointer sits further right for counts above 10. For example, a width of 400
                // gives 50 for 11 certificates and 40 for 5.
                int lookPosition;
                if (certNum > 10)
                    lookPosition = mMTvLearningAchievementsCertificateWidth / 8;
                else
                    lookPosition = mMTvLearningAchievementsCertificateWidth / 10;
                mBlLearningAchievementsCertificate.setLookPosition(lookPosition);
            } else {
                mBlLearningAchievementsCertificate.setVisibility(View.GONE);
            }
            //学习时长
            mBlLearningAchievementsDataDuration.setVisibility(View.VISIBLE);
            long totalLearnTime = achievementInfoBean.getTotalLearnTime();
            // The value is compared against 3600000, one hour in milliseconds. Larger values go
            // through DateTimeUtils.generateTime3 and are shown with the hour format.
            if (totalLearnTime > 3600000) {
                int learnTime = DateTimeUtils.generateTime3(totalLearnTime);
                mTvLearningAchievementsDataDuration.setText(String.format(getString(R.string._d_hour), learnTime));
                // Only values under 10 move the pointer to width/7. Every other value uses
                // width/5; for a width of 350 that is 50 against 70.
                if (learnTime < 10) {
                    mBlLearningAchievementsDataDuration.setLookPosition(mMTvLearningAchievementsDataWidth / 7);
                } else if (learnTime < 100) {
                    mBlLearningAchievementsDataDuration.setLookPosition(mMTvLearningAchievementsDataWidth / 5);
                } else if (learnTime < 1000) {
                    mBlLearningAchievementsDataDuration.setLookPosition(mMTvLearningAchievementsDataWidth / 5);
                } else {
                    mBlLearningAchievementsDataDuration.setLookPosition(mMTvLearningAchievementsDataWidth / 5);
                }
            } else {
                // One hour or less shows the "less than 1 hour" text, with the pointer at width/5.
                mTvLearningAchievementsDataDuration.setText(R.string.less_than_1_hour);
                mBlLearningAchievementsDataDuration.setLookPosition(mMTvLearningAchievementsDataWidth / 5);
            }
        } else {
            // A null bean hides both bubbles and resets the duration text, but leaves the
            // certificate count text unchanged.
            mTvLearningAchievementsDataDuration.setText(R.string.less_than_1_hour);
            mBlLearningAchievementsCertificate.setVisibility(View.GONE);
            mBlLearningAchievementsDataDuration.setVisibility(View.GONE);
        }
    }

    @Override
    public void getAchievementInfoError(String error) {
        // On error the certificate count shows 0 and the duration shows "less than 1 hour", and
        // both bubbles are hidden.
        mTvLearningAchievementsCertificateData.setText(String.format(getString(R.string._d_sheet), 0));
        mTvLearningAchievementsDataDuration.setText(R.string.less_than_1_hour);
        mBlLearningAchievementsCertificate.setVisibility(View.GONE);
        mBlLearningAchievementsDataDuration.setVisibility(View.GONE);
    }

    @Override
    public void getSignStatusSuccess(GetSignInStatusBean getSignInStatusBean) {
        if (getSignInStatusBean != null) {
            // Any status other than 0 counts as already signed in. Either branch sets the label,
            // the enabled state and isSignPunch together.
            signInNum = getSignInStatusBean.getNum();
            if (getSignInStatusBean.getStatus() == 0) {//0未签到  1已签到
                mTvSignIn.setText(R.string.sign_in);
                // Enabled again, as an earlier sign-in (another account's, or yesterday's) left it
                // disabled.
                mTvSignIn.setEnabled(true);
                mTvSignIn.setClickable(true);
                isSignPunch = false;
            } else {
                mTvSignIn.setText(R.string.signed_in);
                mTvSignIn.setEnabled(false);
                mTvSignIn.setClickable(false);
                isSignPunch = true;
            }
        } else {
            // A null bean resets only the count and the label; the enabled state and isSignPunch
            // keep their earlier values.
            signInNum = 0;
            mTvSignIn.setText(R.string.sign_in);
        }
    }

    @Override
    public void modifyUserInfoSuccess(Result<String> stringResult, String headPic) {
        // The parameter has the same name as the field, so the field is assigned through this;
        // later certificate clicks then get the new avatar URL.
        this.headPic = headPic;
        //头像修改成功
        ShowImageUtils.showImageView(activity, this.headPic, mIvHead);
    }

    @Override
    public void signInSuccess() {
        // signInNum holds the count from before this sign-in, so one is added: a status num of 4
        // makes the popup show 5.
        PopupUtils.signInShow(activity, String.valueOf((signInNum + 1)));
        mTvSignIn.setText(R.string.signed_in);
        // The button is disabled and isSignPunch set at once, so a second tap cannot send another
        // sign-in.
        mTvSignIn.setEnabled(false);
        mTvSignIn.setClickable(false);
        isSignPunch = true;
        mDialog.dismiss();
    }

    @Override
    public void signInError() {
        mDialog.dismiss();
    }

    /**
     * Request code shared by the picker call in onClick and the check in onActivityResult.
     */
    private static final int SELECT_IMAGE = 100;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_IMAGE && resultCode == Activity.RESULT_OK) {
            if (data != null && mPresenter != null) {
                try {
                    // Only the first path in the "result" list is uploaded. A missing or empty
                    // list throws, and the catch prints the error and skips the upload.
                    mPresenter.uploadImg(data.getStringArrayListExtra("result").get(0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * MAIN thread mode runs the handler on the UI thread, so posting from a background thread
     * still updates widgets safely. Type 1 means login, 2 logout and 3 binding; other types are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBean event) {
        int eventType = event.getEventType();
        if (eventType == 1) {
            //登陆成功界面刷新
            loginDisplayJudgment(true);
        } else if (eventType == 2) {
            //登出
            loginDisplayJudgment(false);
        } else if (eventType == 3) {
            //绑定成功
            mBlLearningAchievementsDataDuration.setVisibility(View.GONE);
            mBlLearningAchievementsCertificate.setVisibility(View.GONE);
            loginDisplayJudgment(true);
        }
    }
}
