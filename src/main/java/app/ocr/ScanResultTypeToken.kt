package app.ocr

import com.google.gson.reflect.TypeToken
import com.caltano.app_real.model.ScanResultModel

/**
 * 扫描结果
 */
class ScanResultTypeToken : TypeToken<ScanResultModel>()
