/*
 * Describes one work experience of a student. Company, department, position and work description
 * each come with an English counterpart, plus trade, begin and end times, and creation data.
 */
package com.yz.net.bean.apply

import java.io.Serializable

/**
 * Implements java.io.Serializable. Every property has an explicit type and starts empty or zero,
 * so a new instance holds no record until its fields are set. The ids differ in width: studentId
 * is a Long, studentWorkId an Int.
 */
class StudentWorkListBean:Serializable {
    /**
     * 部门
     */
    var department:String = ""
    /**
     * 公司英文名称
     */
    var companyNameEn:String = ""
    /**
     * 创建人
     */
    var creator:String = ""
    /**
     * 结束时间，时间戳
     */
    var endTime:Long = 0
    /**
     * 职位
     */
    var position:String = ""
    /**
     * 开始时间，时间戳
     */
    var beginTime:Long = 0
    /**
     * 创建时间，时间戳
     */
    var createTime:Long = 0
    /**
     * 工作描述英文
     */
    var workDescEn:String = ""
    /**
     * 学生id
     */
    var studentId:Long = 0
    /**
     * 工作单位
     */
    var companyName:String = ""
    /**
     * 学生工作信息id
     */
    var studentWorkId:Int = 0
    /**
     * 行业
     */
    var trade:String = ""
    /**
     * 工作描述
     */
    var workDesc:String = ""
    /**
     * 部门英文
     */
    var departmentEn:String = ""
    /**
     * 职位英文
     */
    var positionEn:String = ""
}
