package app.ocr

import com.google.gson.reflect.TypeToken
import com.caltano.app_real.model.UniversalModel

/**
 * 通用物体识别
 */
class UniversalTypeToken : TypeToken<UniversalModel>()
