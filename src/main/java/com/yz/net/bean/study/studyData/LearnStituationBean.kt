/*
 * Mutable record of days, a date string, times, a finish count and a Long total watch time.
 */
package com.yz.net.bean.study.studyData

class LearnStituationBean {
    var days = 0
    var date  =""
    var times = 0
    var finishNum = 0
    var totalWatchTime:Long = 0
}
