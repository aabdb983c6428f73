/*
 * Mutable answer record; strings default to empty and numbers to 0.
 */
package com.yz.net.bean.homework

class AnswerBean {
    var answer: String = ""
    var attach: String = ""
    var createTime: Long = 0
    var insertType: Int = 0
    var problem: String = ""
}
