package ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.caltano.sao.R

/**
 * Asks whether to leave the photo review and discard the photos taken (layout dialog_more_photo).
 */
class SplashDialog(private val callback: Callback? = null) : DialogFragment() {

    interface Callback {
        fun onConfirm()
        fun cancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
        // Recreated by the system without its callback: nothing could answer it.
        if (callback == null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_more_photo, container, false)
        view.findViewById<View>(R.id.tv_confirm).setOnClickListener {
            dismiss()
            callback?.onConfirm()
        }
        view.findViewById<View>(R.id.tv_cancel).setOnClickListener {
            dismiss()
            callback?.cancel()
        }
        return view
    }
}
