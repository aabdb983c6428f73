/*
 * Area entry linked to its parent by parentAreaId.
 */
package com.yz.net.bean.city

class CityBean {
	var areaId: String = ""
	var areaIndex: String = ""
	var areaName: String = ""
	var parentAreaId: String = ""
	var select: Boolean = false

	/**
	 * Shows only the area name.
	 */
	override fun toString(): String {
		return areaName
	}
}
