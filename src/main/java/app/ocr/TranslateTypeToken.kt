/*
 * Gives Gson the full type TranslateModel so translateImage can parse its JSON reply.
 */
package app.ocr

import com.google.gson.reflect.TypeToken
import com.caltano.app_real.model.TranslateModel

class TranslateTypeToken : TypeToken<TranslateModel>()
