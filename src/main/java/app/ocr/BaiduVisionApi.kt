/*
 * Sends local images to remote recognition services and hands the results back through success and
 * error callbacks. Most methods read "access_token" from ConfigStore and Base64-encode the file
 * with toBase64. They then URL-encode the image into a form body, post it with HttpClient.post
 * using the second '@'-separated segment of that token, and parse the JSON reply with a Gson
 * TypeToken. translateImage instead uploads the file as multipart form data through uploadFile,
 * and scanIdCard calls the Tencent Cloud OCR SDK. Every method does its network I/O on the calling
 * thread and invokes its callbacks directly before returning.
 */
package app.ocr

import android.util.Log

import com.blankj.utilcode.util.GsonUtils
import com.google.gson.Gson
import com.caltano.app_real.model.AdvancedInfoModel
import com.caltano.app_real.model.QRCodeModel
import com.caltano.app_real.model.RequestIDCardScanModel
import com.caltano.app_real.model.UniversalModel
import com.caltano.app_real.model.WordsResult
import com.caltano.app_real.model.*
import com.tencent.bugly.crashreport.CrashReport
import com.tencentcloudapi.common.Credential
import com.tencentcloudapi.common.profile.ClientProfile
import com.tencentcloudapi.common.profile.HttpProfile
import com.tencentcloudapi.ocr.v20181119.OcrClient
import com.tencentcloudapi.ocr.v20181119.models.IDCardOCRRequest

import java.io.File
import java.io.IOException
import java.net.URLEncoder
import java.util.HashMap

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

import core.AppLogger
import core.ConfigStore
import util.FileBase64Encoder
import util.HttpClient

/**
 * Every request method below catches its own exceptions and reports them through error with the
 * exception message, or "" when there is none.
 */
object BaiduVisionApi {
    /**
     * 身份证识别告警码及说明
     */
    @JvmField
    val idCardWarnings: Map<Int, String> = mapOf(
        -9100 to "身份证有效日期不合法",
        -9101 to "身份证边框不完整",
        -9102 to "身份证复印件",
        -9103 to "身份证翻拍",
        -9105 to "身份证框内遮挡",
        -9104 to "临时身份证",
        -9106 to "身份证 PS",
        -9107 to "身份证反光 PS"
    )

    /**
     * 识别物体 百科
     * @param filePath String
     * @param success Function1<UniversalModel, Unit>
     * @param error Function1<String, Unit>
     */
    fun recognizeGeneral(
        filePath: String,
        success: (name: UniversalModel) -> Unit,
        error: (String) -> Unit
    ) {
        // The token is split on '@' and element 1 is used, so "a@b" yields "b", both in the query
        // string and as HttpClient.post's second argument. A token without '@' makes that index
        // throw, and the catch turns this into an error callback.
        try {
            val access_token = ConfigStore.getInstance().getString("access_token")
            val url =
                "https://aip.baidubce.com/rest/2.0/image-classify/v2/advanced_general?access_token=" + access_token.split(
                    "@"
                )[1]
            // The Base64 text is URL-encoded because it travels as a form value, where an
            // unencoded '+' would be read back as a space.
            val text = URLEncoder.encode(toBase64(filePath), "UTF-8")
            val params = "image=$text&baike_num=1"
            val result =
                HttpClient.post(url, access_token.split("@")[1], "application/json", params)
            val objItem = GsonUtils.fromJson<UniversalModel>(result, UniversalTypeToken().type)
            // A result_num of 0 means nothing was recognised, so it is reported as an error
            // instead of passing an empty model to success.
            if (objItem.result_num == 0) {
                error("识别有误，请重新拍照")
            } else {
                success(objItem)
            }
        } catch (e: Exception) {
            // Exceptions without a message, such as some null-pointer failures, reach error as an
            // empty string.
            error(e.message ?: "")
        }
    }

    /**
     * @param file 文件对象
     */
    @Throws(IOException::class)
    fun uploadFile(
        url: String,
        mapText: Map<String, String>?,
        file: File,
    ): String {

        val client: OkHttpClient = OkHttpClient()//创建OkHttpClient请求对象

        // Text fields are added in the map's iteration order, followed by the file as the part
        // named "image"; a null map sends only the file.
        val requestBodyBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        if (mapText != null) {
            for ((key, value) in mapText.entries) {
                requestBodyBuilder.addFormDataPart(key, value)
            }
        }
        requestBodyBuilder.addFormDataPart(
            "image",
            file.name,
            RequestBody.create("image/*".toMediaTypeOrNull(), file)
        )
        val requestBody = requestBodyBuilder.build();
        val request: Request =
            Request.Builder().url(HttpClient.resolve(url)).post(requestBody) //传递请求体
                .build()
        // execute() blocks until the response arrives and does not look at the status code, so the
        // body of an error reply is returned like any other. A missing body yields "", and
        // transport failures propagate to the caller as IOException.
        val execute = client.newCall(request).execute()
        return execute.body?.string() ?: ""
    }

