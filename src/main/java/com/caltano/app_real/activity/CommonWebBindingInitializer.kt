/*
 * Used as a lazy initializer, it inflates the payment layout, installs its root as the activity's
 * content view and returns the binding.
 */
package com.caltano.app_real.activity

import android.app.Activity
import com.caltano.app_real.databinding.ActivityRealPaymentBinding

class CommonWebBindingInitializer(private val activity: Activity) : () -> ActivityRealPaymentBinding {

    override fun invoke(): ActivityRealPaymentBinding {
        val binding = ActivityRealPaymentBinding.inflate(activity.layoutInflater)
        activity.setContentView(binding.root)
        return binding
    }
}
