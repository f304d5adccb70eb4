/*
 * Opens the mine tab and clicks each of three rows. For each, it builds PrivacyActivity from the
 * intent the click started and compares its title and content with the expected string resources.
 * It then does the same for About. The About version line is formatted from the package's
 * versionName, and its back button must finish the page.
 */
package com.caltano.common.activity

import android.view.View
import android.widget.TextView
import com.caltano.app_real.activity.RealMainActivity
import com.caltano.common.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J12: the mine rows open the service terms (0), privacy policy (1), contact (2) and About, each with its text. */
@RunWith(RobolectricTestRunner::class)
class AboutPrivacyActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test fun rowsOpenPagesShowingTheirContent() {
        val main = Robolectric.buildActivity(RealMainActivity::class.java).setup().get()
        main.selectTab(1)
        fun open(row: Int) = main.findViewById<View>(row).performClick().let { shadowOf(app).nextStartedActivity }
        fun text(page: android.app.Activity, id: Int) = page.findViewById<TextView>(id).text.toString()
        val pages = listOf(
            Triple(R.id.clService, R.string.privacy_service_title, R.string.privacy_service_content),
            Triple(R.id.clPrivacy, R.string.privacy_policy_title, R.string.privacy_policy_content),
            Triple(R.id.clConnect, R.string.privacy_contact_title, R.string.privacy_contact_content),
        )
        // Each row is paired with both of its strings, so a row that opens the wrong page type
        // fails on the title.
        for ((row, title, content) in pages) {
            val page = Robolectric.buildActivity(PrivacyActivity::class.java, open(row)).setup().get()
            assertEquals(app.getString(title) to app.getString(content), text(page, R.id.tv_title) to text(page, R.id.tv_content))
        }
        val about = Robolectric.buildActivity(AboutActivity::class.java, open(R.id.clAbout)).setup().get()
        // versionName can be null here; the expected text then formats an empty version.
        val version = app.packageManager.getPackageInfo(app.packageName, 0).versionName ?: ""
        assertEquals(app.getString(R.string.about_version, version), text(about, R.id.tv_version))
        assertEquals(app.getString(R.string.about_content), text(about, R.id.tv_content))
        about.findViewById<View>(R.id.iv_back).performClick()
        assertEquals(true, about.isFinishing)
    }
}
