package com.jalrilio.openbleam.features.auth

import android.app.Activity
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import backend.Backend
import com.google.android.material.textfield.TextInputLayout
import com.jalrilio.openbleam.AppTestBase
import com.jalrilio.openbleam.app.nav.MainNavigationActivity
import com.jalrilio.openbleam.features.auth.profile.header.UserHeaderFragment
import com.jalrilio.openbleam.features.auth.profile.header.UserHeaderPresenter
import com.jalrilio.openbleam.features.core.BaseFragment
import com.jalrilio.openbleam.features.scanner.ar.InteractionListenerImpl
import com.jalrilio.openbleam.features.utils.AppUtils
import com.jalrilio.openbleam.services.auth.OpenBleamAuth
import com.jalrilio.openbleam.services.auth.inputs.MeInput
import com.jalrilio.openbleam.services.common.auth.TokenManager
import com.jalrilio.openbleam.services.common.auth.identity.AuthStateManager
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import net.openid.appauth.AuthorizationManagementActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity.IntentForResult
import org.robolectric.shadows.ShadowDialog

/** Tests that sign in through the identity provider stand-in, with the device's browser (the host's part). */
abstract class BrowserTestBase : AppTestBase() {

    @Before
    fun installBrowserOnAFreshInstall() {
        val browser = ComponentName("org.browser", "org.browser.Main")
        shadowOf(context.packageManager).run {
            // The browser package is installed with a signature, and its activity is given a
            // BROWSABLE VIEW filter for http and https. That is what AppAuth looks for when it
            // chooses a browser.
            installPackage(PackageInfo().apply { packageName = browser.packageName; signatures = arrayOf(Signature("00")) })
            addActivityIfNotPresent(browser)
            addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_BROWSABLE); addDataScheme("http"); addDataScheme("https")
            })
        }
        // No session left.
        OpenBleamAuth.getInstance().clearUserSessionData().blockingGet()
        // Marks the first launch as done, so main() lands on the pager rather than the home
        // destination.
        AppUtils.setFirstLaunch(context)
    }

    /** The browser: opens the page AppAuth hands it from [activity], sends the page's redirect as a link, gives the page. */
    protected fun browse(activity: Activity): Uri {
        // AppAuth starts its AuthorizationManagementActivity for a result. That activity is built
        // here with the same intent, and it starts the browser with the authorization page's URI.
        val sent = startedForResult(activity)
        val manager = Robolectric.buildActivity(AuthorizationManagementActivity::class.java, sent.intent).setup()
        val opened = shadowOf(manager.get()).nextStartedActivity.data!!
        val page = URL(opened.toString()).openConnection() as HttpURLConnection
        page.instanceFollowRedirects = false
        val link = Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location"))).addCategory(Intent.CATEGORY_BROWSABLE)
        // The app activity that handles the redirect link is found through the manifest and
        // created with it. The intent it starts is handed back to the management activity as a new
        // intent, and that activity is then resumed.
        val receiver = Class.forName(context.packageManager.resolveActivity(link, 0)!!.activityInfo.name) as Class<Activity>
        manager.newIntent(shadowOf(Robolectric.buildActivity(receiver, link).create().get()).nextStartedActivity).resume()
        // The management activity's result code and data are delivered to activity against the
        // original request. The opened page URI is returned so tests can read its query.
        shadowOf(activity).receiveResult(sent.intent, shadowOf(manager.get()).resultCode, shadowOf(manager.get()).resultIntent)
        return opened
    }

    /** The next activity [activity] started for a result. */
    protected fun startedForResult(activity: Activity): IntentForResult {
        lateinit var sent: IntentForResult
        // Polls until the shadow reports an activity started for a result. No entry maps to -1, so
        // the loop goes on, and each read takes the entry off the shadow's list.
        idleUntil { (shadowOf(activity).nextStartedActivityForResult?.also { sent = it }?.requestCode ?: -1) >= 0 }
        return sent
    }

    /** A sign-in link opened, the identity provider's page passed, the user saved. */
    protected fun signInByLink(link: String = "fusion://signin?tenant=jalrilio"): Uri {
        val activity = Robolectric.buildActivity(AuthenticationActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()
        val page = browse(activity)
        idleUntil { activity.isFinishing && OpenBleamAuth.getInstance().currentUser != null }
        return page
    }

    /**
     * Builds the main activity, from an intent another activity started or from a plain launch.
     */
    protected fun main(intent: Intent? = null) = Robolectric.buildActivity(MainNavigationActivity::class.java, intent).setup().get()
}

class AuthenticationActivityTest : BrowserTestBase() {

    private fun <T : View> Activity.view(id: Int) = findViewById<T>(id)

