/*
 * Mutable holder of a sign-in status, a num count and a userId, starting at zero or empty.
 */
package com.yz.net.bean.study.signin

class GetSignInStatusBean {
    var status = 0

    var num = 0

    var userId  = ""
}
