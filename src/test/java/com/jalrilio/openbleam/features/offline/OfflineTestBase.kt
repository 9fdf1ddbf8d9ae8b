package com.jalrilio.openbleam.features.offline

import android.Manifest
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import org.robolectric.shadows.ShadowDialog
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.jalrilio.openbleam.AppTestBase
import com.jalrilio.openbleam.app.OpenBleamFeaturesConfiguration
import com.jalrilio.openbleam.app.nav.MainNavigationActivity
import com.jalrilio.openbleam.services.auth.OpenBleamAuth
import com.jalrilio.openbleam.services.common.OpenBleamServices
import com.jalrilio.openbleam.services.offline.service.OpenBleamOfflineServices
import com.jalrilio.www.reader.R
import org.junit.After
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** The scanner as a signed-in user with the OFFLINE privilege opens it, for the offline screens' tests. */
abstract class OfflineTestBase : AppTestBase() {

    /** The app's start with this test's context (the services keep the first one they are given), the sign-in and the scanner's permissions. */
    protected fun signedIn() {
        OpenBleamServices.sAppContext = null
        OpenBleamServices.initialize(context)
        OpenBleamOfflineServices.initialize()
        OpenBleamFeaturesConfiguration.load()
        val user = signIn()
        idleUntil { OpenBleamAuth.getInstance().currentUser?.id == user.id }
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)
    }

    private var scanner: ActivityController<MainNavigationActivity>? = null

    /** The launcher's navigation host past its home screen, on the scanner page. */
    protected fun scanner(): ActivityController<MainNavigationActivity> = Robolectric.buildActivity(MainNavigationActivity::class.java).setup().also {
        scanner = it
        idle()
        it.get().findViewById<View>(R.id.button_home_start).performClick()
        idle()
    }

    /** Closes the scanner, whose screens listen to the app's event bus until they are destroyed. */
    @After
    fun closeScanner() {
        scanner?.pause()?.stop()?.destroy()
    }

    protected fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    protected inline fun <reified T : Fragment> FragmentActivity.find(): T = fragments(supportFragmentManager.fragments).filterIsInstance<T>().single()

    /** Picks [item] in the popup menu the object keeps in its field `popup`. */
    protected fun Any.popup(item: Int) = (generateSequence<Class<*>>(javaClass) { it.superclass }
        .firstNotNullOf { c -> c.declaredFields.find { it.name == "popup" } }.apply { isAccessible = true }.get(this) as PopupMenu)
        .menu.performIdentifierAction(item, 0)

    /** Taps the latest dialog's positive button. */
    protected fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    protected fun fragments(list: List<Fragment>): List<Fragment> = list + list.flatMap { fragments(it.childFragmentManager.fragments) }
}
