package viewmodel

import android.graphics.BitmapFactory
import android.util.Base64
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.ocr.BaiduVisionApi
import com.caltano.app_real.model.RequestIDCardScanModel
import util.ImageProcessor
import java.util.concurrent.Executors

/**
 * Runs the recognition of the generating screen off the main thread, one photo after another, and
 * posts the result (an image file path or the text) or the error message.
 */
class WaitViewModel : ViewModel() {
    private val error = MutableLiveData<String>()
    private val result = MutableLiveData<String>()
    private val worker = Executors.newSingleThreadExecutor()

    // The screen submits an ID batch in order: its first photo is the front, the next the back.
    private var idCardCount = 0

    fun errorLiveData(): LiveData<String> = error
    fun resultLiveData(): LiveData<String> = result

    /** Document: cropped and enhanced image. */
    fun submitOne(path: String) = worker.execute {
        BaiduVisionApi.enhanceDocumentCrop(path, 3, 2, ::postImage, ::fail)
    }

    /** ID card: the cropped card image of the side. */
    fun submitTwo(path: String) {
        val side = if (idCardCount++ == 0) BaiduVisionApi.IdCardSide.FRONT else BaiduVisionApi.IdCardSide.BACK
        worker.execute {
            BaiduVisionApi.scanIdCard(RequestIDCardScanModel(path, side, mapOf("CropIdCard" to true)), ::postImage, ::fail)
        }
    }

    /** Photo translation: the translated text. */
    fun submitThree(path: String, from: String, to: String) = worker.execute {
        BaiduVisionApi.translateImage(path, from, to, 3, { result.postValue(it) }, ::fail)
    }

    /** Text extraction: the recognised lines. */
    fun submitFour(path: String) = worker.execute {
        BaiduVisionApi.recognizeText(path, { lines -> result.postValue(lines.joinToString("\n") { it.words }) }, ::fail)
    }

    private fun postImage(base64: String) {
        val bytes = Base64.decode(base64, Base64.DEFAULT)
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: return fail("图片生成出错")
        ImageProcessor.save(bitmap, { result.postValue(it) }, ::fail)
    }

    private fun fail(message: String) = error.postValue(message.ifEmpty { "识别失败" })

    override fun onCleared() = worker.shutdown()
}
