/*
 * Holds one student's training certificate record, with each text field paired with an En variant.
 * It implements Serializable so instances can go through Java serialization.
 */
package com.yz.net.bean.apply

import java.io.Serializable

class TrainingCertListBean : Serializable {
    var studentId: Long = 0
    var createTime: Long = 0
    var getTime: Long = 0
    var lmt: Long = 0
    var studentTrainingCertId: Int = 0
    var certificationName: String = ""
    var certificationNameEn: String = ""
    var creator: String = ""
    var introduction: String = ""
    var introductionEn: String = ""
    var issuingAgency: String = ""
    var issuingAgencyEn: String = ""
    var modifier: String = ""
}
