/*
 * Group ad entry pairing a picture string with a URL, both defaulting empty.
 */
package com.yz.net.bean.main.home

class GroupAdsBean {
    var pic: String = ""
    var url: String = ""
}
