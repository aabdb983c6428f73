/*
 * Holds one student's record as a plain mutable class with a no-argument constructor. Every
 * property starts at zero or an empty string, so none is nullable and an unset value reads as 0 or
 * "". Many text fields have an En twin for the English version, and several id or code fields sit
 * next to a separate name or text field.
 */
package com.yz.net.bean.user

/**
 * As an ordinary class rather than a data class, it has no equals, hashCode or toString of its
 * own, so two instances with the same values still compare unequal.
 */
class Student {
    var classId: Long = 0
    /**
     * Int flags such as this one, isSign and isGen default to 0, and nothing here limits which
     * values they may take.
     */
    var isApply: Int = 0
    var mobile: String = ""
    var deptId: Int = 0          //分所id
    var lmt: Long = 0
    var studentNo: String = ""
    var studentId: Long = 0    //学员ID
    var studentStatus: Int = 0 //学员状态
    var studentName: String = "" //学员姓名
    var studentSex: String = ""  //学员性别
    var idCard: String = ""      //身份证号
    var country: String = ""     //国籍
    var surname: String = ""     //姓
    var theName: String = ""     //名
    var majorId: Long = 0      //专业id
    var birth: String = ""       //出生日期
    var lunarBirth: Long = 0
    var bornCity: String = ""    //出生城市
    var liveCity: String = ""    //现居城市
    var education: String = ""   //学历
    var highSchoolGraduationYear: String = ""
    var imToken: String = ""
    var email: String = ""
    var creator: String = ""
    var modifier: String = ""
    var qq: String = ""
    var weixin: String = ""
    var idCardFront: String = ""
    var idCardOther: String = ""
    var tempMajor: String = ""
    var recommendLetter: String = ""
    var recommendLetterEn: String = ""
    var applyReason: String = ""             //报考原因
    var applyReasonEn: String = ""           //报考原因英文
    var nameCardFront: String = ""
    var nameCardFrontEn: String = ""
    var nameCardOther: String = ""
    var nameCardOtherEn: String = ""
    var urgentContact: String = ""          //紧急联系人
    var urgentContactEn: String = ""
    /**
     * The contact's surname and given name are stored apart from urgentContact, and nothing here
     * keeps the three in step.
     */
    var urgentContactSurname: String = ""        //紧急联系人姓
    var urgentContactTheName: String = ""        //紧急联系人名
    var urgentContactRelationship: String = ""   //紧急联系人的关系
    var urgentContactRelationshipEn: String = "" //紧急联系人英文的关系
    var urgentContactMobile: String = ""         //紧急联系人的电话号码
    var urgentContactEmail: String = ""          //紧急联系人email
    var workingLife: String = ""                 //工作经历
    var channelCode: String = ""                 //招生渠道code
    var studentPic: String = ""                  //上传证件照的路径
    var isSign: Int = 0                       //学员签名状态
    var signTime: Long = 0
    var industry: String = ""                    //行业
    var industryEn: String = ""
    var position: String = ""                    //职务
    var positionEn: String = ""
    var motivationLetter: String = ""            //申请动机
    var motivationLetterEn: String = ""
    var contactAddress: String = ""              //通讯地址
    var contactAddressEn: String = ""
    var declarant: String = ""                   //说明人
    var declarantEn: String = ""
    var statementDate: Long = 0
    var contract: String = ""                    //合同路径
    var contractPdf: String = ""
    var count: Int = 0
    /**
     * Set independently of liveCity, so an update to one field leaves the other unchanged.
     */
    var liveCityText: String = ""                //居住地
    var bornCityText: String = ""                //出生地
    var majorName: String = ""                   //专业名
    var className: String = ""
    var label: String = ""
    var schoolName: String = ""                  //毕业院校名字
    /**
     * educationName and its En twin sit beside education, and each must be set on its own.
     */
    var educationName: String = ""
    var educationNameEn: String = ""
    var countryName: String = ""
    var workingLifeName: String = ""
    var workingLifeNameEn: String = ""
    var channelName: String = ""                 //招生渠道名字
    var deptName: String = ""
    /**
     * Declared without a type, so Kotlin infers Int from the 0 initializer, matching the other
     * flags.
     */
    var isGen = 0                         //是否生成联系人
    /**
     * date is a String while createTime and the other time-like fields are Long.
     */
    var date: String = ""
    var createTime: Long = 0

}
