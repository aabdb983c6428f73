/*
 * Reports a download's finished file, its progress and any I/O failure.
 */
package com.yz.net.callback

import java.io.File
import java.io.IOException

/**
 * 文件下载回调，在下载线程调用
 */
interface DownloadCallback {
    fun onDownloadSuccess(file: File)

    fun onDownloading(progress: Int)

    fun onDownloadFailed(e: IOException)
}
