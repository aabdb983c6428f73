/*
 * Holds a class student total, one optional nested StudentEvaluateBean and an optional list of
 * LearnDaysBean entries. Both references start null, so callers must null-check them before
 * reading.
 */
package com.yz.net.bean.study.studyData

class LearnReportBean {
    var totalClassStuNum = 0
    var studentEvaluate: StudentEvaluateBean? = null
    var ranksList: List<LearnDaysBean>? = null

    class StudentEvaluateBean {
        var studentEvaluateId = 0
        var creator = ""
        var studySerious = 0
        /**
         * createTime is the one Long here; the other numeric fields are Int.
         */
        var createTime:Long = 0
        var homeworkFinish = 0
        var classRank = 0
        var studentName = ""
        var studentId = 0
        var studentNo = ""
        var synthesizeEvaluate = 0
        var className = ""
        var studyInitiative = 0
    }
}
