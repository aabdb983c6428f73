/*
 * Holds the three token strings from login, each defaulting to empty.
 */
package com.yz.net.bean

/**
 * 登录bean
 */
class LoginBean {

    var access_token: String = ""
    var token_type: String = ""
    var refresh_token: String = ""
}
