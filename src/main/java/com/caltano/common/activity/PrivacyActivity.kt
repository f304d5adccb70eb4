/*
 * Shows one of three fixed texts picked by an int extra: the type indexes parallel title and
 * content resource arrays, and start passes the type in the intent.
 */
package com.caltano.common.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.caltano.common.R

/** Service terms (type 0), privacy policy (1) or contact (2), as plain text. */
class PrivacyActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy)
        // A missing extra gives 0 and out-of-range values are clamped: type 5 shows 2 and -1 shows
        // 0, so the arrays are never indexed out of bounds.
        val type = intent.getIntExtra(EXTRA_TYPE, 0).coerceIn(0, 2)
        findViewById<TextView>(R.id.tv_title).setText(TITLES[type])
        findViewById<TextView>(R.id.tv_content).setText(CONTENTS[type])
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
    }

    companion object {
        private const val EXTRA_TYPE = "type"
        /**
         * Same order as CONTENTS.
         */
        private val TITLES = intArrayOf(R.string.privacy_service_title, R.string.privacy_policy_title, R.string.privacy_contact_title)
        private val CONTENTS = intArrayOf(R.string.privacy_service_content, R.string.privacy_policy_content, R.string.privacy_contact_content)

        @JvmStatic
        fun start(type: Int, activity: Activity) =
            activity.startActivity(Intent(activity, PrivacyActivity::class.java).putExtra(EXTRA_TYPE, type))
    }
}
