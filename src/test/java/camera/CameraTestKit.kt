/*
 * Test helpers for the Robolectric camera tests. They grant permissions, write gallery PNGs, click
 * views and dialog buttons, answer permission and picker requests, and record every activity
 * start. Call watchStarts before the activity under test starts anything: it empties the shared
 * `started` list and registers a monitor that keeps a parcel-copied intent for each start, which
 * lastStarted and sentModel later read. answerPermissions and answerGallery each take a pending
 * start-for-result request from the shadow activity, feed a result back, then idle the main looper
 * so the activity's callbacks run before the test asserts.
 */
package camera

import android.Manifest
import android.app.Activity
import android.app.Instrumentation
import android.content.ClipData
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.os.Parcel
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.caltano.app_real.activity.RealCameraActivity
import com.caltano.app_real.model.ApiCommonModel
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowInstrumentation
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/**
 * Shared by the camera tests: permissions, gallery images, and started activities as Android
 * delivers them (extras parcelled at start; Robolectric keeps the caller's objects, which the
 * camera clears right after starting the next screen).
 */
object CameraTestKit {
    /**
     * Action and extra name of the system permission request intent; nextRequest uses the action
     * to tell permission requests apart from other started-for-result intents.
     */
    private const val REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS"
    private const val NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"
    /**
     * grant() gives all three at once, and permission tests set a rationale flag on each one.
     */
    val PERMISSIONS = arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    /**
     * Holds starts from the whole JVM, not only the current test; watchStarts empties it.
     */
    val started = mutableListOf<Intent>()
    private val monitor = object : Instrumentation.ActivityMonitor() {
        // Returning null lets each start go ahead as usual; the monitor only records the intent.
        override fun onStartActivity(intent: Intent): Instrumentation.ActivityResult? {
            // Writing the intent to a Parcel and reading it back from position 0 gives a copy
            // whose extras no longer point at the caller's objects.
            val parcel = Parcel.obtain()
            intent.writeToParcel(parcel, 0)
            parcel.setDataPosition(0)
            // The test class loader lets getSerializableExtra resolve app classes such as
            // ApiCommonModel.
            started += Intent.CREATOR.createFromParcel(parcel).apply { setExtrasClassLoader(CameraTestKit::class.java.classLoader) }
            parcel.recycle()
            return null
        }
    }

    fun watchStarts() {
        started.clear()
        // The same monitor object is added on each call.
        ShadowInstrumentation.getInstrumentation().addMonitor(monitor)
    }

    fun grant() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*PERMISSIONS)

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** A real PNG, as a photo in the user's gallery. */
    fun image(name: String): File = File(RuntimeEnvironment.getApplication().cacheDir, name).also {
        // A 64x48 RGB image written by ImageIO, so the file holds real PNG bytes and has a length
        // above zero.
        ImageIO.write(BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", it)
    }

    /** The camera's capture callback (a capture produces no file under Robolectric). */
    fun capture(camera: RealCameraActivity, path: String) {
        // onPhotoCaptured is not public, so it is called through reflection with the given path.
        RealCameraActivity::class.java.getDeclaredMethod("onPhotoCaptured", String::class.java)
            .apply { isAccessible = true }.invoke(camera, path)
    }

    fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        // Idling after the click runs the work the click posted before the test goes on.
        idle()
    }

    /**
     * The `!!` throws when no fragment has this tag, which happens when the dialog was never
     * shown.
     */
    fun tapDialog(activity: FragmentActivity, tag: String, id: Int) =
        click(activity.supportFragmentManager.findFragmentByTag(tag)!!.requireView(), id)

    private fun click(view: View, id: Int) {
        view.findViewById<View>(id).performClick()
        idle()
    }

    /**
     * Each call to nextStartedActivityForResult pops one request, and popped requests of the other
     * kind are lost. When the queue runs out the sequence ends and `first` throws
     * NoSuchElementException.
     */
    private fun nextRequest(activity: Activity, permissions: Boolean) =
        generateSequence { shadowOf(activity).nextStartedActivityForResult }
            .first { (it.intent.action == REQUEST_PERMISSIONS) == permissions }.intent

    /** Answers the activity's permission request as the system does: all granted or all denied. */
    fun answerPermissions(activity: Activity, granted: Boolean) {
        val request = nextRequest(activity, true)
        // The result arrays are sized from the permission names the activity actually asked for.
        val names = request.getStringArrayExtra(NAMES)!!
        // Granting before the result is delivered means later permission checks see the grant.
        if (granted) grant()
        // For example, three names with granted = false give [DENIED, DENIED, DENIED].
        val results = IntArray(names.size) { if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
            Intent().putExtra(NAMES, names).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results))
        idle()
    }

    /** Answers the picker the activity opened with the given images. */
    fun answerGallery(activity: Activity, vararg files: File) {
        val request = nextRequest(activity, false)
        assertEquals(Intent.ACTION_GET_CONTENT, request.action)
        // The data URI is always the first file, as a single-pick result carries it.
        val data = Intent().setData(Uri.fromFile(files[0]))
        // With two or more files, ClipData also lists every file: the first is the initial item
        // and the rest follow. Three files give three items.
        if (files.size > 1) data.clipData = ClipData.newRawUri("photos", Uri.fromFile(files[0]))
            .apply { files.drop(1).forEach { addItem(ClipData.Item(Uri.fromFile(it))) } }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data)
        idle()
    }

    /**
     * Takes the most recent start of that class and throws NoSuchElementException if there is
     * none.
     */
    fun lastStarted(cls: Class<*>): Intent = started.last { it.component?.className == cls.name }

    /**
     * The cast fails if the intent has no "apiCommonModel" extra.
     */
    fun sentModel(cls: Class<*>) = lastStarted(cls).getSerializableExtra("apiCommonModel") as ApiCommonModel

    /**
     * False both when no fragment has the tag and when the fragment is not added.
     */
    fun dialogShown(activity: FragmentActivity, tag: String) =
        activity.supportFragmentManager.findFragmentByTag(tag)?.isAdded == true
}
