package app.ocr

import com.google.gson.reflect.TypeToken
import com.caltano.app_real.model.QRCodeModel

/**
 * 条形码识别
 */
class QrCodeTypeToken : TypeToken<QRCodeModel>()
