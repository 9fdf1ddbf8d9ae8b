package com.jalrilio.openbleam.features.offline

import android.Manifest
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.jalrilio.openbleam.AppTestBase
import com.jalrilio.openbleam.app.nav.MainNavigationActivity
import com.jalrilio.openbleam.features.offline.sync.OfflineModeFragment
import com.jalrilio.openbleam.services.auth.OpenBleamAuth
import com.jalrilio.openbleam.services.common.data.request.ComponentDataInput
import com.jalrilio.openbleam.services.offline.OpenBleamOffline
import com.jalrilio.openbleam.services.offline.service.form.OpenBleamOfflineForm
import com.jalrilio.www.reader.R
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.URI
import java.time.Duration

/** The offline screens' tests: the seeded user (OFFLINE privilege) signed in, the scanner, its offline sheet. */
abstract class OfflineTestBase : AppTestBase() {

    /** The sign-in, [offline] on. */
    protected fun signedIn(offline: Boolean = false) {
        val user = signIn()
        idleUntil { OpenBleamAuth.getInstance().currentUser?.id == user.id }
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)
        if (offline) OpenBleamOffline().start().blockingSubscribe()
    }

    /** An inspection of the pump filled in offline. */
    protected fun inspection(vararg values: ComponentDataInput<*>) = OpenBleamOfflineForm().createFormData(
        URI("nx:form-template:jalrilio#inspection"), URI("nx:thing:jalrilio#pump-p100"), values.toList(), false).blockingGet()

    /** The launcher's navigation host past its home screen, on the scanner. */
    protected fun scanner() = Robolectric.buildActivity(MainNavigationActivity::class.java).setup().also {
        idle()
        it.get().findViewById<View>(R.id.button_home_start).performClick()
        idle()
    }

    /** The scanner's offline button tapped: its bottom sheet. */
    protected fun FragmentActivity.sheet(): View {
        findViewById<View>(R.id.imageButton_offline).performClick()
        idle()
        return find<OfflineModeFragment>().requireView()
    }

    protected fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    protected inline fun <reified T> FragmentActivity.find(): T = fragments(supportFragmentManager.fragments).filterIsInstance<T>().single()

    protected fun fragments(list: List<Fragment>): List<Fragment> = list + list.flatMap { fragments(it.childFragmentManager.fragments) }

    /** Picks [item] in the menu the object keeps in its field `popup`. */
    protected fun Any.popup(item: Int) = (generateSequence<Class<*>>(javaClass) { it.superclass }
        .firstNotNullOf { c -> c.declaredFields.find { it.name == "popup" } }.apply { isAccessible = true }.get(this) as PopupMenu)
        .menu.performIdentifierAction(item, 0)

    /** Taps the latest dialog's positive button. */
    protected fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }
}
