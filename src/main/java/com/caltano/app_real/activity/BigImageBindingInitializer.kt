/*
 * Inflates the big image layout with the activity's inflater, makes its root the content view and
 * returns the binding for lazy delegation.
 */
package com.caltano.app_real.activity

import android.app.Activity
import com.caltano.app_real.databinding.ActivityRealBigImageBinding

class BigImageBindingInitializer(private val activity: Activity) : () -> ActivityRealBigImageBinding {

    override fun invoke(): ActivityRealBigImageBinding {
        val binding = ActivityRealBigImageBinding.inflate(activity.layoutInflater)
        activity.setContentView(binding.root)
        return binding
    }
}
