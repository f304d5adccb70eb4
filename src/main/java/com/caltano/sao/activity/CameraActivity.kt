/*
 * Captures one or two photos with CameraX, or takes them from the gallery, and passes their paths
 * to RealPhotoGeneratingActivity. initView reads the scan type, shapes the views and
 * asynchronously binds a preview and an ImageCapture use case to this activity's lifecycle. Each
 * button records a pendingAction and routes through checkPermissionsThenAct, which runs the action
 * or starts the permission flow. Every captured or picked path enters onPhotoTaken, which collects
 * paths until the scan type has enough pages, then launches the next screen and finishes.
 */
package com.caltano.sao.activity

import android.Manifest
import android.os.Build
import android.view.Surface
import android.view.View
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ActivityUtils
import com.caltano.app_real.activity.RealPhotoGeneratingActivity
import com.caltano.app_real.model.ApiCommonModel
import com.caltano.common.ui.base.BaseActivity
import com.caltano.sao.R
import com.caltano.sao.databinding.ActivityCameraBinding
import com.permissionx.guolindev.PermissionX
import com.tencent.bugly.crashreport.CrashReport
import constant.FunctionType
import dialog.PermissionDialog
import dialog.PermissionRationaleDialog
import java.io.File
import stats.AdStatsReporter
import config.LanguageConfig
import manager.FunctionTypeManager
import utils.AspectRatioHelper
import core.ConfigStore
import utils.FileHelper
import utils.GalleryHelper
import utils.StatusBarHelper
import utils.ToastHelper

class CameraActivity : BaseActivity() {

    /**
     * The first access inflates the layout and calls setContentView, so the first binding use in
     * initView is what puts the layout on screen.
     */
    private val binding: ActivityCameraBinding by lazy {
        ActivityCameraBinding.inflate(layoutInflater).apply { setContentView(root) }
    }

    private var cameraProvider: ProcessCameraProvider? = null
    /**
     * Null until the provider future completes and bindUseCases runs. takePhoto before that
     * silently does nothing because of the safe call.
     */
    private var imageCapture: ImageCapture? = null
    /**
     * Chooses the lens in bindUseCases and is also forwarded to the generating screen.
     */
    private var useFrontCamera = false
    /**
     * Paths gathered for the current document. They are cleared right after launching the
     * generating screen.
     */
    private val capturedPaths = arrayListOf<String>()

    private var scanType: Int = FunctionType.ONE_CODE.code
    /**
     * Only read for the two-page scan type. It flips to false after the first page and is not
     * reset, because the activity finishes after the second page.
     */
    private var isFirstPage = true

    // Manages the pending operation after permissions are granted
    private var pendingAction: Int = 0 // 0: Take Photo, 1: Switch Camera, 2: Pick from Gallery

    /**
     * scanType must be read before updateScanTypeViews, which branches on it. initCameraProvider
     * returns immediately and binds the camera later on the main thread.
     */
    override fun initView() {
        // StatusBarHelper初始化
        StatusBarHelper.setTransparent(this)
        StatusBarHelper.setStatusBarTextDark(this, false)
        scanType = FunctionTypeManager.getCurrentType()
        val titleHead = binding.titleBar
        titleHead.setHeadBackgroundMode(2)
        // An empty title is used when the store has no value for this key.
        titleHead.setTitle(ConfigStore.getInstance().getString("result_title_fake", ""))
        titleHead.setBackModel(0)
        titleHead.setStatusBarHeight(true)
        updateScanTypeViews()
        initCameraProvider()
        setupClickListeners()
    }

    /**
     * Checks and requests permissions just before an action is performed on the camera.
     */
    private fun checkPermissionsThenAct() {
        // All three permissions must already be granted. If any one is missing, the action is not
        // run and the explanation dialog is shown instead.
        if (PermissionX.isGranted(this, Manifest.permission.CAMERA)
            && PermissionX.isGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            && PermissionX.isGranted(this, Manifest.permission.READ_EXTERNAL_STORAGE)
        ) {
            // All permissions are granted, now perform the pending action.
            when (pendingAction) {
                0 -> takePhoto()
                1 -> switchCamera()
                2 -> pickFromGallery()
            }
        } else {
            // When permissions are not granted, first explain them in a dialog.
            PermissionDialog(
                getString(com.caltano.common.R.string.permission_store_camera),
                object : PermissionDialog.Listener {
                    override fun onConfirm() {
                        // 用户点击了确定，请求权限
                        requestPermissions()
                    }
                    override fun cancel() {
                        // 用户点击了取消，关闭Activity
                        finish()
                    }
                }
            ).show(supportFragmentManager, "PermissionDialog")

        }
    }

