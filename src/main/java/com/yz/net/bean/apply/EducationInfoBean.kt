/*
 * Describes one education record of a student. It covers school and major names in Chinese and
 * English, degree and diploma, begin and end times, the unified flag, and creation data.
 */
package com.yz.net.bean.apply

import java.io.Serializable

/**
 * Implements java.io.Serializable, so instances can go through Java object serialization. Every
 * property is mutable and starts at an empty string or zero.
 */
class EducationInfoBean : Serializable {
    /**
     * 学院专业英文名称
     */
    var majorNameEn = ""

    /**
     * 学生学历id
     */
    var studentEducationId = 0

    /**
     * 创建者
     */
    var creator = ""

    /**
     * 是否为统招
     */
    var isUnified = 0

    /**
     * 学历信息
     */
    var education = ""

    /**
     * 创建时间，时间戳
     */
    var createTime:Long = 0

    /**
     * 学校名称中文
     */
    var schoolName = ""

    /**
     * 结束时间，时间戳
     */
    var endTime:Long = 0

    /**
     * 学院专业名称
     */
    var majorName = ""

    /**
     * 学校名称英文
     */
    var schoolNameEn = ""

    /**
     * 学位
     */
    var degree = ""

    /**
     * 学生id
     */
    var studentId:Long = 0

    /**
     * 学历
     */
    var diploma = ""

    /**
     * 开始时间，时间戳
     */
    var beginTime:Long = 0

}
