/*
 * Holds one dictionary entry with nullable text fields and a selection flag.
 */
package com.yz.net.bean

class Dict {

    var dictId: Long = 0
    var id: Long = 0

    var orderIndex: Int = 0

    var key: String? = ""
    var value: String? = ""

    var valueEn: String? = ""

    var dictType: String? = ""

    var dictInfo: String? = ""
    // 父节点的值
    var dicParentKey: String? = ""
    var isSelect: Boolean? = false



    override fun toString(): String {
        // Shows value, or key when value is null, or an empty string when both are null. An empty
        // value is shown as it is.
        return value ?: key ?: ""
    }

}
