/*
 * Mutable homework list entry that links answer, course and homework ids; strings default to empty
 * and numbers to zero.
 */
package com.yz.net.bean.homework

class HomeWorkListBean {
    //答案编号
    var answerId: Int = 0
    //答案状态
    var answerState: Int = 0

    var attach: String = ""

    var beactive: Int = 0
    //课程编号
    var courseId: Int = 0
    //创建时间
    var createTime: Long = 0

    var creator: String = ""
    //作业描述
    var homeworkDesc: String = ""
    //作业详情
    var homeworkDetail: String = ""
    //作业编号
    var homeworkId: Int = 0
    //作业名称
    var homeworkName: String = ""
    //修改时间
    var lmt: Long = 0

    var modifier: String = ""

    /**
     * The score is held as a String rather than a number, as in the answer detail record.
     */
    var score: String = ""
}
