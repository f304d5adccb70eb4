/*
 * A full-screen CameraX capture screen that collects one or more photos for the current function
 * type and passes them to the generating screen together with the source and target languages. The
 * function type read at start sets the layout: document scan offers single or multi-page tabs, ID
 * card scan takes a front shot and then a back shot, and the other two types finish after one
 * photo. The capture, flip and gallery buttons store their action in clickAction and then go
 * through one permission check, which either runs that action or shows a permission dialog.
 * Captured or picked paths gather in photoPaths until finishWithResult builds the model, closes
 * this screen, launches the next one and empties the list.
 */
package com.caltano.app_real.activity

import com.permissionx.guolindev.request.ExplainScope
import stats.AdStatsReporter
import android.Manifest
import android.content.Intent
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
import com.caltano.app_real.R
import com.caltano.app_real.model.ApiCommonModel
import com.caltano.common.ui.widgets.BaseTabLayout
import com.tencent.bugly.crashreport.CrashReport
import config.LanguageConfig
import constant.FunctionType
import com.caltano.app_real.databinding.ActivityRealCameraBinding
import dialog.RealFunctionDialog
import com.permissionx.guolindev.PermissionX
import imageloader.loadImage
import manager.FunctionTypeManager
import manager.PageStateManager
import dialog.PermissionDialog
import dialog.PermissionRationaleDialog
import java.io.File
import utils.AspectRatioHelper
import utils.FileHelper
import utils.GalleryHelper
import core.ConfigStore
import utils.StatusBarHelper
import utils.ToastHelper

/**
 * Screen built on BaseTabLayout, whose tab callback sets pageMode and whose release hook frees
 * PageStateManager.
 */
class RealCameraActivity : BaseTabLayout() {
    companion object {
        /**
         * 启动页面
         */
        fun start() {
            // Starts this screen through ActivityUtils, so callers need no Context of their own.
            ActivityUtils.startActivity(RealCameraActivity::class.java)
        }
    }

    /**
     * The binding is inflated and set as content view on first access, which happens at the top of
     * initView, so every later view lookup uses the same layout.
     */
    private val binding by lazy {
        ActivityRealCameraBinding.inflate(layoutInflater).also { setContentView(it.root) }
    }

    // 0 单图，其他为多图
    private var pageMode = 0
    /**
     * Stays null until bindCamera runs, and is replaced on every rebind, so takePhoto always uses
     * the use case bound most recently.
     */
    private var imageCapture: ImageCapture? = null
    private var cameraProvider: ProcessCameraProvider? = null
    private var useFrontCamera = false
    /**
     * Read after the permission grant, so that a gallery tap can be resumed once access is given.
     */
    private var clickAction = 0 // 0 拍照 1 翻转 2 相册
    /**
     * True while the ID card flow still waits for the front side; the first capture in that flow
     * sets it to false.
     */
    private var imageCaptureOne = true
    private val photoPaths = ArrayList<String>()
    /**
     * Replaced in initView by the type from FunctionTypeManager; it decides the layout, the
     * capture flow and which page name is reported.
     */
    private var scanMode = FunctionType.ONE_CODE.code

    /**
     * Passed to LookMorePhotoActivity and checked again in onActivityResult.
     */
    private val requestCode = 0x101

    override fun initView() {
        StatusBarHelper.setTransparent(this)
        StatusBarHelper.setStatusBarTextDark(this, false)
        scanMode = FunctionTypeManager.getCurrentType()
        binding.titleBar.setBackModel(0)
        binding.titleBar.setStatusBarHeight(true)
        binding.titleBar.setOnBackListener(this) {
            // On the first exit ever, both first-visit flags are stored before the screen closes;
            // later exits only close it.
            if (!ConfigStore.getInstance().getBoolean("is_not_new_people")) {
                ConfigStore.getInstance()
                    .put("is_not_new_people", true)
                ConfigStore.getInstance()
                    .put("not_show_interstitial_flag", true)
            }
            finish()
            true
        }
        initTabLayout(binding.tabLayout, scanMode)
        refreshModeView()
        initCameraProvider()
        bindClickListeners()
    }