    /**
     * 百度视觉,图片翻译
     * @param filePath   图片路径
     * @param from       源语言
     * @param to         目标语言
     * @param v          默认3
     * @param success
     */
    fun translateImage(
        filePath: String,
        from: String,
        to: String,
        v: Int? = 3,
        success: (String) -> Unit,
        error: (String) -> Unit
    ) {
        try {
            val access_token = ConfigStore.getInstance().getString("access_token")
            val url =
                "https://aip.baidubce.com/file/2.0/mt/pictrans/v1?access_token=" + access_token.split(
                    "@"
                )[1]
            // These are the form fields sent beside the image; v is turned into a string, so the
            // default 3 goes out as "3".
            val mapText = HashMap<String, String>()
            mapText.put("from", from)
            mapText.put("to", to)
            // A null v makes !! throw inside the try, so the caller gets an error callback rather
            // than a crash.
            mapText.put("v", v!!.toString())
            val result = uploadFile(url, mapText, File(filePath))
            val objItem = GsonUtils.fromJson<TranslateModel>(result, TranslateTypeToken().type)
            // Only data.sumDst reaches success; the rest of the parsed TranslateModel is dropped.
            success(objItem.data.sumDst)
        } catch (e: Exception) {
            error(e.message ?: "")
        }
    }

    /**
     * 护照识别
     * @param filePath  String
     * @param success  Function1<String, Unit>
     * @param error  Function1<String, Unit>
     */
    fun recognizePassport(
        filePath: String,
        success: (name: String) -> Unit,
        error: (String) -> Unit
    ) {
        try {
            val access_token = ConfigStore.getInstance().getString("access_token")
            val url =
                "https://aip.baidubce.com/rest/2.0/ocr/v1/passport?access_token=" + access_token.split(
                    "@"
                )[1]
            val text = URLEncoder.encode(toBase64(filePath), "UTF-8")
            val params = "image=$text"
            val result =
                HttpClient.post(url, access_token.split("@")[1], "application/json", params)
            // This inner try separates parsing failures from token and network failures. Parsing
            // failures are logged and reported with a fixed message, while the outer catch reports
            // the others with the exception message.
            try {
                val objItem = GsonUtils.fromJson<PassportModel>(result, PassportTypeToken().type)
                // success receives the raw JSON string, not the parsed model, and only when
                // words_result and its 姓名 field are both present. The model serves here only as
                // that check.
                if (objItem.words_result != null && objItem.words_result.姓名 != null) {
                    success(result)
                } else {
                    error("生成失败")
                }
            } catch (e: Exception) {
                AppLogger.log("$e")
                error("生成失败")
            }
        } catch (e: Exception) {
            error(e.message ?: "")
        }
    }

    /**
     * 文本识别
     * @param filePath String
     * @param success Function1<List<WordsResult>, Unit>
     * @param error Function1<String, Unit>
     */
    fun recognizeText(
        filePath: String,
        success: (name: List<WordsResult>) -> Unit,
        error: (String) -> Unit
    ) {
        try {
            val access_token = ConfigStore.getInstance().getString("access_token")
            // No token is appended to this URL; the token segment is passed only as
            // HttpClient.post's second argument.
            val url = "https://aip.baidubce.com/rest/2.0/ocr/v1/general_basic"
            val text = URLEncoder.encode(toBase64(filePath), "UTF-8")
            val params = "image=$text&language_type=CHN_ENG"
            val result =
                HttpClient.post(url, access_token.split("@")[1], "application/json", params)
            AppLogger.log(result)
            val objItem = GsonUtils.fromJson<TextIdentifyModel>(result, TextIdentifyTypeToken().type)
            // words_result is passed through without an emptiness check, so an image with no text
            // can reach success with an empty list.
            success(objItem.words_result)
        } catch (e: Exception) {
            error(e.message ?: "")
        }
    }

    /**
     * A null from the encoder becomes "", so callers always get a string and send an empty image
     * value instead of failing here.
     */
    fun toBase64(path: String): String {
        return FileBase64Encoder.encode(path) ?: ""
    }

    /**
     * 身份证正反介面
     */
    enum class IdCardSide(value: String) {
        /** 身份证正面 */

        FRONT("FRONT"),

        /** 身份证反面 */

        BACK("BACK")
    }

