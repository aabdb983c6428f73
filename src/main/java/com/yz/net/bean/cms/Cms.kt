/*
 * Holds one content item with title, body, images, counters and SEO text. Most string fields are
 * nullable but start empty.
 */
package com.yz.net.bean.cms

class Cms {
	var cmsCategory: String? = ""
	var cmsCode: String? = ""
	var cmsContent: String? = ""
	var cmsDesc: String? = ""
	var cmsIco: String? = ""
	var cmsId: Int = 0
	/**
	 * Starts null, unlike the string fields, which start empty.
	 */
	var cmsPics: List<String>? = null
	var cmsTitle: String? = ""
	var createTime: Long = 0
	var creator: String? = ""
	var clicks: Int = 0
	var firsrPic: String? = ""
	var lmt: Long = 0
	var modifier: String? = ""
	var seoTags: String? = ""
	var beactive: Int = 0
	var seoDescription: String? = ""
	var seoTitle: String? = ""
	var seoKeywords: String? = ""
}
