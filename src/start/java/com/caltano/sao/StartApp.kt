/*
 * ConfigStore's hosts and page URLs all point at the port StubServer.start returns, asked for
 * through the "port" system property with 8089 as the default. Every request the app makes during
 * the run therefore reaches that server.
 */
package com.caltano.sao

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltano.sao.activity.SplashActivity
import core.ConfigStore
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The README's start command (`mvn -B test -Dtest=StartApp`), not a test: starts the stand-in
 * server from stubs/, then the app from its launcher activity under Robolectric as Android would,
 * follows the activities it starts and prints the screen it reaches (visible text and a PNG).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val port = StubServer.start(Integer.getInteger("port", 8089))
        ConfigStore.put("vision_host", "http://localhost:$port")
        ConfigStore.put("tencent_host", "localhost:$port")
        ConfigStore.put("api_host", "http://localhost:$port")
        ConfigStore.put("isPayUrlA", "http://localhost:$port/pay/a.html")
        ConfigStore.put("isPayUrlB", "http://localhost:$port/pay/b.html")
        ConfigStore.put("refund_url", "http://localhost:$port/refund.html")
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClass(RuntimeEnvironment.getApplication(), SplashActivity::class.java)
        var screen: Activity = Robolectric.buildActivity(SplashActivity::class.java, launcher).setup().get()
        println("started ${screen.javaClass.name}")
        // Runs twenty rounds of one simulated second each. A round whose looper work starts no
        // activity is skipped, not ended, so an activity started late in the 20 seconds is still
        // followed. Each new activity is set up while earlier ones stay alive, and screen ends as
        // the last one built.
        repeat(20) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            // nextStartedActivity removes the intent it returns, so each start is built only once.
            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return@repeat
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(next.component!!.className) as Class<Activity>
            screen = Robolectric.buildActivity(type, next).setup().get()
            println("started ${screen.javaClass.name}")
        }
        // Runs whatever is still queued so pending posts finish before the views are read.
        ShadowLooper.idleMainLooper()
        val root = screen.window.decorView
        println("screen reached: ${screen.javaClass.name}")
        println("visible text: " + texts(root).joinToString(" | "))
        val png = File(System.getProperty("user.dir"), "target/start-screen.png")
        png.parentFile.mkdirs()
        // Bitmap.createBitmap rejects a zero width or height, so an unmeasured root still gives a
        // 1×1 image.
        val bitmap = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: $png")
    }

    /**
     * Walks the views depth-first in child order. A hidden view drops its whole subtree, and
     * TextView subclasses such as buttons count as text.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
