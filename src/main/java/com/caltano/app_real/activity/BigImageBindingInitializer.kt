package com.caltano.app_real.activity

import android.app.Activity
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import com.caltano.app_real.databinding.ActivityRealBigImageBinding

class BigImageBindingInitializer(private val activity: Activity) : () -> ViewBinding {

    /**
     * Runs once through lazy. It inflates with the activity's inflater and makes the root the
     * content view before returning the binding.
     */
    override fun invoke(): ViewBinding {
        val inflater = activity.layoutInflater
        // The binding's inflate method is looked up by name
        val result =
            ActivityRealBigImageBinding::class.java
                .getMethod("inflate", LayoutInflater::class.java)
                .invoke(null, inflater)
                ?: throw NullPointerException("null cannot be cast to non-null type com.caltano.app_real.databinding.ActivityRealBigImageBinding")
        // A null reflective result throws above; any other binding type throws ClassCastException
        // here.
        val binding = result as ActivityRealBigImageBinding
        activity.setContentView(binding.root)
        return binding
    }
}
