/*
 * Exercises the scanner page of the main navigation activity with its camera, its cover web view
 * and the test backend. Each test calls open, which grants chosen permissions and waits for the
 * standard camera to hold a session. The activity, camera and view properties are re-read on every
 * access, so they always reflect the latest controller and session. Frames, splash events and
 * cover taps are injected, then the test idles until an outcome appears. Outcomes checked include
 * detection turning off, JavaScript reaching the cover, a started activity, a fragment or a
 * notification.
 */
package com.jalrilio.openbleam.features.scanner

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.CAMERA
import android.content.Intent
import android.hardware.Camera
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.Backend
import com.jalrilio.mdk.JalrilioScanner
import com.jalrilio.mdk.cassandra.Cassandra
import com.jalrilio.mdk.cassandra.camera.CameraSide
import com.jalrilio.mdk.cassandra.camera.standard.StandardCamera
import com.jalrilio.mdk.tag.Bleam
import com.jalrilio.mdk.uv.JalrilioView
import com.jalrilio.openbleam.AppTestBase
import com.jalrilio.openbleam.app.nav.MainNavigationActivity
import com.jalrilio.openbleam.features.auth.AuthenticationActivity
import com.jalrilio.openbleam.features.auth.SignOutActivity
import com.jalrilio.openbleam.features.document.DocumentExplorerActivity
import com.jalrilio.openbleam.features.document.DocumentPdfActivity
import com.jalrilio.openbleam.features.event.RxBus
import com.jalrilio.openbleam.features.event.ShowSplashEvent
import com.jalrilio.openbleam.features.list_of.ListOfFeatureActivity
import com.jalrilio.openbleam.features.scanner.ar.ThingCoverActivity
import com.jalrilio.openbleam.features.view.WebViewActivity
import com.jalrilio.openbleam.features.servicebook.ServiceBookActivity
import com.jalrilio.openbleam.features.sniper.SniperImagePickerActivity
import com.jalrilio.openbleam.features.thing.detail.ThingDetailActivity
import com.jalrilio.openbleam.features.thing.list.ThingListActivity
import com.jalrilio.openbleam.features.thing.pair.UnpairActivity
import com.jalrilio.openbleam.features.utils.AppUtils
import com.jalrilio.openbleam.features.view.FusionViewActivity
import com.jalrilio.openbleam.forest.data.FormDataPreviewActivity
import com.jalrilio.openbleam.forest.template.FormTemplateActivity
import com.jalrilio.openbleam.services.scan.OpenBleamScan
import com.karumi.dexter.DexterActivity
import com.jalrilio.www.reader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowCamera

class MainScannerFragmentTest : AppTestBase() {

    /**
     * Set by open; the activity getter throws until then.
     */
    private var controller: ActivityController<MainNavigationActivity>? = null
    private val activity get() = controller!!.get()
    /**
     * Library's current camera cast to StandardCamera, read on each access so switching sides is
     * seen.
     */
    private val camera get() = Cassandra.getCamera() as StandardCamera
    private val view get() = activity.findViewById<JalrilioView>(R.id.jalrilio_view)

    /** Opens the navigation activity as the launcher or a link would, and waits for the camera. */
    private fun open(link: String? = null, vararg granted: String = arrayOf(CAMERA, ACCESS_FINE_LOCATION)) {
        // Only the listed permissions are granted. Without a link the intent is a VIEW with no
        // data, as from the launcher.
        AppUtils.setFirstLaunch(context)
        shadowOf(context).grantPermissions(*granted)
        controller = Robolectric.buildActivity(MainNavigationActivity::class.java, Intent(Intent.ACTION_VIEW, link?.let(Uri::parse))).setup()
        // Without the camera permission no session starts, so there is nothing to wait for.
        if (CAMERA in granted) idleUntil { camera.mCurrent != null }
    }

    /** What the web view reports once container.html has loaded. */
    private fun coverPageLoaded() = shadowOf(view.coverView).webChromeClient.onProgressChanged(view.coverView, 100)

    /**
     * Last JavaScript evaluated in the cover view, or an empty string before any has run.
     */
    private fun cover() = shadowOf(view.coverView).lastEvaluatedJavascript.orEmpty()

