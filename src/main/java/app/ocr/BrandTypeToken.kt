package app.ocr

import com.google.gson.reflect.TypeToken
import com.caltano.app_real.model.BrandModel

/**
 * logo识别
 */
class BrandTypeToken : TypeToken<BrandModel>()
