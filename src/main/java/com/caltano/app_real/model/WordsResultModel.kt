/*
 * Bundles fifteen non-null field objects into one immutable data class, so equality, hashing and
 * copy cover every field.
 */
package com.caltano.app_real.model

data class WordsResultModel(
    val MRZCode1 : MRZCode1,
    val MRZCode2 : MRZCode2,
    val 出生地点 : 出生地点,
    val 国家码 : 国家码,
    val 国籍 : 国籍,
    val 姓名 : 姓名,
    val 姓名拼音 : 姓名拼音,
    val 性别 : 性别,
    val 护照号码 : 护照号码,
    val 护照签发地点 : 护照签发地点,
    val 护照类型 : 护照类型,
    val 有效期至 : 有效期至,
    val 生日 : 生日,
    val 签发日期 : 签发日期,
    val 签发机关 : 签发机关

)
