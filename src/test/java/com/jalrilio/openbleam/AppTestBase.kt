package com.jalrilio.openbleam

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.hardware.Camera
import android.net.Uri
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import backend.Backend
import com.jalrilio.openbleam.services.auth.OpenBleamAuth
import com.karumi.dexter.Dexter
import com.jalrilio.mobile.sdk.module.robert.Robert
import com.jalrilio.openbleam.services.auth.OpenBleamUser
import com.jalrilio.openbleam.services.auth.inputs.MeInput
import com.jalrilio.openbleam.services.common.OpenBleamServices
import com.jalrilio.openbleam.services.common.auth.TokenManager
import com.jalrilio.openbleam.services.common.data.AppDatabase
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.TokenRequest
import net.openid.appauth.TokenResponse
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import androidx.test.platform.app.InstrumentationRegistry
import org.robolectric.shadows.ShadowCamera

/**
 * The host's part under Robolectric, shared by every test and by the start command: what Android
 * and the device do for the app before it runs.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {

    protected val context: Application
        get() = RuntimeEnvironment.getApplication()

    /** The activities of this test, by how far each got, so none outlives it (the app's buses are process-wide). */
    private val open = mutableMapOf<Activity, Int>()

    @Before
    fun setUpHost() {
        host(context)
        context.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(a: Activity, b: Bundle?) { open[a] = 1 }
            override fun onActivityStarted(a: Activity) { open[a] = 2 }
            override fun onActivityResumed(a: Activity) { open[a] = 3 }
            override fun onActivityPaused(a: Activity) { open[a] = 2 }
            override fun onActivityStopped(a: Activity) { open[a] = 1 }
            override fun onActivitySaveInstanceState(a: Activity, b: Bundle) {}
            override fun onActivityDestroyed(a: Activity) { open.remove(a) }
        })
    }

    @After
    fun endOfTest() {
        for ((activity, state) in open.entries.reversed()) {
            val instrumentation = InstrumentationRegistry.getInstrumentation()
            runCatching {
                if (state == 3) instrumentation.callActivityOnPause(activity)
                if (state >= 2) instrumentation.callActivityOnStop(activity)
                instrumentation.callActivityOnDestroy(activity)
            }
        }
        runCatching { shadowOf(Looper.getMainLooper()).idle() }
        // The process ends with the test: the next test's Application starts the services afresh, on its own
        // database and with robert's own receiver, and Dexter takes permission requests again (one left
        // unanswered blocks the next).
        OpenBleamServices.sAppContext = null
        Robert::class.java.getDeclaredField("instance").run {
            isAccessible = true
            set(null, null)
        }
        Dexter::class.java.getDeclaredField("instance").run {
            isAccessible = true
            set(null, null)
        }
        OpenBleamServices::class.java.getDeclaredField("sDatabase").run {
            isAccessible = true
            (get(null) as AppDatabase?)?.close()
            set(null, null)
        }
    }

    /** What a completed sign-in leaves behind (AuthenticationActivity): the tenant, the tokens and the user. */
    protected fun signIn(email: String = "alice.martin@example.com"): OpenBleamUser {
        OpenBleamServices.setTenant("jalrilio")
        val issuer = "https://fusion.vendor.example/auth/realms/jalrilio/protocol/openid-connect/"
        val request = TokenRequest.Builder(AuthorizationServiceConfiguration(Uri.parse(issuer + "auth"), Uri.parse(issuer + "token")),
            TokenManager.defaultClientId).setAuthorizationCode("code").setRedirectUri(Uri.parse("fusion://oauth2redirect")).build()
        TokenManager.saveAll(TokenResponse.Builder(request).fromResponseJson(JSONObject(Backend.signIn(email))).build())
        return OpenBleamAuth.getInstance().me(MeInput.withAllTrue()).blockingGet()
    }

    /** Runs the main looper until [done] holds, for work the app hands to its own threads. */
    protected fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    companion object {
        fun host(context: Application) {
            // Robolectric leaves the process name null, which WorkManager reads as a secondary process.
            context.applicationInfo.processName = context.packageName
            // What the manifest's InitializationProvider does (Robolectric runs no provider).
            WorkManagerImpl.setDelegate(null)
            WorkManager.initialize(context, Configuration.Builder().build())
            // The device's back and front cameras, with their preview sizes, focus and flash modes
            // (the shadow's own parameters have none).
            for (facing in listOf(Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT)) {
                ShadowCamera.addCameraInfo(facing, Camera.CameraInfo().also {
                    it.facing = facing
                    it.orientation = if (facing == Camera.CameraInfo.CAMERA_FACING_BACK) 90 else 270
                })
                Camera.open(facing).apply {
                    shadowOf(parameters).apply {
                        initSupportedPreviewSizes()
                        addSupportedPreviewSize(1280, 720)
                        addSupportedPreviewSize(640, 480)
                        setSupportedFocusModes(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO, Camera.Parameters.FOCUS_MODE_AUTO)
                        setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH)
                    }
                    // Its picture sizes and frame rates, which Play services' camera source reads.
                    parameters.set("picture-size-values", "1280x720,640x480")
                    parameters.set("preview-fps-range-values", "(15000,30000)")
                    release()
                }
            }
            // The servers the app talks to (stubs/backend), with their seeded data.
            Backend.reset()
        }
    }
}
