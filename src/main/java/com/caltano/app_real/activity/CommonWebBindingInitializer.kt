package com.caltano.app_real.activity

import android.app.Activity
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import com.caltano.app_real.databinding.ActivityRealPaymentBinding

class CommonWebBindingInitializer(private val activity: Activity) : () -> ViewBinding {

    /**
     * Runs once through lazy. Touching binding inflates the payment layout and replaces the
     * activity's content view with its root.
     */
    override fun invoke(): ViewBinding {
        val inflater = activity.layoutInflater
        // The binding's inflate method is looked up by name
        val result =
            ActivityRealPaymentBinding::class.java
                .getMethod("inflate", LayoutInflater::class.java)
                .invoke(null, inflater)
                ?: throw NullPointerException("null cannot be cast to non-null type com.caltano.app_real.databinding.ActivityRealPaymentBinding")
        // A null reflective result throws above; any other binding type throws ClassCastException
        // here.
        val binding = result as ActivityRealPaymentBinding
        activity.setContentView(binding.root)
        return binding
    }
}
