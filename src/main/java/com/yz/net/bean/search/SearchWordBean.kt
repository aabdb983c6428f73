/*
 * Holds one search term with its id, creation time and hot flag.
 */
package com.yz.net.bean.search

class SearchWordBean {
    var createTime: Long = 0

    //是否热搜
    var hot: Int = 0
    var word: String = ""

    var wordId: Int = 0
}
