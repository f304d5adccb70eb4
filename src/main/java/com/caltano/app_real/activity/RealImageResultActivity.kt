/*
 * Shows the scan result images in a pager with an n/N counter, saves every image to the album on
 * request, opens the current one full screen, and leaves for the main or camera screen. The path
 * list is copied from PhotoStore once in initView, and the pager adapter and the counter both read
 * that copy.
 */
package com.caltano.app_real.activity

import adapter.PhotoPagerAdapter
import android.content.Intent
import android.graphics.BitmapFactory
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.Utils
import com.caltano.app_real.databinding.ActivityRealImageResultBinding
import com.caltano.common.ui.base.BaseActivity
import util.ImageProcessor
import util.PhotoStore
import utils.ToastHelper

/**
 * Result of document and ID scans: the images of PhotoStore.paths paged with "n/N", saved to the
 * album or opened big.
 */
class RealImageResultActivity : BaseActivity() {
    /**
     * Inflating on first access also sets the content view, so the first use in initView installs
     * the layout.
     */
    private val binding by lazy {
        ActivityRealImageResultBinding.inflate(layoutInflater).also { setContentView(it.root) }
    }
    private val paths = ArrayList<String>()

    override fun initView() {
        paths.addAll(PhotoStore.paths)
        binding.viewPager.adapter = PhotoPagerAdapter(paths)
        binding.viewpagerIndex.text = "1/${paths.size}"
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Positions are zero-based: page 2 of 5 shows 3/5.
                binding.viewpagerIndex.text = "${position + 1}/${paths.size}"
            }
        })
        binding.tvSave.setOnClickListener {
            // Every result image goes to the album.
            var saved = 0
            paths.forEach { path -> ImageProcessor.exportImage(this, path) { ok -> if (ok) saved++ } }
            // Success needs the ok count to equal the path count when the toast runs; with no
            // paths, 0 equals 0.
            ToastHelper.show(if (saved == paths.size) "已保存到相册" else "保存失败")
        }
        binding.tvSeeBig.setOnClickListener {
            val path = paths.getOrNull(binding.viewPager.currentItem) ?: return@setOnClickListener
            BitmapFactory.decodeFile(path)?.let { RealBigImageActivity.start(it) }
        }
        binding.ivGoHome.setOnClickListener {
            finish()
            RealMainActivity.start()
        }
        binding.tvToCamera.setOnClickListener {
            finish()
            RealCameraActivity.start()
        }
    }

    companion object {
        fun launch() {
            ActivityUtils.startActivity(Intent(Utils.getApp(), RealImageResultActivity::class.java))
        }
    }
}
