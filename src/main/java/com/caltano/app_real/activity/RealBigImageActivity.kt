/*
 * Shows one bitmap full screen with a back view that finishes the activity. start wraps the bitmap
 * in a RealBitmapBinder inside the intent extras. initView unwraps it, keeps it in the bitmap
 * field and sets it on the image view.
 */
package com.caltano.app_real.activity

import utils.RealBitmapBinder
import com.caltano.app_real.databinding.ActivityRealBigImageBinding
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.Utils
import com.caltano.common.ui.base.BaseActivity

class RealBigImageActivity : BaseActivity() {

    // Inflated and set as content view on first access
    val binding: ActivityRealBigImageBinding by lazy(BigImageBindingInitializer(this))
    var bitmap : Bitmap? = null

    companion object {
        fun start(bitmap: Bitmap) {
            val intent = Intent(Utils.getApp(), RealBigImageActivity::class.java)
            val bundle = Bundle()
            // Putting the bitmap in a binder extra means it is not written into the intent as a
            // parcel.
            bundle.putBinder("imgBitmap", RealBitmapBinder(bitmap))
            intent.putExtras(bundle)
            ActivityUtils.startActivity(intent)
        }
    }

    override fun initView() {
        //获取Activity传过来的参数
        val bundle = intent.extras
        // Requires the extra put by start, because the cast throws if the bundle or the binder is
        // missing.
        val binder = bundle?.getBinder("imgBitmap") as RealBitmapBinder
        bitmap = binder.getBitmap()
        binding.ivImage.setImageBitmap(bitmap)
        binding.backView.setOnClickListener {
            finish()
        }
    }

    override fun initData() {
    }
}
