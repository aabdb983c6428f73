/*
 * Home page payload: three course counts default to zero, and every content list defaults to null.
 */
package com.yz.net.bean.main.home

import com.yz.net.bean.cms.Cms
import com.yz.net.bean.course.Course
import com.yz.net.bean.online.VideoOnline

/**
 * desc   : 首页数据
 */
class HomePageInfoBean {
    var finishCourseCount: Int = 0
    var learningCourseCount: Int = 0
    var weekLatelyCourseCount: Int = 0
    var bbsVideos: List<BbsVideosBean>? = null
    var groupAds: List<GroupAdsBean>? = null
    var learningCourses: List<Course>? = null
    var news: List<Cms>? = null
    var videoAudition: List<VideoOnline>? = null
    var weekLatelyCourses: List<Course>? = null
    /**
     * Holds Course items, unlike videoAudition, which holds VideoOnline items.
     */
    var videoOnlines: List<Course>? = null
}