    override fun onTabSelected(i: Int) {
        pageMode = i
        refreshModeView()
        if (i == 0) {
            AdStatsReporter.onPageShow("文档扫描单页拍摄页")
        } else {
            AdStatsReporter.onPageShow("文档扫描多页拍摄页")
        }
    }

    /**
     * Sets the controls for the current function type. In multi-page document mode with, say,
     * three photos, it shows photoPaths[2] as the thumbnail and the count "3"; in single-page
     * mode, or while the list is empty, the thumbnail container stays hidden.
     */
    private fun refreshModeView() {
        if (scanMode == FunctionType.ONE_CODE.code) {
            binding.tabLayout.visibility = View.VISIBLE
            if (pageMode > 0 && photoPaths.isNotEmpty()) {
                binding.ivMorePhoto.loadImage(File(photoPaths[photoPaths.size - 1]))
                binding.tvMorePhotoCount.text = "${photoPaths.size}"

                binding.clMorePhotoContainer.visibility = View.VISIBLE
            } else {
                binding.clMorePhotoContainer.visibility = View.GONE
            }
        } else if (scanMode == FunctionType.TWO_CODE.code) {
            binding.clIdCard.visibility = View.VISIBLE
            if (imageCaptureOne) {
                binding.ivIdCardFront.visibility = View.VISIBLE
                binding.ivIdCardReverse.visibility = View.GONE
                binding.tvIdentifyDesc.text = resources.getString(R.string.identify_front_desc)
            } else {
                binding.ivIdCardFront.visibility = View.GONE
                binding.ivIdCardReverse.visibility = View.VISIBLE
                binding.tvIdentifyDesc.text = resources.getString(R.string.identify_reverse_desc)
            }
        } else if (scanMode == FunctionType.THREE_CODE.code) {
            // Translation mode shows a spinner in the title bar instead of mode tabs;
            // onFinishScanClick dismisses it.
            binding.titleBar.initSpinner(0, 1) {
                it.setLifecycleOwner(this)
            }
        }
    }

    private fun bindClickListeners() {
        //拍照按钮
        val cameraBtn = binding.ivCameraBtn
        // Each button listener is given both the view and this activity, so it can block taps on
        // the view and change private state such as clickAction.
        cameraBtn.setOnClickListener(CameraBtnClickListener(cameraBtn, this))
        //翻转按钮
        val reversalBtn = binding.ivReversalBtn
        reversalBtn.setOnClickListener(ReversalBtnClickListener(reversalBtn, this))
        //相册按钮
        val photoBtn = binding.clPhoto
        photoBtn.setOnClickListener(PhotoClickListener(photoBtn, this))

        binding.previewView.setOnClickListener {
            onFinishScanClick()
        }
        val morePhotoContainer = binding.clMorePhotoContainer
        morePhotoContainer.setOnClickListener(MorePhotoClickListener(morePhotoContainer, this))
    }

    /**
     * Called before gallery picks, before any permitted action and on taps on the preview.
     */
    private fun onFinishScanClick() {
        // The spinner exists only in THREE_CODE mode, where it is dismissed. This runs before every
        // action and on preview taps.
        if (scanMode == FunctionType.THREE_CODE.code) {
            binding.titleBar.dismissSpinner()
        }
    }

    /**
     * 请求相机权限
     */
    private fun requestCameraPermissions() {
        val permission =
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        // PermissionX shows the rationale dialog for denied permissions through
        // onExplainRequestReason and reports the final result to onCameraPermissionResult.
        PermissionX.init(this)
            .permissions(permission.toList())
            .onExplainRequestReason { scope, deniedList ->
                showDeniedDialog(scope, deniedList)
            }
            .request { allGranted, grantedList, deniedList ->
                onCameraPermissionResult(allGranted, grantedList, deniedList)
            }
    }

