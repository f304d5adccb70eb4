package com.caltano.common.model

/** WeChat Pay's answer on the event bus: errCode 0 paid, -2 cancelled, else failed. */
data class PayResultEvent(val errCode: Int)
