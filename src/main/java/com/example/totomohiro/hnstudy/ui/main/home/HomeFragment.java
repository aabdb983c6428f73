/*
 * Builds the home screen as the view side of an MVP pair. initView wires the banners, lists and
 * click handlers once, and initData asks the presenter for home info, shop banners, top ads and
 * lectures. Each presenter callback clears a backing list, refills it from the response and passes
 * it to its banner or adapter, so click handlers later index those lists by banner position.
 * SpUtil.isSign() is read both when data loads and when a click happens, to hide the course and
 * lecture sections or to send the user to login. initData runs again on pull-to-refresh, on every
 * hidden-state change and on event types 1 to 3. Scroll offsets drive an exposure report for the
 * ad banner that fires once each time it comes fully into view.
 */
package com.example.totomohiro.hnstudy.ui.main.home;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Outline;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import cn.jzvd.Jzvd;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.home.BannerHomeAdapter;
import com.example.totomohiro.hnstudy.adapter.home.BannerHomeLiveAdapter;
import com.example.totomohiro.hnstudy.adapter.home.BannerHomeNewsAdapter;
import com.example.totomohiro.hnstudy.adapter.home.BannerHomeWdAdAdapter;
import com.example.totomohiro.hnstudy.adapter.home.HomeAuditionCourseAdapter;
import com.example.totomohiro.hnstudy.adapter.home.HomeLectureVideoAdapter;
import com.example.totomohiro.hnstudy.adapter.home.HomeMyCourseAdapter;
import com.example.totomohiro.hnstudy.adapter.home.HomeNewsAdapter;
import com.example.totomohiro.hnstudy.ui.audition.details.AuditionDetailsActivity;
import com.example.totomohiro.hnstudy.ui.audition.list.AuditionListActivity;
import com.example.totomohiro.hnstudy.ui.course.details.CourseDetailsActivity;
import com.example.totomohiro.hnstudy.ui.lecture.details.LectureDetailsActivity;
import com.example.totomohiro.hnstudy.ui.lecture.list.LectureListActivity;
import com.example.totomohiro.hnstudy.ui.live.details.LiveDetailsActivity;
import com.example.totomohiro.hnstudy.ui.live.list.LiveListActivity;
import com.example.totomohiro.hnstudy.ui.login.LoginActivity;
import com.example.totomohiro.hnstudy.ui.main.learning.LearningPlanActivity;
import com.example.totomohiro.hnstudy.ui.news.NewsDetailsActivity;
import com.example.totomohiro.hnstudy.ui.news.NewsListActivity;
import com.example.totomohiro.hnstudy.ui.scanCode.ScanCodeActivity;
import com.example.totomohiro.hnstudy.ui.search.SearchActivity;
import com.example.totomohiro.hnstudy.ui.video.VideoActivity;
import com.example.totomohiro.hnstudy.ui.web.ShopWebActivity;
import com.example.totomohiro.hnstudy.ui.web.WebViewActivity;
import com.example.totomohiro.hnstudy.utils.Utils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.Indicator;
import com.youth.banner.indicator.RectangleIndicator;
import com.yz.base.dialog.WarnDialog;
import com.yz.base.mvp.BaseMVPFragment;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.KLog;
import com.yz.base.util.SpUtil;
import com.yz.base.util.ToastUtil;
import com.yz.base.util.click.AntiShake;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.cms.Cms;
import com.yz.net.bean.course.Course;
import com.yz.net.bean.course.lecture.Lecture;
import com.yz.net.bean.event.EventBean;
import com.yz.net.bean.main.home.AdListBean;
import com.yz.net.bean.main.home.BbsVideosBean;
import com.yz.net.bean.main.home.GroupAdsBean;
import com.yz.net.bean.main.home.HomePageInfoBean;
import com.yz.net.bean.main.home.HomeShopBannerBean;
import com.yz.widget.scroll.BounceScrollView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives clicks from all four list adapters and from the see-more, search and scan views, plus
 * scroll events from the home scroll view and refresh events, through the interfaces it
 * implements.
 */
