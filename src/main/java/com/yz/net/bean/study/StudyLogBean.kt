/*
 * Holds a study log: per-date watch durations in a nested-type list that stays null until set,
 * plus total days.
 */
package com.yz.net.bean.study

class StudyLogBean {
    //    学习时间列表
    var dateList: List<DateListBean>? = null

    //    学习天数累计
    var learnDays: Int = 0

    class DateListBean {
        //        学习时间
        var stateDate: String = ""

        //        学习时长,单位:秒
        var watchTime: Long = 0
    }
}
