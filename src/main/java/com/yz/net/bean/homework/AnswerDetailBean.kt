package com.yz.net.bean.homework

/**
 * score is a String rather than a number, so it can hold any text.
 */
class AnswerDetailBean {
    //答案详情
    var answerDetail: String = ""
    //答案id
    var answerId: Int = 0
    //答案路径
    var answerUrl: String = ""
    //创建时间
    var createTime: Long = 0

    var creator: String = ""
    //批改
    var evaluate: String = ""
    //作业id
    var homeworkId: Int = 0
    //修改时间
    var lmt: Long = 0
    //修改人
    var modifier: String = ""
    //成绩
    var score: String = ""
    //用户id
    var userId: String = ""

}
