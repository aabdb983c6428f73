/*
 * Describes one language ability record of a student: category code and name, grade, level,
 * subject, and get and creation times.
 */
package com.yz.net.bean.apply

import java.io.Serializable

/**
 * Serializable for Java serialization. Unlike the other student beans in this package, it has no
 * English-variant fields, and every value starts empty or zero.
 */
class LanguageInfoListBean:Serializable{
    /**
     * 创建者
     */
    var creator = ""
    /**
     * 创建时间，时间戳
     */
    var createTime:Long = 0
    /**
     * 学生id
     */
    var studentId:Long = 0
    /**
     * 语言能力类别
     */
    var lanCategory = ""
    /**
     * 语言能力类别名称
     */
    var lanCategoryName = ""

    /**
     * 年级
     */
    var lanGrade = ""

    /**
     * 语言级别
     */
    var lanLevel = ""
    /**
     * 语言科目
     */
    var lanSubject = ""

    /**
     * 语言能力主键
     */
    var studentLanId = 0

    /**
     * 获得时间，时间戳
     */
    var getTime:Long = 0
}