    private fun takePhoto() {
        // The capture writes straight to this file path. The same path string is handed on once
        // the save succeeds.
        val photoFile = FileHelper.createPhotoPath()
        val outputOptions = ImageCapture.OutputFileOptions.Builder(File(photoFile)).build()
        // The callback runs on the main executor, so onPhotoTaken can update views directly.
        imageCapture?.takePicture(outputOptions, ContextCompat.getMainExecutor(this), object : ImageCapture.OnImageSavedCallback {
            override fun onError(exception: ImageCaptureException) {
                // Falls back to a fixed message when the exception has none, and reports the
                // exception to Bugly.
                ToastHelper.show(exception.message ?: "拍照失败")
                CrashReport.postCatchedException(exception)
            }

            override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                onPhotoTaken(photoFile)
            }
        })
    }

    /**
     * The two-page type needs two images. For example, after the first image capturedPaths has
     * size 1 and the tip switches to the second page; the second image makes size 2 and launches.
     * Every other type launches after one image.
     */
    private fun onPhotoTaken(path: String) {
        if (scanType == FunctionType.TWO_CODE.code) {
            capturedPaths.add(path)
            if (isFirstPage) {
                isFirstPage = false
                updateScanTypeViews()
            } else {
                openPhotoGenerating()
            }
        } else {
            capturedPaths.add(path)
            openPhotoGenerating()
        }
    }

    /**
     * The model is built from capturedPaths before the list is cleared and the activity finishes.
     */
    private fun openPhotoGenerating() {
        val apiCommonModel = createApiModel()
        RealPhotoGeneratingActivity.launch(apiCommonModel, 3, useFrontCamera)
        capturedPaths.clear()
        finish()
    }

    /**
     * Rebinding goes through bindUseCases, which unbinds the old lens before binding the new one.
     */
    private fun switchCamera() {
        useFrontCamera = !useFrontCamera
        initCameraProvider()
    }

    private fun createApiModel(): ApiCommonModel {
        return ApiCommonModel(capturedPaths, LanguageConfig.getSourceLanguage(), LanguageConfig.getTargetLanguage())
    }

    /**
     * Types other than the two handled here leave the views as they are.
     */
    private fun updateScanTypeViews() {
        when (scanType) {
            FunctionType.TWO_CODE.code -> {
                binding.llCertificate.visibility = View.VISIBLE
                if (isFirstPage) {
                    binding.ivFirstPage.visibility = View.VISIBLE
                    binding.ivSecondPage.visibility = View.GONE
                    binding.tvPageTip.text = resources.getString(R.string.camera_the_first_page_of_the_certificate)
                } else {
                    binding.ivFirstPage.visibility = View.GONE
                    binding.ivSecondPage.visibility = View.VISIBLE
                    binding.tvPageTip.text = resources.getString(R.string.camera_the_second_page_of_the_certificate)
                }
            }
            FunctionType.THREE_CODE.code -> {
                binding.titleBar.setupSpinner(1, 3) {
                    it.setLifecycleOwner(this@CameraActivity)
                }
            }
        }
    }

    /**
     * Each button disables itself for 1000 ms to absorb rapid repeated taps and collapses the
     * title bar spinner before acting.
     */
    private fun setupClickListeners() {
        binding.ivCameraBtn1.setOnClickListener {
            // 防止重复快速点击
            it.isClickable = false

            // 收起标题栏下拉框

            // 设置拍照模式并拍照
            binding.titleBar.dismissSpinner()
            pendingAction = 0
            checkPermissionsThenAct()
            // 1秒后恢复点击
            it.postDelayed({
                it.isClickable = true
            }, 1000)
        }
        binding.ivPhoto.setOnClickListener {
            // 防止重复快速点击
            it.isClickable = false

            // 收起标题栏下拉框
            binding.titleBar.dismissSpinner()
            // Above S_V2 (API 32), the gallery pick goes through the camera and storage permission
            // check. At or below it, the gallery opens directly.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2){
                pendingAction = 2
                checkPermissionsThenAct()

            }else{
            pickFromGallery()

            }
            // 1秒后恢复点击
            it.postDelayed({
                it.isClickable = true
            }, 1000)
        }
        binding.ivReversalBtn.setOnClickListener {
            // 防止重复快速点击
            it.isClickable = false

            // 收起标题栏下拉框
            binding.titleBar.dismissSpinner()
            pendingAction = 1
            checkPermissionsThenAct()
            // 1秒后恢复点击
            it.postDelayed({
                it.isClickable = true
            }, 1000)
        }

        // 点击取景器时收起标题栏下拉框
        binding.previewView.setOnClickListener {
            binding.titleBar.dismissSpinner()
        }
    }

    override fun initData() {
    }

    /**
     * getInstance returns a future. The listener runs on the main executor, stores the provider
     * and then binds the use cases.
     */
    private fun initCameraProvider() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener({
            cameraProvider = cameraProviderFuture.get()
            bindUseCases()
        }, ContextCompat.getMainExecutor(this))
    }

    /**
     * Reports a page name for the current scan type each time the page resumes. Types not listed
     * report nothing.
     */
    override fun onResume() {
        super.onResume()
        when (scanType) {
            FunctionType.ONE_CODE.code -> {
                AdStatsReporter.onPageShow("文档扫描单页拍摄页")
            }
            FunctionType.TWO_CODE.code -> {
                AdStatsReporter.onPageShow("证件扫描拍摄页")
            }
            FunctionType.THREE_CODE.code -> {
                AdStatsReporter.onPageShow("拍照翻译拍摄页")
            }
            FunctionType.FOUR_CODE.code -> {
                AdStatsReporter.onPageShow("文字提取拍摄页")
            }
            FunctionType.FIVE_CODE.code -> {
                AdStatsReporter.onPageShow("万能识别拍摄页")
            }
            FunctionType.SIX_CODE.code -> {
                AdStatsReporter.onPageShow("二维码识别拍摄页")
            }
            FunctionType.SEVEN_CODE.code -> {
                AdStatsReporter.onPageShow("地标识别拍摄页")
            }
            FunctionType.EIGHT_CODE.code -> {
                AdStatsReporter.onPageShow("动物识别拍摄页")
            }
            FunctionType.NINE_CODE.code -> {
                AdStatsReporter.onPageShow("试卷还原拍摄页")
            }
            FunctionType.TEN_CODE.code -> {
                AdStatsReporter.onPageShow("护照识别拍摄页")
            }
            FunctionType.ELEVEN_CODE.code -> {
                AdStatsReporter.onPageShow("品牌识别拍摄页")
            }
        }
    }
    /**
     * unbindAll first means repeated calls from switchCamera or a permission grant replace the old
     * bindings rather than adding to them.
     */
    private fun bindUseCases() {
        try {
            cameraProvider?.unbindAll()

            // Preview and capture share the same aspect ratio and rotation, so the saved image
            // matches the framing shown.
            val aspectRatio = AspectRatioHelper.getAspectRatio(this)
            // display is null until the preview view is attached; rotation then falls back to ROTATION_0.
            val rotation = (binding.previewView.display?.rotation ?: Surface.ROTATION_0)

            val preview = Preview.Builder()
                .setTargetAspectRatio(aspectRatio).setTargetRotation(rotation)
                .build()

            imageCapture = ImageCapture.Builder()
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                .setTargetAspectRatio(aspectRatio)
                .setTargetRotation(rotation)
                .build()

            val cameraSelector = CameraSelector.Builder()
                .requireLensFacing(if (useFrontCamera) CameraSelector.LENS_FACING_FRONT else CameraSelector.LENS_FACING_BACK)
                .build()

            preview.setSurfaceProvider(binding.previewView.surfaceProvider)
            // Binding to this activity starts and stops the camera with its lifecycle. Any
            // exception in this block, such as no camera for the chosen lens, shows a toast and is
            // reported to Bugly instead of crashing.
            cameraProvider?.bindToLifecycle(this, cameraSelector, preview, imageCapture)
        } catch (exc: Exception) {
            ToastHelper.show("相机启动失败")
            CrashReport.postCatchedException(exc)
        }
    }

    /**
     * Requests camera and storage permissions together. Denied items trigger a rationale dialog;
     * if any permission stays denied in the end, the activity finishes.
     */
    private fun requestPermissions() {
        val permissions = arrayListOf(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,

        )
        PermissionX.init(this)
            .permissions(permissions)
            .onExplainRequestReason { scope, deniedList ->
                val message = getString(com.caltano.common.R.string.permission_store_camera_self)
                scope.showRequestReasonDialog(PermissionRationaleDialog(message, deniedList))
            }
            .request { allGranted, _, _ ->
                if (allGranted) {
                    // Permissions granted via the system dialog.
                    // Initialize the camera directly.
                    initCameraProvider()

                    // If the user came here to pick from gallery, open it now that permission is granted.
                    if (pendingAction == 2) {
                        pickFromGallery()
                    }
                } else {
                    finish()
                }
            }
    }

    /**
     * Opens the system gallery to pick one photo.
     */
    private fun pickFromGallery() {
        // Only one image is requested, so only the first path is used. It goes through
        // onPhotoTaken, so a two-page scan can mix camera shots and gallery picks.
        GalleryHelper.pickImages(
            single = true,
            activity = this
        ) {
            onPhotoTaken(it[0])
        }
    }

    /**
     * 静态方法
     */
    companion object Launcher {
        /**
         * 跳转到当前页面
         */
        fun launch() {
            // Starts this activity from whatever activity is currently on top.
            ActivityUtils.startActivity(CameraActivity::class.java)
        }
    }

}
