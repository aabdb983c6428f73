/*
 * Plain data holder for four study counters, each defaulting to zero.
 */
package com.yz.net.bean.study

class LearnInfoBean {
    //    有学习记录的天数
    var learnDays: Int = 0

    //    学习课程数量
    var learnCourseNum: Int = 0

    //    学习视频数量
    var learnVideoNum: Int = 0

    //    笔记数量
    var videoNoteCount: Int = 0
}