    private fun onCameraPermissionResult(
        allGranted: Boolean,
        grantedList: List<String>,
        deniedList: List<String>
    ) {
        // After a grant the camera is bound again. Only the gallery action is started from here;
        // after a capture or flip tap the user taps again. Any denial closes the screen.
        if (allGranted) {
            // 权限申请成功，执行相应逻辑
            initCameraProvider()
            if (clickAction == 2) {
                pickFromGallery()
            }
        } else {
            // 权限申请失败，处理相应逻辑
            finish()
        }
    }

    /**
     * 初始化相机
     */
    private fun initCameraProvider() {
        // The provider is delivered asynchronously, and the listener runs on the main thread,
        // where binding to this activity's lifecycle takes place. This runs at start, on each lens
        // flip and after permissions are granted.
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener({
            cameraProvider = cameraProviderFuture.get()
            bindCamera()
        }, ContextCompat.getMainExecutor(this))
    }

    /**
     * 绑定相机
     */
    private fun bindCamera() {
        try {
            // Clears earlier use cases first, so that binding again after a lens flip does not add
            // to the use cases already bound.
            cameraProvider?.unbindAll()
            val ratio = AspectRatioHelper.getAspectRatio(this)
            // The preview may not be attached to a display yet, in which case the rotation falls
            // back to ROTATION_0.
            val rotation = binding.previewView.display?.rotation ?: Surface.ROTATION_0
            val preview = Preview.Builder()
                .setTargetAspectRatio(ratio)
                .setTargetRotation(rotation)
                .build()
            // Preview and capture share one aspect ratio and rotation, so the saved picture has
            // the framing shown on screen.
            imageCapture = ImageCapture.Builder()
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                .setTargetAspectRatio(ratio)
                .setTargetRotation(rotation)
                .build()
            val cameraSelector = CameraSelector.Builder()
                .requireLensFacing(if (useFrontCamera) CameraSelector.LENS_FACING_FRONT else CameraSelector.LENS_FACING_BACK)
                .build()
            preview.setSurfaceProvider(binding.previewView.surfaceProvider)
            cameraProvider?.bindToLifecycle(this, cameraSelector, preview, imageCapture)
        } catch (e: Exception) {
            ToastHelper.show("相机启动失败")
            CrashReport.postCatchedException(e)
        }
    }

    private fun toggleCamera() {
        // Switches the lens and rebinds, since the selector is only read inside bindCamera.
        useFrontCamera = !useFrontCamera
        initCameraProvider()
    }

