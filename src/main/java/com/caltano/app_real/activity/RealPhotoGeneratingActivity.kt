/*
 * Shows a waiting screen with an animated loading image and a timed progress bar while one or more
 * photos are prepared and submitted, then opens a result screen. initView reads the launch extras,
 * starts the progress timer and observes the view model, and onPostCreate starts a background
 * thread that may rotate and process the first photo before loading an interstitial ad. Closing or
 * failing the ad calls submitByType, and each result from the view model is added to
 * PhotoStore.paths before the next photo in morePhotoFileArray is prepared and submitted.
 * requestPhotoIndex and photoPath carry this loop across threads until the last photo is done.
 */
package com.caltano.app_real.activity

import ads.InterstitialAd
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.os.CountDownTimer
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import androidx.activity.viewModels
import coil.ImageLoader
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.load
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.Utils
import com.caltano.app_real.R
import com.caltano.app_real.model.ApiCommonModel
import com.caltano.common.R as CommonR
import com.caltano.common.ui.base.BaseActivity
import com.caltano.app_real.databinding.LayoutRealGeneratePictureWaitingBinding
import callback.AdCallback
import adconfig.AdConfig
import manager.FunctionTypeManager
import constant.FunctionType
import stats.AdStatsReporter
import core.ConfigStore
import util.ImageProcessor
import util.PhotoStore
import utils.ToastHelper
import viewmodel.WaitViewModel
import java.util.ArrayList

class RealPhotoGeneratingActivity : BaseActivity() {
    /**
     * The first access inflates the layout and sets it as the content view, so the screen is
     * attached when initView first touches binding.
     */
    private val binding by lazy {
        LayoutRealGeneratePictureWaitingBinding.inflate(layoutInflater).also { setContentView(it.root) }
    }
    private val viewModel: WaitViewModel by viewModels()

    private var progress: Int = 0
    private lateinit var countDownTimer: CountDownTimer
    private var generateCode: Int = FunctionType.ONE_CODE.code
    private var adHelper: InterstitialAd? = null
    private var morePhotoFileArray: ArrayList<String> = arrayListOf()
    /**
     * Index in morePhotoFileArray of the photo being worked on; photoPath holds that photo's
     * prepared path, which submitByType sends.
     */
    private var requestPhotoIndex: Int = 0
    private var photoPath: String = ""
    private var isBackLens: Boolean = false
    private var apiCommonModel: ApiCommonModel? = null
    private var enterType: Int = 0

