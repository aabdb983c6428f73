/*
 * Immutable event that carries only an integer type, set at construction.
 */
package com.yz.net.bean.event

class EventBean(val eventType: Int)