    /**
     * 身份证识别
     * @param requestIDCardScanModel 参数设置
     * @param success 识别结果
     * @param error 错误回调
     */
    fun scanIdCard(
        requestIDCardScanModel: RequestIDCardScanModel,
        success: (String) -> Unit,
        error: (String) -> Unit
    ) {
        try {
            // 实例化一个认证对象，入参需要传入腾讯云账户 SecretId 和 SecretKey
            val cred = Credential("YOUR_SECRET_ID", "YOUR_SECRET_KEY")
            // 实例化一个http选项，可选的，没有特殊需求可以跳过
            val httpProfile = HttpProfile()
            // This is the default endpoint. A non-empty "tencent_host" in ConfigStore replaces it
            // below and also switches the protocol to plain HTTP.
            httpProfile.setEndpoint("ocr.tencentcloudapi.com")
            ConfigStore.getInstance().getString("tencent_host").takeIf { it.isNotEmpty() }?.let {
                httpProfile.setEndpoint(it)
                httpProfile.setProtocol(HttpProfile.REQ_HTTP)
            }
            // 实例化一个client选项，可选的，没有特殊需求可以跳过
            val clientProfile = ClientProfile()
            clientProfile.setHttpProfile(httpProfile)
            // 实例化要请求产品的client对象,clientProfile是可选的
            val client = OcrClient(cred, "ap-shanghai", clientProfile)
            // 实例化一个请求对象,每个接口都会对应一个request对象
            val req = IDCardOCRRequest()
            // The request carries the image inline, so the file is Base64-encoded and given a PNG
            // data-URI prefix whatever its actual format.
            req.setImageBase64("data:image/png;base64,${FileBase64Encoder.encode(requestIDCardScanModel.filePath)}")
            // The card side is set only when the side's name is non-empty; otherwise the field
            // stays unset.
            if (requestIDCardScanModel.side.name.isNotEmpty()) {
                req.setCardSide(requestIDCardScanModel.side.name)
            }
            val gson = Gson()
            // setConfig takes a string, so the config object is first serialized to JSON with
            // Gson.
            val str = gson.toJson(requestIDCardScanModel.config)
            req.setConfig(str)
            // 返回的resp是一个IDCardOCRResponse的实例，与请求对象对应
            val resp = client.IDCardOCR(req)
            // advancedInfo is itself a JSON string, so it is parsed a second time into
            // AdvancedInfoModel to reach IdCard.
            val strResp = resp.advancedInfo
            val advancedInfoModel = Gson().fromJson(strResp, AdvancedInfoModel::class.java)
            // Success fires only when idCard is present; otherwise error is called.
            advancedInfoModel.IdCard?.let { success(it) } ?: error("识别有误，请重新拍照")
        } catch (e: Exception) {
            // Unlike the other methods, this catch also logs the exception and posts it to crash
            // reporting, after the error callback has run.
            error(e.message ?: "")
            Log.e("FuncApiRequest", "$e")
            CrashReport.postCatchedException(e)
        }
    }

    /**
     * 条形码识别
     * @param filePath String 文件路径
     * @param success Function1<QRCodeModel, Unit>
     */
    fun scanQrCode(
        filePath: String,
        success: (QRCodeModel) -> Unit,
        error: (String) -> Unit
    ) {
        try {
            val access_token = ConfigStore.getInstance().getString("access_token")
            val url =
                "https://aip.baidubce.com/rest/2.0/ocr/v1/qrcode?access_token=" + access_token.split(
                    "@"
                )[1]

            val text = URLEncoder.encode(toBase64(filePath), "UTF-8")
            val params = "image=$text&location=false"
            val result =
                HttpClient.post(url, access_token.split("@")[1], "application/json", params)
            val objItem = GsonUtils.fromJson<QRCodeModel>(result, QrCodeTypeToken().type)
            // A codes_result_num of 0 is treated as nothing found and sent to error rather than
            // success.
            if (objItem.codes_result_num == 0) {
                error("识别有误，请重新拍照")
            } else {
                success(objItem)

            }

        } catch (e: Exception) {
            error(e.message ?: "")
        }
    }


    /**
     * 去除手写
     * @param filePath String
     * @param success Function1<String, Unit>
     */
    fun removeHandwriting(
        filePath: String,
        success: (name: String) -> Unit,
        error: (String) -> Unit
    ) {
        try {
            val access_token = ConfigStore.getInstance().getString("access_token")
            val url =
                "https://aip.baidubce.com/rest/2.0/ocr/v1/remove_handwriting?access_token=" + access_token.split(
                    "@"
                )[1]
            val text = URLEncoder.encode(toBase64(filePath), "UTF-8")
            val params = "image=$text"
            val result =
                HttpClient.post(url, access_token.split("@")[1], "application/json", params)
            val objItem = GsonUtils.fromJson<HandwritingModel>(result, HandwritingTypeToken().type)
            // image_processed is handed to success as it is parsed, with no result check like the
            // ones in scanQrCode or recognizeGeneral.
            success(objItem.image_processed)

        } catch (e: Exception) {
            error(e.message ?: "")
        }
    }