    /**
     * Publishes a splash event, then waits for a setCoverContent call that starts with this
     * ubcode. Callers therefore see the cover already filled.
     */
    private fun splash(ubcode: String) {
        RxBus.publish(ShowSplashEvent(ubcode))
        idleUntil { cover().startsWith("setCoverContent('$ubcode'") }
    }

    /** A camera frame, delivered on the camera's thread as the device does. */
    private fun frame() = camera.mCurrent.let { current ->
        camera.mHandler.post { shadowOf(current.camera).invokePreviewCallback(ByteArray(current.frameWidth * current.frameHeight * 3 / 2)) }
    }

    /**
     * Depth-first texts of every TextView under v, in child order; other leaf views add nothing.
     */
    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOfNotNull((v as? TextView)?.text?.toString())

    /**
     * Pops the next started activity, so each call consumes one intent.
     */
    private fun started() = shadowOf(context).nextStartedActivity

    @Test
    fun liveScanStopsAtTheLicenceRefusal() {
        open()
        // The scanner view receives the current session's frames, which are 1280 pixels wide.
        assertSame(view.scannerView, camera.mCurrent.frameCallback)
        assertEquals(1280, camera.mCurrent.frameWidth)
        assertTrue(JalrilioScanner.getInstance().isDetectionEnabled)
        frame()
        // No licence key exists: the detector refuses the session and the scanner turns detection off.
        idleUntil { !JalrilioScanner.getInstance().isDetectionEnabled }
    }

    @Test
    fun permissionsAreAskedWhenOnlyTheCameraIsMissing() {
        open(granted = arrayOf(ACCESS_FINE_LOCATION))
        // With location granted but no camera, Dexter's permission activity is started.
        idleUntil { shadowOf(context).peekNextStartedActivity()?.component?.className == DexterActivity::class.java.name }
    }

    @Test
    fun cameraMenuActsOnTheCameraAndTheCover() {
        open()
        // With no tag seen, the sniper tooltip shows 10 s after the page opened (the menu's buttons close it).
        idleUntil { shadowOf(context).latestPopupWindow?.isShowing == true }
        fun click(id: Int) = activity.findViewById<View>(id).performClick()
        fun shown(id: Int) = activity.findViewById<View>(id).visibility == View.VISIBLE
        // The settings button reveals the flash and front-camera buttons.
        click(R.id.imageView_scanner_settings)
        assertTrue(shown(R.id.imageView_scanner_settings_flash_activate) && shown(R.id.imageView_scanner_settings_camera_front))
        click(R.id.imageView_scanner_settings_flash_activate)
        // Flash changes reach the camera parameters asynchronously, hence the waits.
        idleUntil { camera.mCurrent.camera.parameters.flashMode == Camera.Parameters.FLASH_MODE_TORCH }
        click(R.id.imageView_scanner_settings_flash_disable)
        idleUntil { camera.mCurrent.camera.parameters.flashMode == Camera.Parameters.FLASH_MODE_OFF }
        click(R.id.imageView_scanner_settings_camera_front)
        idleUntil { camera.mCurrent?.side == CameraSide.FRONT }
        // ShadowCamera records the id last opened, which must be the front-facing one.
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId())
        click(R.id.imageView_scanner_settings_camera_back)
        idleUntil { camera.mCurrent?.side == CameraSide.BACK }

        // A splashed cover is cleared by the clear button.
        coverPageLoaded()
        splash("JL0000000101")
        assertTrue(shown(R.id.imageView_splash_clear))
        click(R.id.imageView_splash_clear)
        // The clear button sends closeAll() to the cover as a javascript: URL and hides itself.
        idleUntil { shadowOf(view.coverView).lastLoadedUrl == "javascript:closeAll();" }
        assertFalse(shown(R.id.imageView_splash_clear))

