/*
 * Gives Gson the full type HandwritingModel so removeHandwriting can parse its JSON reply.
 */
package app.ocr

import com.google.gson.reflect.TypeToken
import com.caltano.app_real.model.HandwritingModel

class HandwritingTypeToken : TypeToken<HandwritingModel>()
