/*
 * Holds nine update-related strings, each defaulting to an empty string.
 */
package com.yz.net.bean

/**
 * As a data class, its equality, hashing, toString and copy cover all nine mutable properties.
 */
data class UpDateBean(
    var downloadUrl:String = "",
    var remindDesp:String = "",
    var button1Action:String = "",
    var button1Desp:String = "",
    var button2Action:String = "",
    var button2Desp:String = "",
    var remindType:String = "",
    var upGradeInfo:String = "",
    var upGradeVersion:String = ""
)
