/*
 * Wraps a response. code starts at 404 and data starts at null until they are set.
 */
package com.yz.net.bean

class Result<T>(var message: String? = "") {
    var code: Int = 404
    var data: T? = null
}
