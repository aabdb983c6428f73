/*
 * Runs the app's main screen: four pages in a ViewPager2 switched only by a TabLayout, plus a
 * "continue watching" panel filled from the "course" shared preferences. initView registers for
 * EventBus, reads the stored course, builds the tab lists and adds the tabs. Selecting a tab
 * switches the page and decides whether the panel shows. EventBus events of type 1 refresh the
 * panel, and types 2 and 3 hide it and clear the stored id. Delayed posts on a main-looper Handler
 * run an update check, the presenter's bind-info request (which can lead to a contract prompt) and
 * a one-time popup.
 */
package com.example.totomohiro.hnstudy.ui.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import cn.jzvd.Jzvd;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.MyViewPagerAdapter;
import com.example.totomohiro.hnstudy.dialog.AgreementDialog;
import com.example.totomohiro.hnstudy.glide.ShowImageUtils;
import com.example.totomohiro.hnstudy.ui.course.details.CourseDetailsActivity;
import com.example.totomohiro.hnstudy.ui.login.LoginActivity;
import com.example.totomohiro.hnstudy.ui.main.course.CourseKnowledgeFragment;
import com.example.totomohiro.hnstudy.ui.main.home.HomeFragment;
import com.example.totomohiro.hnstudy.ui.main.learning.LearningPlanFragment;
import com.example.totomohiro.hnstudy.ui.main.mine.MineFragment;
import com.example.totomohiro.hnstudy.ui.my.contract.ElectronicContractActivity;
import com.example.totomohiro.hnstudy.ui.web.WebViewActivity;
import com.example.totomohiro.hnstudy.utils.PopupUtils;
import com.example.totomohiro.hnstudy.utils.UpDateUtils;
import com.example.totomohiro.hnstudy.utils.UserUtils;
import com.google.android.material.tabs.TabLayout;
import com.yz.base.BaseFragment;
import com.yz.base.dialog.WarnDialog;
import com.yz.base.mvp.BaseMVPActivity;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.KLog;
import com.yz.base.util.SpUtil;
import com.yz.base.util.ToastUtil;
import com.yz.base.util.click.AntiShake;
import com.yz.net.bean.event.EventBean;
import com.yz.net.bean.user.Student;
import com.yz.videocache.HttpProxyCacheServer;
import com.yz.videocache.VideoCacheServer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：MainActivity, 首页
 */
public class MainActivity extends BaseMVPActivity<MainContract.View,MainPresenter> implements MainContract.View, View.OnClickListener {

    private LayoutInflater mLayoutInflater;
    /**
     * listFragment, listString and listImage are parallel lists indexed by tab position; initMyTab
     * reads listString and listImage by that index, so the three must be filled in step and before
     * any tab view is built.
     */
    private final List<BaseFragment> listFragment = new ArrayList<>();
    private final List<String> listString = new ArrayList<>();
    private final List<Integer> listImage = new ArrayList<>();
    private TabLayout mTabLayout;
    private ViewPager2 mViewPager;
    private final HomeFragment mHomeFragment = new HomeFragment();
    private final LearningPlanFragment mLearningPlanFragment = new LearningPlanFragment();
    private final CourseKnowledgeFragment mCourseKnowledgeFragment = new CourseKnowledgeFragment();
    private final MineFragment mMineFragment = new MineFragment();

