/*
 * Describes one honor a student received. Its name, awarding authority and description each have
 * an English variant, alongside get and creation times.
 */
package com.yz.net.bean.apply

import java.io.Serializable

/**
 * Serializable for Java serialization. Here studentId is an Int, while the other student beans in
 * this package use Long.
 */
class HonorInfoListBean:Serializable {
    /**
     * 创建者
     */
    var creator = ""

    /**
     * 创建时间，时间戳
     */
    var createTime:Long = 0

    /**
     * 学生荣誉信息id
     */
    var studentHonorId = 0

    /**
     * 学生id
     */
    var studentId = 0

    /**
     * 荣誉名称
     */
    var honorName = ""

    /**
     * 荣誉名称英文
     */
    var honorNameEn = ""

    /**
     * 荣誉获得时间
     */
    var getTime:Long = 0
    //颁发机构
    var authority = ""
    //颁发机构英文
    var authorityEn = ""

    /**
     * 荣誉描述
     */
    var honorDesc = ""

    /**
     * 荣誉描述英文
     */
    var honorDescEn = ""
}
