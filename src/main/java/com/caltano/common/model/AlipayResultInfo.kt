package com.caltano.common.model

/** The `result` JSON of a failed Alipay payment: sub_msg is the reason shown to the user. */
data class AlipayResultInfo(val sub_msg: String = "")
