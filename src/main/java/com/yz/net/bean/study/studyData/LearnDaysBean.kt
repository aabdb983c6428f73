/*
 * Mutable pair of a halfYear string and a classRank, used as the element type of
 * LearnReportBean.ranksList.
 */
package com.yz.net.bean.study.studyData

class LearnDaysBean {
    var halfYear = ""
    var classRank = 0
}
