package com.yz.net.bean.course.lecture

/**
 * Replies nest as this same type in replyList, which may be null. isDigg is an Int flag, not a
 * Boolean.
 */
class LectureComment {
    //评论内容
    var content:String = ""
    //创建人
    var creator:String = ""
    //删除标识
    var delFlag:Int = 0

    var diggs:Int = 0

    //是否已点赞
    var isDigg:Int = 0
    //评论用户头像
    var headPic:String = ""
    //评论id
    var commentId:Int = 0
    //创建时间
    var createTime:Long = 0
    //讲座id
    var lectureId:Int = 0
    //修改时间
    var lmt:Long = 0
    //修改人
    var modifier:String = ""
    //父评论id
    var parentId:Int = 0
    //回复评论
    var replyList:List<LectureComment>? = null
    //回复学生名字
    var replyStudentName:String = ""
    //回复学生id
    var replyUserId:String = ""
    //评论学生名字
    var studentName:String = ""
    //评论学生id
    var userId:String = ""

    /**
     * Starts false on every new instance.
     */
    var isShowSubComment = false
}
