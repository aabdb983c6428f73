/*
 * Shop banner entry with id, name, picture and URL, defaulting to zero or empty.
 */
package com.yz.net.bean.main.home

class HomeShopBannerBean {
    var id: Int = 0
    var name: String = ""
    var pic: String = ""
    var url: String = ""
}
