package app.ocr

import com.google.gson.reflect.TypeToken
import com.caltano.app_real.model.AnimalModel

/**
 * 动物识别
 */
class AnimalTypeToken : TypeToken<AnimalModel>()
