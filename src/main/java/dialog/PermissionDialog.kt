package dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.caltano.sao.R

/**
 * Asks before the system permission request: shows why (message), confirm goes on to the request,
 * cancel lets the caller give up.
 */
class PermissionDialog(
    private val message: String = "",
    private val listener: Listener? = null
) : DialogFragment() {

    interface Listener {
        fun onConfirm()
        fun cancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
        isCancelable = false
        // Recreated by the system without its listener: nothing could answer it.
        if (listener == null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_permission, container, false)
        view.findViewById<TextView>(R.id.tv_content).text = message
        view.findViewById<View>(R.id.tv_confirm).setOnClickListener {
            dismiss()
            listener?.onConfirm()
        }
        view.findViewById<View>(R.id.tv_cancel).setOnClickListener {
            dismiss()
            listener?.cancel()
        }
        return view
    }
}
