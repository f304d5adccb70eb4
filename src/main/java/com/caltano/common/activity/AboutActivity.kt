/*
 * Fills the about screen with the installed version and description text, and closes on the back
 * button.
 */
package com.caltano.common.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.caltano.common.R

/** The app's name, installed version and a short description. */
class AboutActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        // versionName can be null, so it falls back to an empty string before being formatted into
        // about_version.
        val version = packageManager.getPackageInfo(packageName, 0).versionName ?: ""
        findViewById<TextView>(R.id.tv_version).text = getString(R.string.about_version, version)
        findViewById<TextView>(R.id.tv_content).setText(R.string.about_content)
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
    }
}
