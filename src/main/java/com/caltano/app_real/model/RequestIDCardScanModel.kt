package com.caltano.app_real.model

import app.ocr.BaiduVisionApi

/**
 * 身份证识别参数: config is sent to Tencent's IDCardOCR as its Config JSON (e.g. CropIdCard).
 */
data class RequestIDCardScanModel(
    val filePath: String,
    val side: BaiduVisionApi.IdCardSide,
    val config: Map<String, Boolean>
)
