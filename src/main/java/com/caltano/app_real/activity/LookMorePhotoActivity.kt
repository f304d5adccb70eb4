/*
 * Shows a swipeable preview of several photo paths carried in a serialized model from the
 * launching intent, with a "position/total" indicator kept in step with the pager. start builds
 * the intent and launches for a result, and initData reads the extras before wiring the pager and
 * buttons, which both rely on the model. The next button hands the model on to the generating
 * screen and closes both this screen and the camera screen. The back action asks for confirmation
 * through a dialog, then reports RESULT_OK and finishes.
 */
package com.caltano.app_real.activity

import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.viewpager2.widget.ViewPager2

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.Utils
import com.caltano.app_real.model.ApiCommonModel
import com.caltano.common.ui.base.BaseActivity

import adapter.PhotoPagerAdapter

import com.caltano.app_real.databinding.ActivityLookMorePhotoBinding

import ui.PhotoPageTransformer
import ui.SplashDialog

class LookMorePhotoActivity : BaseActivity() {
    private var isBackLens = false

    private var apiCommonModel : ApiCommonModel? = null

    // Inflates the binding on first access, then uses it as the content view
    private val binding by lazy {
        ActivityLookMorePhotoBinding.inflate(layoutInflater).also { setContentView(it.root) }
    }

    private var photoPaths: ArrayList<String> = ArrayList()

    override fun initData() {
        // The non-null cast throws when the extra is absent, so this screen expects to be opened
        // through start.
        apiCommonModel = intent.getSerializableExtra("apiCommonModel") as ApiCommonModel
        isBackLens = intent.getBooleanExtra("isBackLens", false)
        binding.titleBar.setStatusBarHeight(true)
        binding.titleBar.setTitle("多张导入")

        photoPaths = apiCommonModel!!.morePhotoFileArray!!

        // The indicator starts on the first page, so three photos show "1/3".
        binding.tvIndicator.text="1/${photoPaths.size}"

        setupViewPager()

        setupNextButton()
    }

    override fun initEvents() {
    }

    private fun setupNextButton() {
        binding.tvNext.setOnClickListener(object : View.OnClickListener {
            val view: View = binding.tvNext
            override fun onClick(v: View?) {
                // Clicking is switched off at once so a quick second tap cannot launch the next
                // screen twice; it is switched back on 1000 ms later.
                view.isClickable = false
                RealPhotoGeneratingActivity.launch(
                    apiCommonModel!!,
                    3,
                    isBackLens
                )
                ActivityUtils.finishActivity(RealCameraActivity::class.java)
                finish()
                view.postDelayed(Runnable { view.isClickable = true }, 1000)
            }
        })

        binding.titleBar.setOnBackListener(this) {
            SplashDialog(object : SplashDialog.Callback {
                override fun onConfirm() {
                    setResult(RESULT_OK)
                    finish()
                }

                override fun cancel() {
                }
            }).show(supportFragmentManager, "SplashDialog")
            true
        }
    }

    private fun setupViewPager() {
        val adapter = PhotoPagerAdapter(photoPaths)

        binding.viewPager.apply {
            val transformer = PhotoPageTransformer()
            transformer.configure(true, true)

            setPageTransformer(transformer)
            this.adapter = adapter
            setCurrentItem(0)
            // ViewPager2 keeps up to three pages on each side of the current one attached.
            offscreenPageLimit = 3
        }

        binding.viewPager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // position counts from zero, so the third of five photos shows "3/5".
                binding.tvIndicator.text="${position + 1}/${photoPaths.size}"
            }
        })
    }

    companion object {
        fun start(
            activity: Activity,
            apiCommonModel: ApiCommonModel,
            isBackLens: Boolean?,
            code: Int
        ) {
            val intent = Intent(Utils.getApp(), LookMorePhotoActivity::class.java)
            intent.putExtra("apiCommonModel", apiCommonModel)
            // A null flag is stored as false, matching the default that initData reads back.
            intent.putExtra("isBackLens", isBackLens ?: false)
            ActivityUtils.startActivityForResult(activity, intent, code)
        }

    }
}
