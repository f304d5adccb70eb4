package app.ocr

import com.google.gson.reflect.TypeToken
import com.caltano.app_real.model.TextIdentifyModel

/**
 * 文本识别
 */
class TextIdentifyTypeToken : TypeToken<TextIdentifyModel>()
