/*
 * Mutable holder of a user's username, mobile, headPic and userId, all starting as empty strings.
 */
package com.yz.net.bean.user

class GetUserInfoBean {
    var username = ""
    var mobile = ""
    var headPic = ""
    var userId = ""

}