public class HomeFragment extends BaseMVPFragment<HomeContract.View, HomePresenter> implements HomeContract.View,
        OnItemClickListener, View.OnClickListener,
        BounceScrollView.ScrollViewListener, OnRefreshListener {

    private SmartRefreshLayout mSmartRefreshLayout;
    private Banner<String, BannerHomeAdapter> mBannerTop;
    private Banner<String, BannerHomeWdAdAdapter> mBannerShop;
    private Banner<Course, BannerHomeLiveAdapter> mBannerLive;
    private Banner<BbsVideosBean, BannerHomeNewsAdapter> mBannerNews;
    private ConstraintLayout mClMyCourse;
    private TextView mTvRecentlyStudying;
    private HomeMyCourseAdapter mHomeMyCourseAdapter;
    private ConstraintLayout mClLecture;
    private HomeLectureVideoAdapter mHomeLectureVideoAdapter;
    private ConstraintLayout mClAuditionCourse;
    private HomeAuditionCourseAdapter mHomeAuditionCourseAdapter;
    private Banner<String, BannerHomeWdAdAdapter> mBannerWdAd;
    private TextView mTvWdAdTitle;
    private TextView mTvNewsSubTitle;
    private HomeNewsAdapter mHomeNewsAdapter;
    /**
     * Top banner ads kept in step with bannerList: each ad goes into both lists or neither, so
     * banner position N refers to bannerDataList entry N.
     */
    private final List<AdListBean> bannerDataList = new ArrayList<>();
    /**
     * Shop items behind bannerShopList; every item adds exactly one picture, so both lists have
     * the same length and order.
     */
    private final List<HomeShopBannerBean> shopListData = new ArrayList<>();
    /**
     * Videos shown by the news banner; the page change callback also reads it to set the subtitle
     * for the selected page.
     */
    private final List<BbsVideosBean> bbsVideos = new ArrayList<>();
    /**
     * Custom ads behind bannerAdList; entries without a picture are dropped from both, so the ad
     * banner's click handler can index this list by banner position.
     */
    private final List<GroupAdsBean> mGroupAds = new ArrayList<>();
    private final List<String> bannerList = new ArrayList<>();
    private final List<String> bannerShopList = new ArrayList<>();
    private final List<String> bannerAdList = new ArrayList<>();
    private ConstraintLayout mClLive;
    /**
     * Holds at most one live course, the first one from the home info, so the live banner shows a
     * single item.
     */
    private final List<Course> videoOnlines = new ArrayList<>();
    /**
     * Output rect for getLocalVisibleRect in onScrollChanged; the screen-sized bounds it starts
     * with are replaced on each call.
     */
    private Rect mBannerWdAdRect;
    /** Whether the ad banner was fully on screen at the last scroll; see onScrollChanged. */
    private boolean mBannerWdAdShown;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView(View mRootView) {
        // The guard stops a second initView call from registering this fragment again, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mSmartRefreshLayout = mRootView.findViewById(R.id.smart_refresh_layout);
        BounceScrollView scrollView = mRootView.findViewById(R.id.scroll_view_home);
        //  轮播图
        mBannerTop = mRootView.findViewById(R.id.banner_top);
        mClLive = mRootView.findViewById(R.id.cl_live);
        mBannerLive = mRootView.findViewById(R.id.banner_live);
        mClAuditionCourse = mRootView.findViewById(R.id.cl_audition_course);
        RecyclerView rvAuditionCourse = mRootView.findViewById(R.id.rv_audition_course);
        mBannerShop = mRootView.findViewById(R.id.banner_shop);
        mBannerWdAd = mRootView.findViewById(R.id.banner_wd_ad);
        mTvWdAdTitle = mRootView.findViewById(R.id.tv_wd_ad_title);
        mBannerNews = mRootView.findViewById(R.id.banner_news);
        mTvNewsSubTitle = mRootView.findViewById(R.id.tv_news_sub_title);
        RecyclerView rvNews = mRootView.findViewById(R.id.rv_news);
        // radius is used as the selected indicator width and as a margin; min is the height and
        // the normal width.
        float radius = getResources().getDimension(R.dimen.banner_10);
        int min = (int) getResources().getDimension(R.dimen.banner_5);
        // Auto-loop starts off here; onGetHomeInfoSuccess turns it on only once more than one ad
        // picture has loaded.
        mBannerWdAd.setAdapter(new BannerHomeWdAdAdapter(activity, bannerAdList));
        mBannerWdAd.isAutoLoop(false);
        mBannerWdAd.setOnBannerListener((data, position) -> {
            if (BaseUtil.networkIsNotConnected()) {
                ToastUtil.show(BaseUtil.getResString(R.string.network_unavailable));
                return;
            }
            // position indexes mGroupAds, which onGetHomeInfoSuccess keeps aligned with
            // bannerAdList. An ad with an empty url does nothing on click and reports no click.
            GroupAdsBean bean = mGroupAds.get(position);
            String link = bean.getUrl();
            if (!TextUtils.isEmpty(link)) {
                if (mPresenter != null) {
                    // Every click on this banner reports the same fixed ad id, unlike the top
                    // banner, which reports each ad's own id.
                    mPresenter.addAdClicks(15L);
                }
                KLog.e("link=" + link);
                Bundle bundle = new Bundle();
                bundle.putString("url", link);
                startActivity(bundle, WebViewActivity.class);
            }
        });
        mBannerShop.setAdapter(new BannerHomeWdAdAdapter(activity, bannerShopList));
        Indicator indicatorShop = mRootView.findViewById(R.id.indicator_shop);
        // The indicator is a separate view taken from the layout, so it is not attached inside the
        // banner.
        mBannerShop.setIndicator(indicatorShop, false);
        mBannerShop.setIndicatorHeight(min);
        mBannerShop.setIndicatorWidth(min, (int) radius);
        mBannerShop.setIndicatorNormalColorRes(R.color.ffd1d7e4);
        mBannerShop.setIndicatorSelectedColorRes(R.color.ffd1d7e4);
        mBannerShop.setLoopTime(5000);
        mBannerShop.start();
        mBannerShop.setOnBannerListener((data, position) -> {
            if (BaseUtil.networkIsNotConnected()) {
                ToastUtil.show(BaseUtil.getResString(R.string.network_unavailable));
                return;
            }
            // Signed-out users go to login. A signed-in click opens the shop with the item's url,
            // or the shop's default page when the url is empty.
            if (SpUtil.isSign()) {
                String link = shopListData.get(position).getUrl();
                KLog.d("mBannerShop点击Link：" + link);
                if (!TextUtils.isEmpty(link)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", link);
                    startActivity(bundle, ShopWebActivity.class);
                } else {
                    startActivity(ShopWebActivity.class);
                }
            } else {
                startActivity(LoginActivity.class);
            }
        });
        //  最新视频
        mBannerNews.setAdapter(new BannerHomeNewsAdapter(activity, bbsVideos));
        mBannerNews.setIndicator(new RectangleIndicator(activity));
        mBannerNews.setIndicatorGravity(IndicatorConfig.Direction.RIGHT);
        mBannerNews.setIndicatorHeight(min);
        mBannerNews.setIndicatorWidth(min, (int) radius);
        mBannerNews.setIndicatorNormalColorRes(R.color.color_main);
        mBannerNews.setIndicatorSelectedColorRes(R.color.color_main);
        mBannerNews.setIndicatorMargins(new IndicatorConfig.Margins(10, 10, 20, (int) radius));
        // Registered here and unregistered in onDestroy; it keeps mTvNewsSubTitle in step with the
        // page the user swipes to.
        mBannerNews.getViewPager2().registerOnPageChangeCallback(mBannerNewsPageChangeCallback);
        mBannerNews.isAutoLoop(false);
        mBannerNews.setOnBannerListener((data, position) -> {
            if (BaseUtil.networkIsNotConnected()) {
                ToastUtil.show(BaseUtil.getResString(R.string.network_unavailable));
                return;
            }
            Bundle bundle = new Bundle();
            // The video path from the home info is always joined to the media host prefix; the
            // cover and title go along to the player.
            bundle.putString("url", "https://cdn.media-host.example/" + data.getVideoUrl());
            bundle.putString("imgUrl", data.getCover());
            bundle.putString("title", data.getTitle());
            startActivity(bundle, VideoActivity.class);
        });
        //  轮播图
        mBannerTop.setAdapter(new BannerHomeAdapter(activity, bannerList));
        mBannerTop.setIndicator(new RectangleIndicator(activity));
        mBannerTop.setIndicatorGravity(IndicatorConfig.Direction.CENTER);
        mBannerTop.setIndicatorHeight(min);
        mBannerTop.setIndicatorWidth(min, (int) radius);
        mBannerTop.setIndicatorNormalColorRes(R.color.color_main);
        mBannerTop.setIndicatorSelectedColorRes(R.color.color_main);
        mBannerTop.setIndicatorMargins(new IndicatorConfig.Margins(10, 10, 10, 45));
        mBannerTop.setLoopTime(5000);
        mBannerTop.start();
        mBannerTop.setOnBannerListener((data, position) -> {
            if (AntiShake.check(data)) {
                return;
            }
            if (BaseUtil.networkIsNotConnected()) {
                ToastUtil.show(BaseUtil.getResString(R.string.network_unavailable));
                return;
            }
            // position indexes bannerDataList, which onGetAdListSuccess fills in step with
            // bannerList. Link type 0 opens the link: urls ending in mp4 or m3u8 play in
            // VideoActivity and all others open in WebViewActivity. Any other type plays
            // getVideoUrl. An empty link or video url reports no click and opens nothing.
            AdListBean adListBean = bannerDataList.get(position);
            if (adListBean.getLinkType() == 0) {  //  链接
                String link = adListBean.getLink();
                KLog.d("banner点击Link：" + link);
                if (!TextUtils.isEmpty(link)) {
                    if (mPresenter != null) {
                        mPresenter.addAdClicks(adListBean.getAdId());
                    }
                    //  外链视频
                    if (link.endsWith("mp4") || link.endsWith("m3u8")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", link);
                        bundle.putString("imgUrl", adListBean.getMobileImgUrl());
                        bundle.putString("title", adListBean.getTitle());
                        startActivity(bundle, VideoActivity.class);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", link);
                        startActivity(bundle, WebViewActivity.class);
                    }
                }
            } else {  //  视频
                String videoUrl = adListBean.getVideoUrl();
                if (!TextUtils.isEmpty(videoUrl)) {
                    if (mPresenter != null) {
                        mPresenter.addAdClicks(adListBean.getAdId());
                    }
                    Bundle bundle = new Bundle();
                    // The media host prefix is added only when it is missing: a path such as
                    // "v/a.m3u8" gets the prefix in front, while an already prefixed url passes
                    // through unchanged.
                    bundle.putString("url", videoUrl.startsWith("https://cdn.media-host.example/") ? videoUrl :
                            "https://cdn.media-host.example/" + videoUrl);
                    bundle.putString("imgUrl", adListBean.getMobileImgUrl());
                    bundle.putString("title", adListBean.getTitle());
                    startActivity(bundle, VideoActivity.class);
                }
            }
        });
        // Clipping is what makes the rounded outline below visible; the outline alone only
        // describes the shape.
        mBannerTop.setClipToOutline(true);
        //  bannerOutLine设置圆角
        mBannerTop.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 5.0F);
            }
        });
        //  直播轮播图
        mBannerLive.setAdapter(new BannerHomeLiveAdapter(activity, videoOnlines));
        Indicator indicatorLive = mRootView.findViewById(R.id.indicator_live);
        mBannerLive.setIndicator(indicatorLive, false);
        // The live banner uses fixed pixel sizes here instead of the dimen values used by the
        // other banners.
        mBannerLive.setIndicatorHeight(15);
        mBannerLive.setIndicatorWidth(15, 30);
        mBannerLive.setIndicatorNormalColorRes(R.color.ffd1d7e4);
        mBannerLive.setIndicatorSelectedColorRes(R.color.ffd1d7e4);
        mBannerLive.setLoopTime(5000);
        mBannerLive.start();
        mBannerLive.setOnBannerListener((data, position) -> {
            if (AntiShake.check(data)) {
                return;
            }
            if (BaseUtil.networkIsNotConnected()) {
                ToastUtil.show(BaseUtil.getResString(R.string.network_unavailable));
                return;
            }
            if (SpUtil.isSign()) {
                // The emptiness check keeps videoOnlines.get from running on a list that
                // onGetHomeInfoSuccess has just cleared.
                if (videoOnlines == null || videoOnlines.isEmpty()) {
                    return;
                }
                Course course = videoOnlines.get(position);
                // A live status of "w" opens the live details page with only the course id. Any
                // other status opens the course details page and also passes the source, name and
                // cover.
                if ("w".equals(course.getLiveStatus())) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("courseId", course.getCourseId());
                    startActivity(bundle, LiveDetailsActivity.class);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putLong("courseId", course.getCourseId());
                    bundle.putInt("courseSource", course.getCourseSource());
                    bundle.putString("title", course.getCourseName());
                    bundle.putString("courseCoverUrl", course.getCourseCoverUrl());
                    startActivity(bundle, CourseDetailsActivity.class);
                }
            } else {
                startActivity(LoginActivity.class);
            }
        });
        mRootView.findViewById(R.id.tv_live_see_more).setOnClickListener(this);
        //  试听课程
        rvAuditionCourse.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        mHomeAuditionCourseAdapter = new HomeAuditionCourseAdapter();
        mHomeAuditionCourseAdapter.setOnItemClickListener(this);
        rvAuditionCourse.setAdapter(mHomeAuditionCourseAdapter);
        mRootView.findViewById(R.id.tv_audition_course_see_more).setOnClickListener(this);
        //  最新资讯
        rvNews.setLayoutManager(new LinearLayoutManager(activity));
        mHomeNewsAdapter = new HomeNewsAdapter();
        mHomeNewsAdapter.setOnItemClickListener(this);
        rvNews.setAdapter(mHomeNewsAdapter);
        mRootView.findViewById(R.id.tv_news_see_more).setOnClickListener(this);
        mSmartRefreshLayout.setOnRefreshListener(this);
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        mBannerWdAdRect = new Rect(0, 50, point.x, point.y);
        scrollView.setScrollViewListener(this);
        //  最近在学
        mClMyCourse = mRootView.findViewById(R.id.cl_my_course);
        mTvRecentlyStudying = mRootView.findViewById(R.id.tv_recently_studying);
        RecyclerView rvMyCourse = mRootView.findViewById(R.id.rv_my_course);
        rvMyCourse.setLayoutManager(new LinearLayoutManager(activity));
        mHomeMyCourseAdapter = new HomeMyCourseAdapter();
        mHomeMyCourseAdapter.setOnItemClickListener(this);
        rvMyCourse.setAdapter(mHomeMyCourseAdapter);
        mRootView.findViewById(R.id.tv_my_course_see_all).setOnClickListener(this);
        //  大讲堂
        mClLecture = mRootView.findViewById(R.id.cl_lecture);
        RecyclerView rvLecture = mRootView.findViewById(R.id.rv_lecture);
        // Lecture videos are laid out as a two-column grid.
        rvLecture.setLayoutManager(new GridLayoutManager(activity, 2));
        mHomeLectureVideoAdapter = new HomeLectureVideoAdapter();
        mHomeLectureVideoAdapter.setOnItemClickListener(this);
        rvLecture.setAdapter(mHomeLectureVideoAdapter);
        mRootView.findViewById(R.id.tv_lecture_see_all).setOnClickListener(this);
        mRootView.findViewById(R.id.tv_search).setOnClickListener(this);
        mRootView.findViewById(R.id.iv_scan).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The four presenter requests are issued together, and each result comes back through its
        // own success or error callback below. When signed out, the course and lecture sections
        // are hidden and the course list is cleared at once, without waiting for those callbacks.
        if (mPresenter != null) {
            mPresenter.getHomePageInfo();
            mPresenter.getShopBanner();
            mPresenter.getAdList();
            mPresenter.getVideoLectureList();
        }
        if (!SpUtil.isSign()) {
            mClMyCourse.setVisibility(View.GONE);
            mClLecture.setVisibility(View.GONE);
            mHomeMyCourseAdapter.setNewInstance(null);
        }
    }

    @Override
    public void setBundle(Bundle mBundle) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // initData runs whether the fragment is being hidden or shown, so each hide or show issues
        // all four requests again.
        super.onHiddenChanged(hidden);
        //  重新初始化
        initData();
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Dispatches on which adapter raised the click by comparing it with the four adapter
        // fields; position indexes that adapter's current data. The rapid-click and network checks
        // come first and stop the click for every list.
        if (AntiShake.check(view)) {
            return;
        }
        if (BaseUtil.networkIsNotConnected()) {
            ToastUtil.show(BaseUtil.getResString(R.string.network_unavailable));
            return;
        }
        if (adapter.equals(mHomeAuditionCourseAdapter)) {
            Bundle bundle = new Bundle();
            bundle.putInt("trialId", mHomeAuditionCourseAdapter.getData().get(position).getTrialId());
            startActivity(bundle, AuditionDetailsActivity.class);
        } else if (adapter.equals(mHomeNewsAdapter)) {
            Bundle bundle = new Bundle();
            bundle.putInt("cmsId", mHomeNewsAdapter.getData().get(position).getCmsId());
            startActivity(bundle, NewsDetailsActivity.class);
        } else if (adapter.equals(mHomeMyCourseAdapter)) {
            if (SpUtil.isSign()) {
                Course course = mHomeMyCourseAdapter.getData().get(position);
                // Only courses whose getBegin_enable() equals 1 open; any other value shows the
                // not-started message instead.
                if (course.getBegin_enable() == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("courseId", course.getCourseId());
                    bundle.putInt("courseSource", course.getCourseSource());
                    bundle.putString("title", course.getCourseName());
                    bundle.putString("courseCoverUrl", course.getCourseCoverUrl());
                    startActivity(bundle, CourseDetailsActivity.class);
                } else {
                    ToastUtil.show(getString(R.string.this_course_has_not_started_yet));
                }
            } else {
                startActivity(LoginActivity.class);
            }
        } else if (adapter.equals(mHomeLectureVideoAdapter)) {
            if (SpUtil.isSign()) {
                Bundle bundle = new Bundle();
                bundle.putInt("lectureId", mHomeLectureVideoAdapter.getData().get(position).getLectureId());
                startActivity(bundle, LectureDetailsActivity.class);
            } else {
                startActivity(LoginActivity.class);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Lets the Jzvd player pause its current video when the fragment pauses.
        Jzvd.goOnPlayOnPause();
    }

    @Override
    public void onDestroy() {
        // Releases the players, destroys every banner and unregisters the page callback added in
        // initView. The null checks cover a fragment destroyed before initView ran.
        super.onDestroy();
        Jzvd.releaseAllVideos();
        if (mBannerTop != null) {
            mBannerTop.destroy();
        }
        if (mBannerShop != null) {
            mBannerShop.destroy();
        }
        if (mBannerLive != null) {
            mBannerLive.destroy();
        }
        if (mBannerNews != null) {
            mBannerNews.getViewPager2().unregisterOnPageChangeCallback(mBannerNewsPageChangeCallback);
            mBannerNews.destroy();
        }
        if (mBannerWdAd != null) {
            mBannerWdAd.destroy();
        }
        System.gc();
    }

    @Override
    public void onClick(View v) {
        // Rapid clicks are filtered by view id. Search, live list and scan send signed-out users
        // to login, while the audition, news, learning-plan and lecture lists open without
        // sign-in.
        if (AntiShake.check(v.getId())) {
            return;
        }
        if (BaseUtil.networkIsNotConnected()) {
            ToastUtil.show(BaseUtil.getResString(R.string.network_unavailable));
            return;
        }
        final int viewId = v.getId();
        if (viewId == R.id.tv_search) {  //  搜索
            startActivity(SpUtil.isSign() ? SearchActivity.class : LoginActivity.class);
        } else if (viewId == R.id.tv_live_see_more) {  //  直播
            startActivity(SpUtil.isSign() ? LiveListActivity.class : LoginActivity.class);
        } else if (viewId == R.id.tv_audition_course_see_more) {  //  试听课程
            startActivity(AuditionListActivity.class);
        } else if (viewId == R.id.tv_news_see_more) {  //  最新资讯
            startActivity(NewsListActivity.class);
        } else if (viewId == R.id.iv_scan) {  //  扫一扫
            // Without camera permission, a dialog explains the need first, and the system
            // permission request is made only from the dialog's right button. That path does not
            // start scanning.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) ==
                    PackageManager.PERMISSION_GRANTED) {
                startActivity(SpUtil.isSign() ? ScanCodeActivity.class : LoginActivity.class);
            } else {
                WarnDialog warnDialog = new WarnDialog(activity,
                        "我们将向您申请打开\n相机的权限\n以使用扫一扫功能\n扫一扫功能可在线扫描二维码签署电子合同");
                warnDialog.rightListener(() ->
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 1001)
                );
                warnDialog.show();
            }
        } else if (viewId == R.id.tv_my_course_see_all) {  //  最近在学查看详情
            startActivity(LearningPlanActivity.class);
        } else if (viewId == R.id.tv_lecture_see_all) {  //  大讲堂查看详情
            startActivity(LectureListActivity.class);
        }
    }

    @Override
    public void onScrollChanged(BounceScrollView view, int l, int t, int old1, int old2) {
        // Visibility is only checked once the scroll offset passes 750 px. Exposure is reported
        // once each time the banner comes fully into view, not again while it stays there.
        boolean fullyShown = false;
        if (t > 750) {
            if (mBannerWdAd != null && mBannerWdAd.getLocalVisibleRect(mBannerWdAdRect)) {
                // For a 300 px tall banner with 150 px on screen, visiblePercent is 150 * 100 /
                // 300 = 50, so nothing is reported; only the full 300 px gives 100.
                int visiblePercent = mBannerWdAdRect.height() * 100 / mBannerWdAd.getHeight();
                fullyShown = visiblePercent == 100;
                if (fullyShown && !mBannerWdAdShown && mPresenter != null) {
                    mPresenter.adExposure();
                }
            }
        }
        // Any scroll that leaves the banner partly hidden, or an offset of 750 or less, clears the
        // flag, so the next full view reports again.
        mBannerWdAdShown = fullyShown;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBean message) {
        // Event types 1, 2 and 3 all reload the page through initData; any other type is ignored.
        final int eventType = message.getEventType();
        if (eventType == 1) {
            //  重新初始化
            initData();
        } else if (eventType == 2) {
            initData();
        } else if (eventType == 3) {
            initData();
        }
    }

    @Override
    public void onGetHomeInfoSuccess(HomePageInfoBean homePageInfoBean) {
        // Refresh is finished before the null check, so it ends even for a null bean, and a null
        // bean leaves every section as it was.
        Utils.finishRefresh(mSmartRefreshLayout);
        if (homePageInfoBean != null) {
            //  直播
            List<Course> videoOnlineList = homePageInfoBean.getVideoOnlines();
            // Only the first live course is kept; an empty or missing list hides the live section.
            videoOnlines.clear();
            if (videoOnlineList != null && !videoOnlineList.isEmpty()) {
                videoOnlines.add(videoOnlineList.get(0));
            }
            mBannerLive.setDatas(videoOnlines);
            mClLive.setVisibility(videoOnlines.isEmpty() ? View.GONE : View.VISIBLE);

            //  正在学习 最近在学
            mHomeMyCourseAdapter.setNewInstance(null);
            if (SpUtil.isSign()) {
                List<Course> weekLatelyCourse = homePageInfoBean.getWeekLatelyCourses();
                if (weekLatelyCourse != null && !weekLatelyCourse.isEmpty()) {
                    // The label takes its count from getWeekLatelyCourseCount, not from the size
                    // of the list shown.
                    mTvRecentlyStudying.setText("最近在学 (共" + homePageInfoBean.getWeekLatelyCourseCount() + "门课程)");
                    mHomeMyCourseAdapter.setNewInstance(weekLatelyCourse);
                } else {
                    List<Course> learnCourseList = homePageInfoBean.getLearningCourses();
                    if (learnCourseList != null && !learnCourseList.isEmpty()) {
                        mHomeMyCourseAdapter.setNewInstance(learnCourseList);
                        mTvRecentlyStudying.setText("学习中 (共" + homePageInfoBean.getLearningCourseCount() + "门课程)");
                    } else {
                        if (mPresenter != null) {
                            mPresenter.getMyCourseList();
                        }
                    }
                }
                mClMyCourse.setVisibility(mHomeMyCourseAdapter.getData().isEmpty() ? View.GONE : View.VISIBLE);
            } else {
                mClMyCourse.setVisibility(View.GONE);
            }

            //  试听课程
            mHomeAuditionCourseAdapter.setNewInstance(homePageInfoBean.getVideoAudition());
            // Visibility follows the adapter's data after setNewInstance, so an empty audition
            // list hides the section.
            mClAuditionCourse.setVisibility(mHomeAuditionCourseAdapter.getData().isEmpty() ? View.GONE : View.VISIBLE);

            List<BbsVideosBean> bbsVideosList = homePageInfoBean.getBbsVideos();
            bbsVideos.clear();
            if (bbsVideosList != null && !bbsVideosList.isEmpty()) {
                bbsVideos.addAll(bbsVideosList);
            }
            // The news banner and subtitle change only when videos arrived. The subtitle starts at
            // the first video and mBannerNewsPageChangeCallback moves it after that.
            if (!bbsVideos.isEmpty()) {
                mTvNewsSubTitle.setText(bbsVideos.get(0).getTitle());
                mBannerNews.setDatas(bbsVideos);
            }
            //  最新资讯
            mHomeNewsAdapter.setNewInstance(homePageInfoBean.getNews());

            //  自定义广告
            bannerAdList.clear();
            mGroupAds.clear();
            List<GroupAdsBean> groupAdsList = homePageInfoBean.getGroupAds();
            if (groupAdsList != null && !groupAdsList.isEmpty()) {
                mGroupAds.addAll(groupAdsList);
            }
            if (!mGroupAds.isEmpty()) {
                // The loop iterates the response list rather than mGroupAds, so removing from
                // mGroupAds inside the loop does not disturb the iteration.
                for (GroupAdsBean bean : groupAdsList) {
                    String photoUrl = bean.getPic();
                    if (!TextUtils.isEmpty(photoUrl)) {
                        bannerAdList.add("https://cdn.media-host.example/" + photoUrl);
                    } else {
                        // An ad without a picture is not shown, and it leaves mGroupAds too, so
                        // banner position N and mGroupAds index N are the same ad.
                        mGroupAds.remove(bean);
                    }
                }
                int size = bannerAdList.size();
                // A single picture turns auto-loop off, and two or more loop every 5000 ms. With
                // no usable pictures, or no ads at all, both the title and the banner are hidden.
                if (size > 0) {
                    mBannerWdAd.setDatas(bannerAdList);
                    if (size > 1) {
                        mBannerWdAd.setLoopTime(5000);
                        mBannerWdAd.isAutoLoop(true);
                    } else {
                        mBannerWdAd.isAutoLoop(false);
                    }
                    mBannerWdAd.start();
                    mTvWdAdTitle.setVisibility(View.VISIBLE);
                    mBannerWdAd.setVisibility(View.VISIBLE);
                } else {
                    mTvWdAdTitle.setVisibility(View.GONE);
                    mBannerWdAd.setVisibility(View.GONE);
                }
            } else {
                mTvWdAdTitle.setVisibility(View.GONE);
                mBannerWdAd.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onGetHomeInfoError(String error) {
        // On failure only the course section is hidden and refresh is ended; every other section
        // keeps what it showed.
        mClMyCourse.setVisibility(View.GONE);
        Utils.finishRefresh(mSmartRefreshLayout);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh reloads through initData, and the refresh state ends in
        // onGetHomeInfoSuccess or onGetHomeInfoError.
        initData();
    }

    @Override
    public void onGetVideoLectureListSuccess(PageInfo<Lecture> pageInfo) {
        // Lectures show only to signed-in users; a response that arrives after sign-out still
        // hides the section.
        if (SpUtil.isSign()) {
            mHomeLectureVideoAdapter.setNewInstance(pageInfo.getContent());
            mClLecture.setVisibility(mHomeLectureVideoAdapter.getData().isEmpty() ? View.GONE : View.VISIBLE);
        } else {
            mClLecture.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGetVideoLectureListError(String error) {
        mClLecture.setVisibility(View.GONE);
    }

    @Override
    public void onGetNewsListSuccess(PageInfo<Cms> pageInfo) {
    }

    @Override
    public void onGetNewsListError(String error) {
    }

    @Override
    public void onGetAdListSuccess(List<AdListBean> list) {
        // Only ads with a mobile image are kept, and each kept ad goes into both lists at the same
        // index. With three ads where the second has no image, bannerList gets two pictures and a
        // click at position 1 opens the third ad.
        bannerDataList.clear();
        bannerList.clear();
        if (list != null && !list.isEmpty()) {
            for (AdListBean adListBean : list) {
                String photoUrl = adListBean.getMobileImgUrl();
                if (!TextUtils.isEmpty(photoUrl)) {
                    bannerList.add("https://cdn.media-host.example/" + photoUrl);
                    bannerDataList.add(adListBean);
                }
            }
        }
        mBannerTop.setDatas(bannerList);
    }

    @Override
    public void onGetAdListError(String error) {
    }

    @Override
    public void onGetShopBannerSuccess(List<HomeShopBannerBean> list) {
        // Pictures are used as given, with no host prefix, and every item is kept, so banner
        // position N maps to shopListData entry N.
        bannerShopList.clear();
        shopListData.clear();
        if (list != null && !list.isEmpty()) {
            shopListData.addAll(list);
        }
        for (HomeShopBannerBean shopBannerBean : shopListData) {
            bannerShopList.add(shopBannerBean.getPic());
        }
        mBannerShop.setDatas(bannerShopList);
    }

    @Override
    public void onGetShopBannerError(String error) {
    }

    @Override
    public void onGetMyCourseListSuccess(PageInfo<Course> pageInfo) {
        if (pageInfo != null) {
            Integer totalCount = pageInfo.getTotalCount();
            // A missing or non-positive total count falls back to the number of courses received,
            // then to 0. For example, a null count with 3 courses received shows "共3门课程".
            if (totalCount == null || totalCount <= 0) {
                //  取收到的课程数
                totalCount = pageInfo.getContent() != null ? pageInfo.getContent().size() : null;
                if (totalCount == null) {
                    totalCount = 0;
                }
            }
            mTvRecentlyStudying.setText("全部课程 (共" + totalCount + "门课程)");
            mHomeMyCourseAdapter.setNewInstance(pageInfo.getContent());
        }
        mClMyCourse.setVisibility(SpUtil.isSign() && !mHomeMyCourseAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onGetMyCourseListError(String error) {
        // On failure the course list is emptied and its section hidden, so no stale courses stay
        // on screen.
        mHomeMyCourseAdapter.setNewInstance(null);
        mClMyCourse.setVisibility(View.GONE);
    }

    /**
     * 用来响应bannerNews滑动事件
     */
    private final ViewPager2.OnPageChangeCallback mBannerNewsPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // The page position is capped at the list size, moved down by one and floored at 0:
            // with 3 videos, position 4 becomes 2, position 2 becomes 1 and position 0 becomes 0.
            int sizeOfList = bbsVideos.size();
            if (sizeOfList > 0 && mTvNewsSubTitle != null) {
                if (position > sizeOfList) {
                    position = sizeOfList;
                }
                try {
                    position--;
                    if (position < 0) {
                        position = 0;
                    }
                    mTvNewsSubTitle.setText(bbsVideos.get(position).getTitle());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    };

}
