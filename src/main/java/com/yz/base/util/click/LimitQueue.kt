/*
 * Keeps only the newest elements up to a fixed limit and drops the oldest as new ones arrive;
 * elements can be read by index, as a copied list, or as a space-separated string.
 */
package com.yz.base.util.click

import java.util.LinkedList

/**
 * 固定容量队列

 */

class LimitQueue<E>(private var limit: Int) {

    private val linkedList = LinkedList<E>()

    fun offer(e: E) {
        // With limit 3 holding a, b, c, offering d first removes a, leaving b, c, d.
        if (linkedList.size >= limit) {
            linkedList.poll()
        }
        linkedList.offer(e)
    }

    fun get(position: Int): E {
        return linkedList.get(position)
    }

    fun getArrayList(): ArrayList<E> {
        return ArrayList(linkedList)
    }

    override fun toString(): String {
        val arrayList = ArrayList(linkedList)
        val sb = StringBuilder()
        for (s in arrayList) {
            sb.append(s).append(" ")
        }
        return sb.toString()
    }
}
