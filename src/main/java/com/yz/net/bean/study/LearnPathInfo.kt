package com.yz.net.bean.study

/**
 * hasHomeWork, hwscore and score are strings, so compare hasHomeWork with "1", not the number 1.
 */
class LearnPathInfo {
    //    开始时间
    var begin_month: String = ""

    // 课程ID
    var courseId:Int = 0

    //    课程名称
    var courseName: String = ""

    //    VIP/MVP课程  1: VIP  2:MVP
    var type: Int  = 0

    //    课程是否有作业 0(1), "有作业:1","无作业:0"
    var hasHomeWork: String = ""

    //    作业得分(如果无作业，则显示状态:无作业)
    var hwscore: String = ""

    //    最终得分
    var score: String = ""

    var isSelect: Boolean = false
}
