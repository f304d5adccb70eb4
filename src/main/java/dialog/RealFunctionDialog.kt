/*
 * Chooses the title and text from the function that FunctionTypeManager holds when the view is
 * built. The start button only closes the dialog.
 */
package dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.caltano.sao.R
import constant.FunctionType
import manager.FunctionTypeManager

/**
 * Shown on the first visit of a camera function: what the current function does and how to shoot.
 */
class RealFunctionDialog : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate, before the dialog exists, so the dialog is built without a title bar.
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_real_function, container, false)
        // Codes 1 to 3 each have their own pair; every other code, such as 4 or 11, gets the
        // photo_get_text pair.
        val (title, content) = when (FunctionTypeManager.getCurrentType()) {
            FunctionType.ONE_CODE.code -> R.string.photo_scan_text to R.string.photo_scan_text_content
            FunctionType.TWO_CODE.code -> R.string.photo_id_card to R.string.photo_id_card_content
            FunctionType.THREE_CODE.code -> R.string.photo_translate to R.string.photo_translate_content
            else -> R.string.photo_get_text to R.string.photo_get_text_content
        }
        view.findViewById<TextView>(R.id.tv_title).setText(title)
        view.findViewById<TextView>(R.id.tv_content).setText(content)
        // Tapping start only dismisses the dialog; no caller is told.
        view.findViewById<View>(R.id.tv_start).setOnClickListener { dismiss() }
        return view
    }
}