    private fun takePhoto() {
        // The target file is chosen before capture, and the same path is handed on once CameraX
        // reports that the image has been saved.
        val filePath = FileHelper.createPhotoPath()
        val outputOptions = ImageCapture.OutputFileOptions.Builder(File(filePath)).build()
        imageCapture?.takePicture(
            outputOptions,
            ContextCompat.getMainExecutor(this),
            object : ImageCapture.OnImageSavedCallback {
                override fun onError(exc: ImageCaptureException) {
                    // Falls back to a fixed text when the exception has no message.
                    ToastHelper.show(exc.message ?: "拍照失败")
                    CrashReport.postCatchedException(exc)
                }

                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    onPhotoCaptured(filePath)
                }
            })
    }

    private fun pickFromGallery() {
        onFinishScanClick()
        GalleryHelper
            .pickImages(this, pageMode == 0) {
                if (scanMode == FunctionType.TWO_CODE.code) {
                    onPhotoCaptured(it[0])
                } else {
                    photoPaths.clear()
                    photoPaths.addAll(it)
                    finishWithResult()
                }
            }
    }

    /**
     * Sends a new photo path through the flow for the current function type. A function type not
     * listed here leaves the path unused.
     */
    private fun onPhotoCaptured(path: String) {
        when (scanMode) {
            FunctionType.ONE_CODE.code -> {
                if (pageMode > 0) {
                    // 多页模式
                    if (photoPaths.size < 10) {
                        photoPaths.add(path)
                        refreshModeView()
                    } else {
                        ToastHelper.show("已经到拍摄照片最大张数")
                    }
                } else {
                    // 单页模式
                    photoPaths.add(path)
                    finishWithResult()
                }
                // After the first document photo the mode tabs are hidden, so a batch cannot
                // switch between single and multi-page mode.
                binding.tabLayout.visibility = View.GONE
            }

            FunctionType.TWO_CODE.code -> {
                // Example: the front shot gives one path and switches the guide to the back side;
                // the back shot adds a second path and finishes with both.
                photoPaths.add(path)
                if (imageCaptureOne) {
                    imageCaptureOne = false
                    refreshModeView()
                } else {
                    finishWithResult()
                }
            }

            FunctionType.THREE_CODE.code, FunctionType.FOUR_CODE.code -> {
                photoPaths.add(path)
                finishWithResult()
            }
        }
    }

    /**
     * 完成拍摄，进入生成页面
     */
    private fun finishWithResult() {
        // The model is built from photoPaths before the list is cleared, so the clear comes last.
        finish()
        RealPhotoGeneratingActivity.launch(createApiModel(), 3, useFrontCamera)
        photoPaths.clear()
    }

    /**
     * Bundles the collected paths with the source and target languages from LanguageConfig.
     */
    private fun createApiModel() =
        ApiCommonModel(
            photoPaths,
            LanguageConfig.getSourceLanguage(),
            LanguageConfig.getTargetLanguage()
        )

    override fun onResume() {
        super.onResume()
        // Runs on every resume, but the per-type flags ensure that the dialog appears only on the
        // first visit.
        showFunctionDialogIfNeeded()
        if (scanMode == FunctionType.ONE_CODE.code) {
            AdStatsReporter.onPageShow("文档扫描单页拍摄页")
        } else if (scanMode == FunctionType.TWO_CODE.code) {
            AdStatsReporter.onPageShow("证件扫描拍摄页")
        } else if (scanMode == FunctionType.THREE_CODE.code) {
            AdStatsReporter.onPageShow("拍照翻译拍摄页")
        } else if (scanMode == FunctionType.FOUR_CODE.code) {
            AdStatsReporter.onPageShow("提取文字拍摄页")
        }
    }

    /**
     * 每个功能首次进入时展示功能弹窗
     */
    private fun showFunctionDialogIfNeeded() {
        // Reads the type again from FunctionTypeManager instead of the field. Each branch reads a
        // flag that defaults to true and then stores false, so the first call for a type returns
        // true and every later call returns false.
        val scanMode = FunctionTypeManager.getCurrentType()
        val showDialog =
            if (scanMode == FunctionType.ONE_CODE.code) {
                // 文档扫描
                val result = ConfigStore.getInstance().getBoolean("is_function_scan_text", true)
                ConfigStore.getInstance().put("is_function_scan_text", false)
                result
            } else if (scanMode == FunctionType.TWO_CODE.code) {
                // 证件处理
                val result = ConfigStore.getInstance().getBoolean("is_function_id_card", true)
                ConfigStore.getInstance().put("is_function_id_card", false)
                result
            } else if (scanMode == FunctionType.THREE_CODE.code) {
                // 翻译文本
                val result = ConfigStore.getInstance().getBoolean("is_function_translate", true)
                ConfigStore.getInstance().put("is_function_translate", false)
                result
            } else {
                // 提取文本
                val result = ConfigStore.getInstance().getBoolean("is_function_get_text", true)
                ConfigStore.getInstance().put("is_function_get_text", false)
                result
            }
        
        if (showDialog) {
            RealFunctionDialog().show(supportFragmentManager, "RealFunctionDialog")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A successful return from the photo review screen discards the collected batch, and the
        // refresh then hides the thumbnail container.
        if (resultCode == RESULT_OK && requestCode == this.requestCode) {
            photoPaths.clear()
            refreshModeView()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Same first-exit marking as the title bar back button.
        if (!ConfigStore.getInstance().getBoolean("is_not_new_people")) {
            ConfigStore.getInstance()
                .put("is_not_new_people", true)
            ConfigStore.getInstance()
                .put("not_show_interstitial_flag", true)
            finish()
        }
    }

    override fun onPageRelease() {
        PageStateManager.release()
    }

    override fun initData() {}

    private fun showDeniedDialog(scope: ExplainScope, deniedList: List<String>) {
        // Message of the rationale dialog that PermissionX shows for permissions the user denied.
        val message = getString(com.caltano.common.R.string.permission_camera_self)
        val dialog = PermissionRationaleDialog(message, deniedList)
        scope.showRequestReasonDialog(dialog)
    }

    class MorePhotoClickListener(val button: View, val activity: RealCameraActivity) : View.OnClickListener {
        override fun onClick(view: View?) {
            // This listener and the three below turn clicks off for 1000 ms after a tap, so that
            // quick repeated taps cannot open screens or start captures twice.
            button.isClickable = false
            LookMorePhotoActivity.start(
                activity, activity.createApiModel(),
                activity.useFrontCamera, activity.requestCode
            )
            button.postDelayed({ button.isClickable = true }, 1000L)
        }
    }

    class PhotoClickListener(val button: View, val activity: RealCameraActivity) : View.OnClickListener {
        override fun onClick(view: View?) {
            button.isClickable = false
            // On API levels above S_V2 the gallery pick goes through the permission check with
            // action 2; on older levels it opens directly without a check.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                activity.clickAction = 2
                activity.checkPermissionAndCapture()
            } else {
                activity.pickFromGallery()
            }

            button.postDelayed({ button.isClickable = true }, 1000L)
        }
    }

    class ReversalBtnClickListener(val button: View, val activity: RealCameraActivity) : View.OnClickListener {
        override fun onClick(view: View?) {
            button.isClickable = false
            activity.clickAction = 1
            activity.checkPermissionAndCapture()

            button.postDelayed({ button.isClickable = true }, 1000L)
        }
    }

    class CameraBtnClickListener(val button: View, val activity: RealCameraActivity) : View.OnClickListener {
        override fun onClick(view: View?) {
            button.isClickable = false
            activity.clickAction = 0
            activity.checkPermissionAndCapture()

            button.postDelayed({ button.isClickable = true }, 1000L)
        }
    }

    /**
     * 检查权限并处理相应操作
     */
    private fun checkPermissionAndCapture() {
        // Camera and both storage permissions must all be granted before the action stored in
        // clickAction runs.
        val hasAllPermissions =
            PermissionX.isGranted(
                this,
                Manifest.permission.CAMERA
            ) && PermissionX.isGranted(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) && PermissionX.isGranted(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )

        if (hasAllPermissions) {
            // 已有所有权限，直接执行操作
            onFinishScanClick()
            // 0 captures, 1 switches the lens, 2 opens the gallery; any other value does nothing.
            when (clickAction) {
                0 -> takePhoto()
                1 -> {
                    toggleCamera()
                }
                2 -> {
                    pickFromGallery()
                }
            }
        } else {
            // 权限不足，弹出权限请求对话框
            val message = getString(com.caltano.common.R.string.permission_store_camera)
            // Confirming starts the PermissionX request; cancelling closes the screen, and on the
            // first visit the first-visit flags are stored before it closes.
            val dialog = PermissionDialog(message, object : PermissionDialog.Listener {
                override fun onConfirm() {
                    // 用户同意后请求权限
                    requestCameraPermissions()
                }

                override fun cancel() {
                    if (!ConfigStore.getInstance().getBoolean("is_not_new_people")) {
                        ConfigStore.getInstance()
                            .put("is_not_new_people", true)
                        ConfigStore.getInstance()
                            .put("not_show_interstitial_flag", true)
                        finish()
                    }
                    finish()
                }
            })
            dialog.show(supportFragmentManager, "PermissionDialog")
        }
    }
}
