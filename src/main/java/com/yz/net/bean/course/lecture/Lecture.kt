/*
 * Mutable lecture record with cover, description, video and professor fields; strings default to
 * empty and numbers to zero.
 */
package com.yz.net.bean.course.lecture

class Lecture {
    //讲座封面
    var lectureCoverUrl:String = ""
    //讲座描述
    var lectureDesc:String = ""
    //讲座id
    var lectureId:Int = 0
    //讲座名称
    var lectureName:String = ""
    //讲座视频
    var lectureUrl:String = ""
    //教授
    var professor:String = ""
    //教授描述
    var professorDesc:String = ""


    var beactive: Int = 0

    /**
     * Timestamps are Long values that default to 0.
     */
    var createTime: Long = 0

    var lmt: Long = 0

    var views: Int = 0
}
