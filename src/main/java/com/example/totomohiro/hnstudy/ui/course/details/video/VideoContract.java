/*
 * Declares the contract for a course's videos. The presenter loads the video list as a page and
 * looks up saved watch positions, and the view receives each result or its error message.
 */
package com.example.totomohiro.hnstudy.ui.course.details.video;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.course.CourseVideo;
import com.yz.net.bean.course.VideoPositionBean;

import java.util.List;

/**
 * description：课程视频契约类
 */
public class VideoContract {

    interface View extends BaseView {
        void onGetVideoListSuccess(PageInfo<CourseVideo> pageInfo);

        void onGetVideoListError(String msg);

        /**
         * 已保存的观看进度
         */
        void onVideoPosition(List<VideoPositionBean> list);

        void onVideoPositionError(String msg);
    }

    interface Presenter extends BasePresenter<View> {
        /**
         * pageNum is a String and is sent exactly as given.
         */
        void getVideoList(long courseId, String pageNum);

        /**
         * 查询观看进度：list 不为空时查询列表中的全部视频，否则只查询 courseVideoId
         */
        void getVideoListPosition(List<CourseVideo> list, Long courseVideoId);
    }
}
