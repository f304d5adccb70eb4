package app.ocr

import com.google.gson.reflect.TypeToken
import com.caltano.app_real.model.PassportModel

/**
 * Gson 传递泛型
 */
class PassportTypeToken : TypeToken<PassportModel>() {

}
