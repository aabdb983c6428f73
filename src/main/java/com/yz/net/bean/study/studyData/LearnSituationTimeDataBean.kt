/*
 * Mutable counters for learning days, learning and watch times, and finished courses, each
 * starting at zero.
 */
package com.yz.net.bean.study.studyData

class LearnSituationTimeDataBean {
    var learnTotalDays = 0
    /**
     * Time fields are Long, counts are Int, and bxFinishRate is a Double.
     */
    var totalLearnTime:Long = 0
    var todayWatchTime:Long = 0
    var watchLiveTimes:Long = 0
    var todayLearnTime:Long = 0
    var bxFinishRate = 0.0
    var finishCourseNum = 0
    var continuousLearnDays = 0
    var finishBXCourseNum = 0
    var finishXXCourseNum = 0
}