    /**
     * 动物识别
     * @param filePath String
     * @param success Function1<String, Unit>
     * @param error Function1<String, Unit>
     */
    fun recognizeAnimal(
        filePath: String,
        success: (name: String) -> Unit,
        error: (String) -> Unit
    ) {
        try {
            val text = URLEncoder.encode(toBase64(filePath), "UTF-8")
            val params = "image=$text"
            val access_token = ConfigStore.getInstance().getString("access_token")
            val url = "https://aip.baidubce.com/rest/2.0/image-classify/v1/animal"
            val result =
                HttpClient.post(url, access_token.split("@")[1], "application/json", params)
            AppLogger.log(result)
            val objItem = GsonUtils.fromJson<AnimalModel>(result, AnimalTypeToken().type)
            // Only the name of the first entry in result reaches success; an empty list calls
            // error with an empty message.
            if (objItem.result.isNotEmpty()) {
                success(objItem.result[0].name)
            } else {
                error("")
            }
        } catch (e: Exception) {
            error(e.message ?: "")
        }
    }

    /**
     * 识别地标
     * @param filePath String
     * @param success Function1<String, Unit>
     * @param error Function1<String, Unit>
     */
    fun recognizeLandmark(
        filePath: String,
        success: (name: String) -> Unit,
        error: (String) -> Unit
    ) {
        try {
            val text = URLEncoder.encode(toBase64(filePath), "UTF-8")
            val params = "image=$text"
            val access_token = ConfigStore.getInstance().getString("access_token")
            val url = "https://aip.baidubce.com/rest/2.0/image-classify/v1/landmark"
            val result =
                HttpClient.post(url, access_token.split("@")[1], "application/json", params)
            AppLogger.log(result)
            val objItem = GsonUtils.fromJson<LocationModel>(result, LocationTypeToken().type)
            // success receives result.landmark directly, whatever value the reply carries.
            success(objItem.result.landmark)
        } catch (e: Exception) {
            error(e.message ?: "")
        }

    }

    /**
     * 文档识别
     */
    fun enhanceDocumentCrop(
        filePath: String,
        scanType: Int? = 3,
        enhanceType: Int? = 2,
        success: (name: String) -> Unit,
        error: (String) -> Unit
    ) {
        try {
            // Unlike the form-encoded methods, this body is JSON built from a map, so the Base64
            // image goes in raw without URL-encoding. With the defaults it carries scan_type 3 and
            // enhance_type 2.
            val image = toBase64(filePath)
            val map = HashMap<String, Any?>()
            map["image"] = image
            map["scan_type"] = scanType
            map["enhance_type"] = enhanceType
            val params = GsonUtils.toJson(map)

            val access_token = ConfigStore.getInstance().getString("access_token")
            val url = "https://aip.baidubce.com/rest/2.0/ocr/v1/doc_crop_enhance"
            val result =
                HttpClient.post(url, access_token.split("@")[1], "application/json", params)
            AppLogger.log(result)
            val objItem = GsonUtils.fromJson<ScanResultModel>(result, ScanResultTypeToken().type)
            success(objItem.image_processed)
        } catch (e: Exception) {
            error(e.message ?: "")
        }
    }

    /**
     * LOGO
     * @param filePath String
     * @param success Function1<String, Unit>
     * @param error Function1<String, Unit>
     */
    fun recognizeLogo(
        filePath: String,
        success: (name: String) -> Unit,
        error: (String) -> Unit
    ) {
        try {
            val access_token = ConfigStore.getInstance().getString("access_token")
            val url =
                "https://aip.baidubce.com/rest/2.0/image-classify/v2/logo?access_token=" + access_token.split(
                    "@"
                )[1]
            val text = URLEncoder.encode(toBase64(filePath), "UTF-8")
            val params = "image=$text&custom_lib=false"
            val result =
                HttpClient.post(url, access_token.split("@")[1], "application/json", params)
            val objItem = GsonUtils.fromJson<BrandModel>(result, BrandTypeToken().type)
            // Only the first logo name is returned. An empty result list makes result[0] throw,
            // and the catch reports that through error.
            success(objItem.result[0].name)
        } catch (e: Exception) {
            error(e.message ?: "")
        }
    }


}
