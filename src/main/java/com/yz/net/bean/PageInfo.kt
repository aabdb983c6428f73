/*
 * Holds one page of T items. content starts null, and the total counts are nullable.
 */
package com.yz.net.bean

class PageInfo<T> {
    var content: List<T>? = null
    var pageNo: Int = 0
    var pageSize: Int = 0
    var totalCount: Int? = 0
    var totalPages: Int? = 0
}