    override fun initView() {
        generateCode = FunctionTypeManager.getCurrentType()
        // The cast and the !! below throw if the activity is started without a model or without a
        // photo list.
        apiCommonModel = intent.getSerializableExtra("apiCommonModel") as ApiCommonModel
        isBackLens = intent.getBooleanExtra("isBackLens", false)
        enterType = intent.getIntExtra("enterType", 0)
        morePhotoFileArray = apiCommonModel!!.morePhotoFileArray!!
        photoPath = morePhotoFileArray[requestPhotoIndex]

        // ImageDecoderDecoder is used on API 28 and up and GifDecoder below it, so the animated
        // loading drawable plays on both.
        val imageLoader = ImageLoader.Builder(binding.ivLoading.context)
            .components {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    add(ImageDecoderDecoder.Factory())
                } else {
                    add(GifDecoder.Factory())
                }
            }
            .build()
        binding.ivLoading.load(CommonR.drawable.real_generate_picture_loading, imageLoader)
        // Clearing first keeps results from an earlier run out of this run's list.
        PhotoStore.paths.clear()
        initAdHelper()
        startProgressTimer()
        observeViewModel()
    }

    private fun initAdHelper() {
        // Failure and close both call submitByType, so submission goes ahead whether or not the ad
        // is shown.
        adHelper = InterstitialAd(this, true, object : AdCallback {
            override fun onAdShow() = Unit
            override fun onAdFailed() = submitByType()
            override fun onAdClose() = submitByType()
        })
    }

    private fun observeViewModel() {
        viewModel.errorLiveData().observe(this) {
            ToastHelper.show(it)
            cancelTimer()
            finish()
        }
        viewModel.resultLiveData().observe(this) { handleResult(it) }
    }

    override fun onPostCreate() {
        Thread { runInBackground() }.start()
    }

    private fun runInBackground() {
        // With enterType 0 the first photo is submitted as its raw path. Later photos still go
        // through prepareImage in addPhotoAndNext.
        if (enterType == 0) {
            loadAd(AdConfig.getGeneratingAdId(), AdConfig.getGeneratingAdScene())
        } else {
            prepareImage(photoPath) { loadAd(AdConfig.getGeneratingAdId(), AdConfig.getGeneratingAdScene()) }
        }
    }

    private fun prepareImage(path: String, onDone: () -> Unit) {
        photoPath = rotateAndProcess(path)
        // An empty path means rotation or processing failed, so the screen closes and no ad is
        // requested.
        if (photoPath.isEmpty()) finish() else {
            // Only for enterType 3 is the processed image also exported; its callback is ignored.
            if (enterType == 3) {
                ImageProcessor.exportImage(this, photoPath) { }
            }
            onDone()
        }
    }

    private fun loadAd(adSlotId: String, adScene: String) {
        val oaId = ConfigStore.getInstance().getString("oaIdOrImei")
        adHelper?.loadAd(oaId, adSlotId, adScene, 1)
    }

    private fun startProgressTimer() {
        // With 5000 ms and 50 ms ticks, about 100 ticks each add 1, so the bar climbs to roughly
        // 100 over five seconds. onFinish adds 0 and only redraws.
        countDownTimer = object : CountDownTimer(5000, 50) {
            override fun onTick(millisUntilFinished: Long) = updateProgress(1)
            override fun onFinish() = updateProgress(0)
        }
        countDownTimer.start()
    }

    private fun updateProgress(add: Int) {
        // An add of 100 or more pins the value to 100 instead of adding to it. For example, at 87
        // an add of 1 gives 88, while handleResult's add of 100 gives 100.
        progress = if (add < 100) progress + add else 100
        binding.pbProgress.progress = progress
        val text =
            SpannableString(resources.getString(R.string.generating_loading_text) + progress + "%")
        // The span runs from just after the first '片' up to the '%', which covers the number. If
        // '片' is missing, indexOf gives -1, so start becomes 0.
        val start = text.indexOf("片") + 1
        val end = text.indexOf("%")
        // The no-op ClickableSpan only recolours the number and removes the underline.
        // LinkMovementMethod and a transparent highlight let it draw without a visible tap
        // highlight.
        text.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = Unit
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(CommonR.color.color_FF1DC67F)
                ds.isUnderlineText = false
            }
        }, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        binding.tvText.movementMethod = LinkMovementMethod.getInstance()
        binding.tvText.highlightColor = Color.TRANSPARENT
        binding.tvText.text = text
    }

    private fun submitByType() {
        // A generateCode that matches none of the four branches submits nothing. The third type
        // replaces a null fromLetter or toLetter with an empty string.
        when (generateCode) {
            FunctionType.ONE_CODE.code -> viewModel.submitOne(photoPath)
            FunctionType.TWO_CODE.code -> viewModel.submitTwo(photoPath)
            FunctionType.THREE_CODE.code -> viewModel.submitThree(
                photoPath,
                apiCommonModel!!.fromLetter ?: "",
                apiCommonModel!!.toLetter ?: ""
            )
            FunctionType.FOUR_CODE.code -> viewModel.submitFour(photoPath)
        }
    }

    /**
     * This runs once per returned photo. It stops the timer and shows 100% even when more photos
     * remain, and a null or empty path closes the screen.
     */
    private fun handleResult(path: String?) {
        cancelTimer()
        updateProgress(100)
        if (path.isNullOrEmpty()) {
            ToastHelper.show("图片生成失败")
            finish()
            return
        }
        addPhotoAndNext(path) {
            // The text result screen receives only the last photo's path; the image result screen
            // is launched without one.
            if (generateCode == FunctionType.THREE_CODE.code || generateCode == FunctionType.FOUR_CODE.code) {
                RealTextResultActivity.start(path)
            } else {
                RealImageResultActivity.launch()
            }
            finish()
        }
    }

    private fun addPhotoAndNext(path: String, onDone: () -> Unit) {
        PhotoStore.paths.add(path)
        // After the last photo the result screen opens. Otherwise the next photo is prepared off
        // the main thread and submitted, and its result comes back here.
        if (requestPhotoIndex == morePhotoFileArray.size - 1) onDone() else {
            // Pre-increment moves to the next photo before reading it. Once the index reaches the
            // last photo, the next result ends the loop.
            val next = morePhotoFileArray[++requestPhotoIndex]
            Thread { prepareImage(next) { submitByType() } }.start()
        }
    }

    private fun rotateAndProcess(path: String): String {
        // A positive rotation degree makes the file decode, rotate and save. result is read as
        // soon as save returns, so it holds a path only if the success callback has already run;
        // an empty result makes prepareImage close the screen.
        val degree = ImageUtils.getRotateDegree(path)
        return if (degree > 0) {
            val rotatedBitmap = ImageUtils.rotate(BitmapFactory.decodeFile(path), degree, 0f, 0f)
            var result = ""
            ImageProcessor.save(rotatedBitmap, { result = processImagePath(it) }, { ToastHelper.show(it) })
            result
        } else {
            processImagePath(path)
        }
    }

    /**
     * Returns the path unchanged unless the back lens was used or PhotoStore marks the file. The
     * back lens loads the image and watermarks it when marked; a marked file alone is compressed.
     * A null bitmap or a failed save yields an empty path.
     */
    private fun processImagePath(path: String): String {
        var imagePath = path
        val isWatermarked = PhotoStore.isMarked(path)

        val shouldLoadImage = isBackLens || isWatermarked

        if (shouldLoadImage) {
            // 加载图片并处理水印
            val bitmap = if (isBackLens) {
                ImageProcessor.load(this, path, true).let { bitmap ->
                    // 如果需要水印，使用 watermark 方法处理
                    if (isWatermarked) {
                        bitmap?.let { PhotoStore.watermark(it) }
                    } else {
                        bitmap
                    }
                }
            } else {
                PhotoStore.compress(path)
            }

            if (bitmap == null) {
                ToastHelper.show("图片生成出错")
                imagePath = ""
            }

            // 保存图片并返回路径
            bitmap?.let { bmp ->
                ImageProcessor.save(bmp, { imagePath = it }, { ToastHelper.show(it); imagePath = "" })
            }
        }

        return imagePath
    }

    /**
     * Reports a page view by generateCode on every onResume; other codes report nothing.
     */
    private fun trackPageView(generateCode: Int) {
        when (generateCode) {
            FunctionType.ONE_CODE.code -> AdStatsReporter.onPageShow("文档扫描生成页")
            FunctionType.TWO_CODE.code -> AdStatsReporter.onPageShow("证件扫描生成页")
            FunctionType.THREE_CODE.code -> AdStatsReporter.onPageShow("拍照翻译生成页")
            FunctionType.FOUR_CODE.code -> AdStatsReporter.onPageShow("提取文字生成页")
        }
    }

    /**
     * countDownTimer is set in initView, which runs before any caller of this.
     */
    private fun cancelTimer() = countDownTimer.cancel()

    override fun onDestroy() {
        super.onDestroy()
        cancelTimer()
        adHelper?.destroy()
    }

    override fun onResume() {
        super.onResume()
        trackPageView(generateCode)
    }

    companion object {
        /**
         * The activity is started from the application context. A null isBackLens is stored as
         * false.
         */
        fun launch(apiCommonModel: ApiCommonModel, enterType: Int, isBackLens: Boolean?) {
            val intent = Intent(Utils.getApp(), RealPhotoGeneratingActivity::class.java)
            intent.putExtra("apiCommonModel", apiCommonModel)
            intent.putExtra("enterType", enterType)
            intent.putExtra("isBackLens", isBackLens ?: false)
            ActivityUtils.startActivity(intent)
        }
    }
}
