/*
 * Fills the permission layout, with its list row shown, in onCreateView and keeps that view, so
 * the button getters can hand PermissionX the confirm and cancel views. The denied list is handed
 * back unchanged as the permissions to request.
 */
package dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.caltano.sao.R
import com.permissionx.guolindev.dialog.RationaleDialogFragment

/**
 * PermissionX's rationale dialog after a denial: the message and the denied permissions; PermissionX
 * requests them again on the positive button and gives up on the negative one.
 */
class PermissionRationaleDialog(
    private val message: String = "",
    private val deniedList: List<String> = emptyList()
) : RationaleDialogFragment() {
    private var content: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_permission, container, false)
        view.findViewById<TextView>(R.id.tv_content).text = message
        view.findViewById<TextView>(R.id.tv_list).apply {
            visibility = View.VISIBLE
            // Each permission becomes a label and repeats are dropped, so READ_ and
            // WRITE_EXTERNAL_STORAGE give a single 存储 line.
            text = deniedList.map { label(it) }.distinct().joinToString("\n")
        }
        content = view
        return view
    }

    /**
     * Any other permission shows its text after the last dot; android.permission.RECORD_AUDIO
     * shows as RECORD_AUDIO.
     */
    private fun label(permission: String) = when {
        permission.endsWith("CAMERA") -> "相机"
        permission.endsWith("EXTERNAL_STORAGE") -> "存储"
        else -> permission.substringAfterLast('.')
    }

    /**
     * Needs onCreateView to have run first; before that, content is null and this throws.
     */
    override fun getPositiveButton(): View = content!!.findViewById(R.id.tv_confirm)

    override fun getNegativeButton(): View? = content?.findViewById(R.id.tv_cancel)

    override fun getPermissionsToRequest(): List<String> = deniedList
}