    /**
     * Bound to the main looper, so every delayed task posted here runs on the UI thread and may
     * touch views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WarnDialog mSignContractDialog;
    /**
     * Stays 0 until the window first gains focus, then becomes 1, so the popup is scheduled once
     * per activity instance.
     */
    private int hasFocusNum = 0;
    private SharedPreferences course;
    private String courseId;
    private ConstraintLayout lastPlayLayout;
    private ImageView mCourseImg;
    private TextView mCourseTitle;
    private TextView mCourseTime;
    /**
     * Starts true and is set true again by onTrimMemory; onResume writes a login log only while it
     * is true and the user is signed in, then clears it, so the log is written on the first resume
     * and after each trim.
     */
    private boolean onTrimMemory = true;
    private String mCourseName;
    private String mCourseCoverUrl;
    /**
     * Whether the panel may show; set by setShowLastData, cleared by hideLast and by onResume when
     * signed out, and checked on every tab selection.
     */
    private boolean showLast = false;
    private int courseSource;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void getBundle(Intent intent) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // EventBus refuses to register the same subscriber twice, so registration happens only
        // when not already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        findViewById(R.id.closeBtn).setOnClickListener(this);
        lastPlayLayout = findViewById(R.id.lastPlayLayout);
        lastPlayLayout.setOnClickListener(this);
        mCourseImg = findViewById(R.id.courseImg);
        mCourseTime = findViewById(R.id.courseTime);
        mCourseTitle = findViewById(R.id.courseTitle);
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);
        mLayoutInflater = LayoutInflater.from(activity);
        course = SpUtil.getSp("course");
        courseId = course.getString("courseId","");
        // The panel's data is read before the tabs are added, so selecting the first tab shows it.
        setShowLastData();
        // The listener is attached before the tabs are added, so the selection made while adding
        // tabs already switches the page and sets the panel's visibility.
        mTabLayout.addOnTabSelectedListener(mOnTabSelectedListener);

        listFragment.add(mHomeFragment);
        listString.add(getString(R.string.home_page));
        listImage.add(R.drawable.main_tab_hone_icon);
        listFragment.add(mLearningPlanFragment);
        listString.add(getString(R.string.learning_plan));
        listImage.add(R.drawable.main_tab_learning_plan_icon);
        listFragment.add(mCourseKnowledgeFragment);
        listString.add(getString(R.string.course_knowledge));
        listImage.add(R.drawable.main_tab_course_knowledge_icon);
        listFragment.add(mMineFragment);
        listString.add(getString(R.string.mine));
        listImage.add(R.drawable.main_tab_mine_icon);

        MyViewPagerAdapter mMyViewPagerAdapter = new MyViewPagerAdapter(listFragment, activity);
        mViewPager.setAdapter(mMyViewPagerAdapter);
        // Swiping is off, so the page changes only through onTabSelected.
        mViewPager.setUserInputEnabled(false);
        int count = listFragment.size();
        // A limit equal to the page count (4) keeps every page alive once created.
        mViewPager.setOffscreenPageLimit(count);
        for (int i = 0; i < count; i++) {
            mTabLayout.addTab(mTabLayout.newTab().setText(listString.get(i)).setCustomView(initMyTab(i)));
        }
        // The Material TabLayout already selects the first tab it is given, so this selection of
        // tab 0 goes to onTabReselected, which does nothing.
        mTabLayout.selectTab(mTabLayout.getTabAt(0));
        showAgreement();
    }

    /**
     * 首次启动：服务协议和隐私政策，同意后不再显示，不使用则关闭应用
     */
    private void showAgreement() {
        // Once confirm stores true under "agree", the dialog is skipped on every later start.
        if (SpUtil.getSp("agreement").getBoolean("agree", false)) {
            return;
        }
        new AgreementDialog(activity, new AgreementDialog.Listener() {
            @Override
            public void cancel() {
                // Declining the agreement closes this screen.
                finish();
            }

            @Override
            public void confirm() {
                SpUtil.getEditor("agreement").putBoolean("agree", true).apply();
            }

            @Override
            public void goAgreement() {
                Bundle bundle = new Bundle();
                bundle.putString("url", "https://user.example/agreement");
                startActivity(bundle, WebViewActivity.class);
            }

            @Override
            public void goPrivacyPolicy() {
                Bundle bundle = new Bundle();
                bundle.putString("url", "https://user.example/privacyPolicy");
                startActivity(bundle, WebViewActivity.class);
            }
        }).show();
    }

    @Override
    protected void initData() {
        // After 1000 ms, the update check runs and then the presenter's getInfoBind; its result
        // arrives in getInfoBindSuccess. An exception from the update check skips getInfoBind as
        // well.
        handler.postDelayed(() -> {
            try {
                UpDateUtils.inspectUpDate("1", activity, 1);
                if (mPresenter != null) {
                    mPresenter.getInfoBind();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 1000);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only the first focus gain counts; the popup follows 1200 ms later.
        if (hasFocus && hasFocusNum == 0) {
            hasFocusNum = 1;
            KLog.e("onWindowFocusChanged");
            handler.postDelayed(() -> {
                try {
                    PopupUtils.ShowFestivalAdPopup(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, 1200);
        }
    }

    private final TabLayout.OnTabSelectedListener mOnTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            //选中了tab的逻辑
            try {
                // The custom view is cleared and rebuilt from initMyTab, so the tab gets a freshly
                // inflated view; onTabUnselected does the same for the tab that loses selection.
                tab.setCustomView(null);
                int position = tab.getPosition();
                tab.setCustomView(initMyTab(position));
                // Position 1 opens the login screen when not signed in, but still posts event 3
                // and switches the page. This activity also receives event 3 in onEvent on the
                // same thread, which hides the panel and clears the stored course id.
                if (position == 1) {
                    if (!SpUtil.isSign()) {
                        startActivity(LoginActivity.class);
                    }
                    final EventBean eventBean = new EventBean(3);
                    EventBus.getDefault().post(eventBean);
                }
                mViewPager.setCurrentItem(position, false);
                // The panel is visible only when the network is connected, position is 0 and
                // showLast is true. For example, selecting tab 2 always hides it.
                lastPlayLayout.setVisibility(BaseUtil.networkIsNotConnected() || position != 0 || !showLast ? View.GONE : View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            //未选中tab的逻辑
            try {
                tab.setCustomView(null);
                tab.setCustomView(initMyTab(tab.getPosition()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            //重复选中了tab的逻辑
        }
    };

    private View initMyTab(int position) {
        try {
            // Inflated without a parent; on any exception the method returns null, which
            // setCustomView accepts and which leaves the tab without a custom view.
            View view = mLayoutInflater.inflate(R.layout.item_main_tab, null);
            ImageView mImg = view.findViewById(R.id.home_icon);
            mImg.setImageResource(listImage.get(position));
            TextView mTitle = view.findViewById(R.id.home_text);
            mTitle.setText(listString.get(position));
            return view;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When signed in, the login log is posted 1300 ms later, but only while onTrimMemory is
        // set.
        if (SpUtil.isSign()) {
            if (onTrimMemory) {
                handler.postDelayed(() -> {
                    try {
                        UserUtils.insertLoginLog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, 1300);
            }
            onTrimMemory = false;
        } else {
            // When signed out, the panel is hidden without touching the stored course id, so
            // signing in and receiving event 1 can show it again.
            showLast = false;
            if (lastPlayLayout != null) {
                lastPlayLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks for which AntiShake.check returns true for this view id are dropped.
        if (AntiShake.check(v.getId())) {
            return;
        }
        if (v.getId() == R.id.closeBtn) {
            hideLast();
        } else if (v.getId() == R.id.lastPlayLayout) {
            //继续播放
            if (BaseUtil.networkIsNotConnected()) {
                // Offline, only a toast appears; the panel stays and the stored id is kept.
                ToastUtil.show(BaseUtil.getResString(2131820934));
                return;
            }
            // With an empty id nothing opens, but the panel is still hidden below.
            if (!TextUtils.isEmpty(courseId)) {
                Bundle bundle = new Bundle();
                bundle.putLong("courseId",Long.parseLong(courseId));
                bundle.putInt("courseSource",courseSource);
                bundle.putString("title",mCourseName);
                bundle.putString("courseCoverUrl",mCourseCoverUrl);
                startActivity(bundle, CourseDetailsActivity.class);
            }
            // After the course opens, the panel is hidden and the stored id removed, so a stored
            // course is offered only until it is used or closed.
            hideLast();
        }
    }

    /**
     * 隐藏继续播放
     */
    private void hideLast() {
        try {
            lastPlayLayout.setVisibility(View.GONE);
            // In SharedPreferences, putting a null string removes the key, so later reads return
            // the "" default and setShowLastData leaves the panel off.
            course.edit().putString("courseId",null).apply();
            showLast = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getUnReadMsgNumber(String unReadMsgNumber) {

    }

    @Override
    public void getInfoBindSuccess(Student student) {
        // A null student is ignored.
        if (student != null) {
            showContractDialog(student.getContractPdf(), student.isSign());
        }
    }

    public void showContractDialog(final String contractPdf, final int isSign) {
        // Prompts only when a contract PDF address is present and isSign is 0.
        if (TextUtils.isEmpty(contractPdf) || isSign != 0) {
            return;
        }
        // The dialog is built once; later calls reuse it with the contractPdf and isSign captured
        // by the first call.
        if (mSignContractDialog == null) {
            mSignContractDialog = new WarnDialog(activity, "\u60a8\u8fd8\u672a\u7b7e\u7f72\u534f\u8bae\uff0c\u662f\u5426\u524d\u5f80\u7b7e\u7f72\u7535\u5b50\u534f\u8bae\uff1f").rightListener(() -> {
                final Bundle bundle = new Bundle();
                bundle.putString("contractPdf", contractPdf);
                bundle.putInt("isSign", isSign);
                startActivity(bundle, ElectronicContractActivity.class);
            });
        }
        // Shown 500 ms later on the main thread; a failure to show is caught and printed.
        handler.postDelayed(() -> {
            try {
                mSignContractDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 500);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Marks the login log as due on the next signed-in resume.
        onTrimMemory = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroying the main screen stops both video cache servers and releases all Jzvd players,
        // and it removes the tab listener attached in initView.
        VideoCacheServer.getInstance().stopRunning();
        HttpProxyCacheServer.getProxy().shutdown();
        mTabLayout.removeOnTabSelectedListener(mOnTabSelectedListener);
        Jzvd.releaseAllVideos();
        System.gc();
    }

    /**
     * MAIN mode delivers on the UI thread, so the view calls in hideLast and setShowLastData are
     * allowed here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBean eventMessage) {
        int eventType = eventMessage.getEventType();
        // Types 2 and 3 hide the panel and clear the stored id; type 1 reloads it from
        // preferences; other types are ignored.
        if (eventType == 3 || eventType == 2) {
            hideLast();
        } else if (eventType == 1) {
            setShowLastData();
        }
    }

    /**
     * 设置播放历史
     */
    private void setShowLastData() {
        try {
            // The stored id is read again, so a course stored since, or an id that hideLast has
            // removed, counts. The panel needs a signed-in user and a non-empty courseId. Otherwise
            // nothing more is read from the preferences.
            courseId = course.getString("courseId","");
            showLast = SpUtil.isSign() && !TextUtils.isEmpty(courseId);
            if (showLast) {
                mCourseName = course.getString("courseName","");
                mCourseTitle.setText(mCourseName);
                mCourseTime.setText(course.getString("videoName",""));
                mCourseCoverUrl = course.getString("courseCoverUrl","");
                // courseSource falls back to 0 when nothing is stored and is passed to
                // CourseDetailsActivity when the panel is clicked.
                courseSource = course.getInt("courseSource",0);
                // The cover comes from the stored URL; the same URL is passed on as courseCoverUrl
                // when the panel is clicked.
                ShowImageUtils.showImageView(activity, mCourseCoverUrl, mCourseImg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
