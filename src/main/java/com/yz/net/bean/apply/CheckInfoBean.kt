/*
 * Pairs a field with its content as two mutable strings that start empty.
 */
package com.yz.net.bean.apply

class CheckInfoBean {
    //字段
    var field = ""
    //内容
    var content = ""
}
