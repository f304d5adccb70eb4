package app.ocr

import com.google.gson.reflect.TypeToken
import com.caltano.app_real.model.LocationModel

/**
 * 地标识别
 */
class LocationTypeToken : TypeToken<LocationModel>()