    @Test
    fun signInFromThePastScreenRestartsTheMainScreenSignedIn() {
        val main = main()
        main.view<View>(R.id.layout_past_auth_inciter).performClick()
        // The past screen's sign-in view starts AuthenticationActivity, and it is built from that
        // intent.
        val activity = Robolectric.buildActivity(AuthenticationActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        activity.view<EditText>(R.id.editText_account).setText("jalrilio")
        activity.view<View>(R.id.button_submit).performClick()
        browse(activity)
        // Completion means both activities have finished and a user is set. The main screen is
        // then rebuilt from the intent it started and must show the user's name.
        idleUntil { activity.isFinishing && main.isFinishing && OpenBleamAuth.getInstance().currentUser != null }
        assertEquals("Alice Martin", main(shadowOf(main).nextStartedActivity).view<TextView>(R.id.textView_username).text.toString())
    }

    @Test
    fun anEmptyAccountIsRefused() {
        val activity = Robolectric.buildActivity(AuthenticationActivity::class.java).setup().get()
        // With the account field empty, the submit only sets the error on the input layout:
        // nothing is started for a result, so no authorization request begins.
        activity.view<View>(R.id.button_submit).performClick()
        assertEquals(activity.getString(R.string.signin_account_empty), activity.view<TextInputLayout>(R.id.inputLayout_account).error)
        assertNull(shadowOf(activity).nextStartedActivityForResult)
    }

    @Test
    fun aSignInLinkSignsInItsUser() {
        // The client_id given in the link replaces the default one on the identity provider's
        // page, and the username picks the user who is signed in.
        val page = signInByLink("fusion://signin?tenant=jalrilio&username=bruno.petit@example.com&client_id=kiosk")
        assertEquals("kiosk", page.getQueryParameter("client_id"))
        assertEquals("bruno.petit@example.com", OpenBleamAuth.getInstance().currentUser!!.email)
    }

    @Test
    fun profileSavesTheNamesAndThePickedAvatar() {
        signInByLink()
        // Reads the stored avatar bytes again on every call, so the wait below can compare them
        // with the seeded bytes.
        val avatar = { Backend.table("resources").single { it["name"] == "alice.png" }["bytes"] as ByteArray }
        val seeded = avatar()
        val activity = Robolectric.buildActivity(AuthenticationActivity::class.java).setup().get()
        activity.view<View>(R.id.header_user_avatar_layout).performClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).listView.performItemClick(null, 1, 1)
        val picked = File(context.cacheDir, "picked.png")
        picked.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(activity).receiveResult(startedForResult(activity).intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        // The picked image's encoding, on the encoder's own thread.
        val header = activity.supportFragmentManager.findFragmentById(R.id.fragment_app_bar_header_user) as UserHeaderFragment
        // The presenter is read from BaseFragment's private mPresenter field by reflection, so the
        // test can wait until the picked image's Base64 string is ready before submitting.
        val presenter = BaseFragment::class.java.getDeclaredField("mPresenter").apply { isAccessible = true }.get(header) as UserHeaderPresenter
        idleUntil { presenter.getNewBase64StringImagePicked() != null }
        activity.view<EditText>(R.id.editText_first_name).setText("Alicia")
        activity.view<View>(R.id.button_submit).performClick()
        // The test is done once the header shows the new first name with the kept last name and
        // the stored avatar bytes differ from the seeded ones.
        idleUntil { activity.view<TextView>(R.id.textView_username).text.toString() == "Alicia Martin" && !avatar().contentEquals(seeded) }
        assertEquals("Alicia", Backend.table("users").single { it["email"] == "alice.martin@example.com" }["firstName"])
    }

    @Test
    fun changePasswordFromTheProfileMenu() {
        signInByLink()
        val activity = Robolectric.buildActivity(AuthenticationActivity::class.java).setup().get()
        // The password item is triggered through the toolbar menu. The wait for the old-password
        // field covers the switch to the password form.
        activity.view<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.profile_item_menu_password, 0)
        idleUntil { activity.view<EditText>(R.id.editText_old_password) != null }
        activity.view<EditText>(R.id.editText_old_password).setText("Alice2021")
        activity.view<EditText>(R.id.editText_new_password).setText("Alice2022")
        activity.view<View>(R.id.button_submit).performClick()
        // Success is read from the backend's users table, where the new password must be stored.
        idleUntil { Backend.table("users").single { it["email"] == "alice.martin@example.com" }["password"] == "Alice2022" }
    }

    @Test
    fun signOutFromThePastScreenEndsTheSession() {
        signInByLink()
        val main = main()
        main.view<View>(R.id.imageButton_past_logout).performClick()
        // The past screen's logout starts SignOutActivity, which also passes through the browser
        // to end the identity session.
        val activity = Robolectric.buildActivity(SignOutActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        browse(activity)
        idleUntil { activity.isFinishing && main.isFinishing }
        // The elvis folds both checks into one: the assertion passes only if the access token and
        // the current user are both null.
        assertNull(TokenManager.accessToken() ?: OpenBleamAuth.getInstance().currentUser)
        assertEquals(MainNavigationActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun coverActionsOpenSignInAndSignOut() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        InteractionListenerImpl.get(activity).onInteraction(null, "fusion://signin?tenant=jalrilio")
        assertEquals(AuthenticationActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        InteractionListenerImpl.get(activity).onInteraction(null, "fusion://signout")
        assertEquals(SignOutActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun aRefreshTheIdentityProviderRefusesForcesTheLogout() {
        signInByLink()
        val main = main()
        // The access token's lifetime over (the device's clock), every session ended: the backend answers 401
        // and the identity provider refuses the refresh.
        AuthStateManager.getInstance().current.needsTokenRefresh = true
        Backend.reset()
        // The call's own outcome is ignored; the test follows only the dialog the app shows when
        // the refresh is refused.
        OpenBleamAuth.getInstance().me(MeInput.withAllTrue()).subscribe({}, {})
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Confirming the dialog logs out and finishes the main activity, after which neither the
        // token nor the user is left.
        idleUntil { main.isFinishing }
        assertNull(TokenManager.accessToken() ?: OpenBleamAuth.getInstance().currentUser)
    }
}
