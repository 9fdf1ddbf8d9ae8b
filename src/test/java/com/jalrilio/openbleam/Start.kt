package com.jalrilio.openbleam

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import backend.Backend
import com.jalrilio.openbleam.features.utils.AppUtils
import com.jalrilio.www.reader.R
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * The start command, not a test (surefire's default name patterns leave it out):
 *   mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false [-Dstart.uri=fusion://scan?ubcode=JL0000000101]
 * With the backend stand-in up, Robolectric creates the app's Application from the manifest; the
 * launcher activity starts (or, given start.uri, that link is sent as a VIEW intent, as another app
 * would, to an app opened before), and the activities the app starts are followed. Each screen is
 * left as target/start/NN-<Activity>[-<destination>].png, with its visible texts in a .txt.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
class Start : AppTestBase() {

    /** The stand-in is up before the Application is created, so the app's own start-up calls reach it. */
    @get:Rule
    val backend = object : ExternalResource() {
        override fun before() = Backend.start()
    }

    private val out = File("target/start")
    private var count = 0

    @Test
    fun start() {
        out.deleteRecursively()
        out.mkdirs()
        // The user allows the camera and location when asked.
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION)
        val uri = System.getProperty("start.uri").orEmpty()
        if (uri.isNotEmpty()) AppUtils.setFirstLaunch(context)
        var intent: Intent? = if (uri.isEmpty()) context.packageManager.getLaunchIntentForPackage(context.packageName)
        else Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE)
        while (intent != null) {
            val info = context.packageManager.resolveActivity(intent, 0)?.activityInfo
            if (info == null || info.packageName != context.packageName) {
                println("start: not followed (no activity of the app): $intent")
                break
            }
            val activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity::class.java),
                intent.setClassName(info.packageName, info.name)).setup().get()
            settle(activity)
            save(activity)
            // The first launch's home destination: its start button leads on to the main screen.
            activity.takeUnless { it.isFinishing }?.findViewById<View>(R.id.button_home_start)?.let {
                it.performClick()
                settle(activity)
                save(activity)
            }
            intent = shadowOf(context).nextStartedActivity
        }
    }

    /** Gives the screen its time: the main looper and the app's own threads (network, database). */
    private fun settle(activity: Activity) {
        // The system WebView's report that its page has loaded, which Robolectric's WebView never makes.
        fun loaded(v: View) {
            if (v is WebView) v.webChromeClient?.onProgressChanged(v, 100)
            if (v is ViewGroup) for (i in 0 until v.childCount) loaded(v.getChildAt(i))
        }
        shadowOf(Looper.getMainLooper()).idle()
        loaded(activity.window.decorView)
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(100)
        }
    }

    private fun save(activity: Activity) {
        val navigation = (activity as? FragmentActivity)?.supportFragmentManager?.primaryNavigationFragment as? NavHostFragment
        val destination = navigation?.navController?.currentDestination?.let { "-" + activity.resources.getResourceEntryName(it.id) }
        val name = "%02d-%s%s".format(++count, activity.javaClass.simpleName, destination.orEmpty())
        save(name, activity.window.decorView)
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { save("$name-dialog", it.window!!.decorView) }
    }

    private fun save(name: String, view: View) {
        if (view.width > 0 && view.height > 0) {
            val drawn = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(drawn))
            // As a screen shows it: where nothing is drawn (the camera preview has no frames here), black.
            val screen = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            Canvas(screen).apply { drawColor(Color.BLACK) }.drawBitmap(drawn, 0f, 0f, null)
            File(out, "$name.png").outputStream().use { screen.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val texts = mutableListOf<String>()
        fun walk(v: View) {
            if (!v.isShown || !v.getGlobalVisibleRect(Rect())) return
            if (v is TextView && !v.text.isNullOrBlank()) texts += v.text.toString()
            else if (!v.contentDescription.isNullOrBlank()) texts += "[${v.contentDescription}]"
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(view)
        File(out, "$name.txt").writeText(texts.joinToString("\n", postfix = "\n"))
        println("start: $name\n" + texts.joinToString("") { "  $it\n" })
    }
}
