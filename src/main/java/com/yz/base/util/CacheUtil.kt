/*
 * Measures and deletes the app's internal cache directory and, while external storage is mounted,
 * its external cache directory too. Sizes are summed recursively and formatted as readable text.
 * Deletion walks each tree depth-first so that folders are emptied before they are removed.
 */
package com.yz.base.util

import android.os.Environment
import android.text.format.Formatter
import com.yz.base.ContextHolder
import java.io.File

object CacheUtil {
    //得到缓存文件目录的大小
    @JvmStatic
    val totalCacheSize: String
        get() {
            val context= ContextHolder.applicationContext
            var folderSize=this.getFolderSize(context.cacheDir)
            // The external cache counts only while storage is mounted; otherwise only the internal
            // size is formatted.
            if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                folderSize+=getFolderSize(context.externalCacheDir)
            }
            return Formatter.formatFileSize(context, folderSize)
        }
    //清理内、外缓存文件
    @JvmStatic
    fun clearAllCache() {
        // The cache directories themselves are deleted along with their contents, not just
        // emptied.
        this.deleteDir(ContextHolder.applicationContext.cacheDir)
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()){
            this.deleteDir(ContextHolder.applicationContext.externalCacheDir)
        }
    }
    //清理文件夹
    @JvmStatic
    fun deleteDir(dir: File?):Boolean {
        return try {
            if (dir != null&&dir.isDirectory) {
                val list = dir.list()
                if(list!=null) {
                    for (s in list) {
                        // Children go first because File.delete fails on a non-empty directory;
                        // the first failure stops the walk and returns false.
                        val delete = deleteDir(File(dir, s))
                        if (!delete) {
                            return false
                        }
                    }
                }
            }
            // This is also true for a plain file that was deleted; null input or a failed delete
            // gives false.
            dir?.delete() == true
        }catch (ex: Exception){
            false
        }
    }
    private fun getFolderSize(file: File?):Long {
        var size:Long=0
        try {
            for (child in file?.listFiles()?: arrayOf()) {
                try {
                    // A child that throws is skipped and adds nothing, so the total can come out
                    // low instead of failing.
                    size+= if (child.isDirectory) getFolderSize(child) else child.length()
                }catch (e:Exception) {
                    e.printStackTrace()
                }
            }
        }catch (ex:Exception) {
            ex.printStackTrace()
        }
        return size
    }
}