        // The sniper button starts photo mode.
        click(R.id.imageView_scanner_settings)
        click(R.id.imageView_scanner_settings_sniper_mode)
        assertEquals(SniperImagePickerActivity::class.java.name, started().component!!.className)
        // Starting photo mode also disables the photo-mode tooltip.
        assertFalse(activity.findViewById<ScannerActionsView>(R.id.scanner_actions_view).isPhotoModeTooltipEnabled())
    }

    @Test
    fun ubcodeLinkSplashesTheTagsCover() {
        signIn()
        open("fusion://scan?ubcode=JL0000000101")
        coverPageLoaded()
        idleUntil { cover().startsWith("setCoverContent('JL0000000101'") }
        // The scenario's template and design from the store, its bindings and sources computed for the thing.
        assertTrue(cover(), listOf("function render(design, bindings)", "#1565C0", "Pump P-100", "16 bar", "datasheet.pdf").all { it in cover() })
        // Three results are awaited separately because they finish independently. The first is a
        // row in the backend's scans table for this ubcode and the signed-in user. The second is a
        // backend event mentioning the ubcode. The third is the local scan holding the thing.
        idleUntil { Backend.table("scans").any { it["ubcode"] == "JL0000000101" && it["userId"] == "nx:user:jalrilio#alice" } }
        idleUntil { Backend.events().any { "JL0000000101" in it.toString() } }
        // onErrorReturn maps a missing entry to null, so the wait keeps polling instead of
        // throwing.
        idleUntil { OpenBleamScan.getInstance().getByUbcode("JL0000000101").onErrorReturn { null }.blockingGet()?.thing?.name == "Pump P-100" }
    }

    @Test
    fun unknownTagAndUnreachableServerGiveTheFallbackCovers() {
        signIn()
        open()
        coverPageLoaded()
        splash("JL0000009999")
        // cover() is the failure message, so a failed check prints the JavaScript sent.
        assertTrue(cover(), "Tag not recognized" in cover())
        // With the backend stopped, even a known ubcode gets the service-unavailable cover.
        Backend.stop()
        splash("JL0000000102")
        assertTrue(cover(), "Service unavailable" in cover())
        // The unidentified scan is kept in the history.
        idleUntil { OpenBleamScan.getInstance().getByUbcode("JL0000000102").onErrorReturn { null }.blockingGet() != null }
    }

    @Test
    fun businessButtonsFollowTheWorkspacePrivileges() {
        signIn()
        open()
        coverPageLoaded()
        val column = activity.findViewById<ViewGroup>(R.id.layout_scanner_splash_right)
        // Children of the right column except the actions toggle, which are the business buttons.
        fun actions() = (0 until column.childCount).map { column.getChildAt(it) }.filter { it.id != R.id.imageView_scanner_actions }
        // A viewer of the south plant: no action.
        splash("JL0000000104")
        // Waiting for zero buttons would pass at once, so the test sleeps, idles, then asserts
        // none appeared.
        Thread.sleep(500)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(0, actions().size)
        // A technician of the north plant: unpair and detail.
        splash("JL0000000101")
        idleUntil { actions().size == 2 }
        // Button order is unpair, then thing detail, checked through their texts.
        assertEquals(listOf(context.getString(R.string.unpairing_scanner_action), context.getString(R.string.thing_scanner_action)),
            actions().flatMap { texts(it) })
        actions()[0].performClick()
        // Unpair receives the ubcode as its extra, and detail receives the thing id.
        assertEquals("JL0000000101", started().also { assertEquals(UnpairActivity::class.java.name, it.component!!.className) }
            .getStringExtra("ubcode"))
        actions()[1].performClick()
        assertEquals("nx:thing:jalrilio#pump-p100", started().also { assertEquals(ThingDetailActivity::class.java.name, it.component!!.className) }
            .getStringExtra("id"))
    }

    @Test
    fun coverInteractionsReachTheirHandlers() {
        signIn()
        open()
        // Sends the page's interaction for this tag with the given payload, as a tap in the cover
        // would.
        fun tap(payload: String) = view.coverView.onCoverInteraction("JL0000000101", payload)
        val store = "https://jalrilio.platform.example/store/data/document/name"
        // Maps each payload to the screen it must start; pairing and the plain thing list both
        // land in ThingListActivity.
        val screens = linkedMapOf(
            "fusion-internal:view:https://www.example.com" to FusionViewActivity::class.java,
            "$store/manuals/pump-p100.pdf" to DocumentPdfActivity::class.java,
            "fusion://folder?tenant=jalrilio&path=/manuals" to DocumentExplorerActivity::class.java,
            "fusion://form?id=nx:form-template:jalrilio%23inspection" to FormTemplateActivity::class.java,
            "fusion://formdatapreview?id=nx:form-data:jalrilio%23fd-1" to FormDataPreviewActivity::class.java,
            "fusion://thing?id=nx:thing:jalrilio%23pump-p100" to ThingDetailActivity::class.java,
            "fusion://things" to ThingListActivity::class.java,
            "fusion://pairing?ubcode=JL0000000103" to ThingListActivity::class.java,
            "fusion://unpairing?ubcode=JL0000000101" to UnpairActivity::class.java,
            "fusion://servicebook?tenant=jalrilio" to ServiceBookActivity::class.java,
            "fusion://list?title=Docs" to ListOfFeatureActivity::class.java,
            "fusion://webview?url=https://www.example.com" to WebViewActivity::class.java,
            "fusion://signin" to AuthenticationActivity::class.java,
            "fusion://signout" to SignOutActivity::class.java)
        for ((payload, screen) in screens) {
            tap(payload)
            val intent = started()
            // The payload is the failure message, naming the link that was routed wrongly.
            assertEquals(payload, screen.name, intent.component!!.className)
        }
        // Other fusion hosts go to the system, which the manifest's filters route.
        tap("fusion://thing-cover?ubcode=JL0000000101")
        // This intent names no component, so the package manager resolves it against the manifest.
        assertEquals(ThingCoverActivity::class.java.name, context.packageManager.resolveActivity(started(), 0)!!.activityInfo.name)
        tap("tel:+33123456789")
        assertEquals(Intent.ACTION_DIAL, started().action)
        tap("generic:https%3A%2F%2Fshop.example%2Fitem?ref=cover")
        // The generic: prefix is dropped and the rest percent-decoded (%3A%2F%2F becomes "://").
        assertEquals("https://shop.example/item?ref=cover", started().dataString)
        tap("https://www.example.com/page")
        assertEquals("https://www.example.com/page", started().dataString)
        tap("fusion://document/manuals/pump-p100.pdf?tenant=jalrilio")
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // A document link starts no activity; it adds the fragment tagged
        // document_download_fragment instead.
        assertTrue(activity.supportFragmentManager.findFragmentByTag("document_download_fragment") != null)

        // A webhook is called, its progress then result shown in a notification.
        val notifications = shadowOf(context.getSystemService(android.app.NotificationManager::class.java))
        // True when the newest notification's title equals the string; with no notifications,
        // lastOrNull keeps it false.
        fun title(id: Int) = notifications.allNotifications.lastOrNull()?.extras?.getString("android.title") == context.getString(id)
        tap("webhook:$store/welcome.txt")
        idleUntil { title(R.string.webhook_title_success) }
        // A file the store lacks ends in the failure notification.
        tap("webhook:$store/missing.txt")
        idleUntil { title(R.string.webhook_title_fail) }
    }

    @Test
    fun callbackLinkScansThenOpensTheOtherApp() {
        signIn()
        // The callback is a percent-encoded URI template, and the description is shown on screen.
        open("fusion://scan?callback=" + Uri.encode("otherapp://result{?ubcode,thing.uniqueId}") + "&description=Scan%20a%20pump")
        idleUntil { "Scan a pump" in texts(activity.window.decorView) }
        frame()
        // The frame triggers the licence refusal, as in liveScanStopsAtTheLicenceRefusal.
        idleUntil { !JalrilioScanner.getInstance().isDetectionEnabled }
        // The detector refuses before any tag is seen; what the installed resolver does with one:
        val resolver = view.stateMachine.let { it as com.jalrilio.mdk.state.MonoTagStateMachine }.coverResolver
        resolver.resolve(Bleam(0, "JL0000000101", null, null), null)
        // Resolving the tag finishes the activity and starts a chooser for the callback.
        idleUntil { activity.isFinishing }
        val chooser = started()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // {?ubcode,thing.uniqueId} expands to a query of the ubcode and the resolved thing's
        // unique id.
        assertEquals("otherapp://result?ubcode=JL0000000101&thing.uniqueId=SN-P100-001",
            chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.dataString)
    }
}
