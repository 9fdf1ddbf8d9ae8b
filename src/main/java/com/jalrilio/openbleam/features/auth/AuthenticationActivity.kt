/*
 * Drives sign-in: on creation it either sends a user who already has a current session and access
 * token to the profile screen, or resolves an account and email from the launching link and opens
 * the sign-in screen. A DoAuthorizationEvent on RxBus then sets the tenant and starts the identity
 * authorization flow, whose result returns through onActivityResult. On success the tokens are
 * saved, the user profile is fetched, offline sync starts when the tenant's remote form
 * configuration asks to save locally, a UserChangedEvent is published and the activity finishes.
 * The public methods let hosted fragments restyle the app bar and toolbar.
 */
package com.jalrilio.openbleam.features.auth

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.graphics.PorterDuff
import android.net.UrlQuerySanitizer
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController

import com.google.android.material.appbar.AppBarLayout
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.openbleam.features.core.BaseAppCompatActivity
import com.jalrilio.openbleam.features.core.LoadingIndicatorEvent
import com.jalrilio.openbleam.features.event.RxBus
import com.jalrilio.openbleam.features.event.UserChangedEvent
import com.jalrilio.openbleam.features.utils.DialogUtils
import com.jalrilio.openbleam.features.utils.LOGIN_VIA_AUTH_FLOW_REQUEST_CODE
import com.jalrilio.openbleam.features.utils.toToast
import com.jalrilio.openbleam.services.auth.OpenBleamAuth
import com.jalrilio.openbleam.services.auth.inputs.MeInput
import com.jalrilio.openbleam.services.common.OpenBleamServices
import com.jalrilio.openbleam.services.common.auth.TokenManager
import com.jalrilio.openbleam.services.common.auth.identity.AuthorizationResponseCallback
import com.jalrilio.openbleam.services.common.auth.identity.AuthorizerFetchConfigurationFailedEvent
import com.jalrilio.openbleam.services.common.auth.identity.IdentityAuthorizerConfigurationBuilder
import com.jalrilio.openbleam.services.common.auth.identity.OpenBleamIdentityAuthorizer
import com.jalrilio.openbleam.services.common.event.ServiceRxBus
import com.jalrilio.openbleam.services.configuration.ForestFeatureConfiguration
import com.jalrilio.openbleam.services.configuration.ForestFeatureValue
import com.jalrilio.openbleam.services.configuration.OpenBleamRemoteConfiguration
import com.jalrilio.openbleam.services.offline.service.OpenBleamOfflineServices
import com.jalrilio.openbleam.services.offline.service.sync.SynchronizatorWorker

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.runBlocking

import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.TokenResponse

const val EXTRA_ACCOUNT = "account"
const val EXTRA_USERNAME = "username"
const val EXTRA_MAIL = "email"
const val EXTRA_TENANT = "tenant"

class AuthenticationActivity : BaseAppCompatActivity() {

    /**
     * Assigned in onCreate, so doAuthorization and onActivityResult depend on onCreate having
     * already run.
     */
    private lateinit var identityAuthorizer: OpenBleamIdentityAuthorizer

    /**
     * Set only from DoAuthorizationEvent and read again in completed() to pick the tenant and its
     * form configuration; the locals of the same names in onCreate are separate variables.
     */
    private var account: String? = null

    private var email: String? = null

    /**
     * These subscriptions are made in the constructor, before onCreate, and are added to the base
     * class's mDisposable.
     */
    init {
        mDisposable.addAll(
            RxBus.listen(DoAuthorizationEvent::class.java)
                .subscribe { event ->
                    account = event.account
                    email = event.email
                    // runBlocking waits for setTenant to finish, so the tenant is in place before
                    // doAuthorization starts; the thread delivering the event is blocked
                    // meanwhile.
                    runBlocking { OpenBleamServices.setTenant(account) }
                    doAuthorization()
                },
            ServiceRxBus.listen(AuthorizerFetchConfigurationFailedEvent::class.java)
                .subscribe {
                    // A failed authorizer configuration fetch ends the flow here: the loading
                    // indicator is hidden and a bad-account alert is shown.
                    RxBus.publish(LoadingIndicatorEvent(false))
                    DialogUtils.showAlert(
                        this,
                        R.string.error_connection_title,
                        R.string.error_bad_account_message
                    )
                }
        )
    }

    /**
     * Initialized after the init block, since Kotlin runs initializers in declaration order; only
     * read later in completed().
     */
    private val forestFeatureValue: List<ForestFeatureValue>? = ForestFeatureConfiguration.value(OpenBleamRemoteConfiguration())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.authentication_act)

        // Navigation
        val navController = findNavController(R.id.auth_host_fragment)
        // With the graph as argument only its start destination is top level and no drawer is
        // attached; the navigation click listener set at the end of onCreate replaces the one
        // setupWithNavController installs, so this mainly decides where the up arrow appears.
        val appBarConfiguration = AppBarConfiguration
            .Builder(navController.graph)
            .setOpenableLayout(null)
            .setFallbackOnNavigateUpListener { false }
            .build()
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.setupWithNavController(navController, appBarConfiguration)
        identityAuthorizer = OpenBleamAuth.getInstance().getIdentityAuthorizer(
            IdentityAuthorizerConfigurationBuilder.create {
                // A client_id query parameter in the launching link overrides TokenManager's
                // default client id.
                val clientId = intent.data?.getQueryParameter("client_id")
                setClientId(clientId ?: TokenManager.defaultClientId)
            }
        )

        // Redirection
        val currentUser = OpenBleamAuth.getInstance().currentUser
        // Both a current user and a non-empty access token are needed to skip sign-in; either
        // missing sends the user to the sign-in screen.
        if (currentUser != null && !TokenManager.accessToken().isNullOrEmpty()) {
            // Avoids navigating to the profile screen when it is already the current destination.
            if (navController.currentDestination?.id != R.id.profile_screen) {
                navController.navigate(R.id.profile_screen)
            }
        } else {
            // Account precedence is the "tenant" query parameter, then a web link's host label,
            // then the "account" parameter, then the saved "tenant" preference. Empty parameters
            // count as absent.
            var account = intent.data?.getQueryParameter("tenant")
                ?.takeIf { !it.isNullOrEmpty() }
            // The email comes from the username query parameter first, with the sanitizer's email
            // value as fallback below.
            var email = intent.data?.getQueryParameter("username")
                ?.takeIf { !it.isNullOrEmpty() }
            if (account == null && intent.data?.scheme?.startsWith("http") == true) {
                account = intent.data?.host?.split(".")?.first()
            }

            intent.dataString?.let { urlQuery ->
                val sanitizer = UrlQuerySanitizer()
                // Without this flag UrlQuerySanitizer ignores parameters that have no registered
                // rule, so email and account would never be read.
                sanitizer.allowUnregisteredParamaters = true
                sanitizer.parseUrl(urlQuery)
                if (email == null) {
                    email = sanitizer.getValue("email")
                }
                // The account is replaced when null or empty, so an empty host label also falls
                // through, while email is replaced only when still null.
                if (account.isNullOrEmpty()) {
                    account = sanitizer.getValue("account")
                }
            }
            if (account.isNullOrEmpty()) {
                account = OpenBleamServices.getPreference("tenant", null)
            }
            // Either value may still be null; the sign-in screen receives them as its account and
            // email arguments.
            navController.navigate(R.id.signin_screen, Bundle().apply {
                putString("account", account)
                putString("email", email)
            })

            // Shown only on the sign-in path; it goes through onBackPressed, so it reaches the
            // same finishing check as the system back key.
            findViewById<ImageButton>(R.id.back_imageView).apply {
                visibility = View.VISIBLE
                setOnClickListener { onBackPressed() }
            }
        }
        toolbar.setNavigationOnClickListener {
            // On the profile screen the toolbar button closes the activity directly; elsewhere it
            // acts as back, which may also finish the activity and call openApp.
            if (navController.currentDestination?.id == R.id.profile_screen) {
                finish()
            } else {
                onBackPressed()
            }
        }
    }

    fun getAppBarLayout() : AppBarLayout = findViewById(R.id.appBarLayout)

    /**
     * Puts the background_customer_business drawable back as the app bar image.
     */
    fun resetAppBarLayout() {
        setImageBackgroundResource(R.drawable.background_customer_business)
    }

    /**
     * GONE removes the view from layout rather than only hiding it; the same holds for the other
     * visibility setters below.
     */
    fun setAppBarVisibility(visibility:Boolean){
        if(visibility){
            findViewById<AppBarLayout>(R.id.appBarLayout).visibility = View.VISIBLE
        }else{
            findViewById<AppBarLayout>(R.id.appBarLayout).visibility = View.GONE
        }
    }

    fun setUserHeaderVisibility(visibility:Boolean){
        if(visibility){
            findViewById<FrameLayout>(R.id.appBar_user_layout).visibility = View.VISIBLE
        }else{
            findViewById<FrameLayout>(R.id.appBar_user_layout).visibility = View.GONE
        }
    }

    fun setImageBackgroundResource(imageBackgroundResource:Int){
        findViewById<ImageView>(R.id.appBar_imageView).setImageResource(imageBackgroundResource)
    }

    /**
     * Called with no argument, it shows the image.
     */
    fun setImageBackgroundVisibility(visibility:Boolean = true){
        if(visibility){
            findViewById<ImageView>(R.id.appBar_imageView).visibility = View.VISIBLE
        }else{
            findViewById<ImageView>(R.id.appBar_imageView).visibility = View.GONE
        }
    }

    fun setToolbarTitle(stringResource:Int){
        // Safe call: a layout without a toolbar_title view leaves the title untouched.
        findViewById<TextView>(R.id.toolbar_title)?.setText(getString(stringResource))
    }

    /**
     * colorResource is a color resource id resolved through resources, not a packed color value.
     */
    fun setToolbarColor(colorResource:Int){
        findViewById<TextView>(R.id.toolbar_title)?.setTextColor(resources.getColor(colorResource))
    }

    fun setToolbarNavigationIconColor(colorResource:Int){
        // The filter tints whatever icon the toolbar holds; with no icon set nothing happens, and
        // the overflow variant below works the same way.
        findViewById<Toolbar>(R.id.toolbar).navigationIcon?.setColorFilter(resources.getColor(colorResource), PorterDuff.Mode.SRC_ATOP)
    }

    fun setToolbarOverflowIconColor(colorResource:Int){
        findViewById<Toolbar>(R.id.toolbar).overflowIcon?.setColorFilter(resources.getColor(colorResource), PorterDuff.Mode.SRC_ATOP)
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // Only the login request code is handled here and other codes go to the superclass; in
        // both cases the result is then passed to every attached fragment.
        when (requestCode) {
            LOGIN_VIA_AUTH_FLOW_REQUEST_CODE -> {
                identityAuthorizer.handleResponse(
                    data,
                    object : AuthorizationResponseCallback {

                        override fun completed(
                            tokenResponse: TokenResponse,
                            authorizationResponse: AuthorizationResponse?
                        ) {
                            LOG.d()
                            // The first remote forest entry whose tenant equals the account
                            // decides offline sync; no match, no form data or no remote list means
                            // no sync.
                            val formData = forestFeatureValue?.firstOrNull {
                                it.tenant == account
                            }?.formData

                            val withSynchronization = (formData?.saveLocally == true)
                            // Tenant and tokens are stored before me() is called; that request is
                            // subscribed on the IO scheduler and its results delivered on the main
                            // thread.
                            OpenBleamServices.setTenant(account)
                            TokenManager.saveAll(tokenResponse)

                            // Init offline mode
                            LOG.d()
                            // On error the user is logged out and a UserChangedEvent without a
                            // user is published; on success offline services start first, because
                            // doOnSuccess runs before doAfterSuccess, then the user is announced
                            // and the activity finishes.
                            OpenBleamAuth.getInstance().me(MeInput.withAllTrue())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnError {
                                    TokenManager.askForLogout(this@AuthenticationActivity)
                                    RxBus.publish(UserChangedEvent())
                                }
                                .doOnSuccess { user ->
                                    if (withSynchronization) {
                                        OpenBleamOfflineServices.initialize()
                                        SynchronizatorWorker.start()
                                    }
                                }
                                .doAfterSuccess { user ->
                                    RxBus.publish(UserChangedEvent(user))
                                    finish()
                                }
                                .doFinally {
                                    // doFinally runs after both success and error, so the loading
                                    // indicator is cleared and the refresh worker updated either
                                    // way.
                                    RxBus.publish(LoadingIndicatorEvent(false))
                                    RefreshTokenWorker.manageRefreshWorker()
                                }
                                .subscribe()
                        }

                        override fun canceled(exception: java.lang.Exception) {
                            LOG.e(exception)
                            // A toast appears only when the exception carries a message; the
                            // loading indicator is hidden regardless.
                            exception.message?.let { message ->
                                message.toToast(applicationContext)
                            }
                            RxBus.publish(LoadingIndicatorEvent(false))
                        }

                        override fun sessionEnded() {
                            // Only logged; no UI state changes and the loading indicator is left
                            // as is.
                            LOG.w("Session ended from AuthentificationActivity in Refresh Token Request")
                        }

                    })
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
        // Null entries in the fragment list are skipped by the safe call.
        for (fragment: Fragment? in supportFragmentManager.fragments) {
            fragment?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after the default back handling, once it has closed the activity.
        if (isFinishing) openApp()
    }

    private fun doAuthorization() {
        // fetchFromIssuer is given the email and the block to run; the flow the block starts
        // reports back to onActivityResult under LOGIN_VIA_AUTH_FLOW_REQUEST_CODE.
        identityAuthorizer.fetchFromIssuer(email) {
            try {
                identityAuthorizer.authorize(
                    this,
                    LOGIN_VIA_AUTH_FLOW_REQUEST_CODE
                )
                // The loading indicator is shown only after authorize returns; if no activity can
                // handle the flow, a toast with the error appears instead and the indicator stays
                // off.
                RxBus.publish(LoadingIndicatorEvent(true))
            } catch (e: ActivityNotFoundException) {
                LOG.e(e)
                e.localizedMessage?.toToast(this)
            }
        }
    }

    companion object {

        @Suppress("JAVA_CLASS_ON_COMPANION")
        private val LOG = Adele.getLogger(javaClass.name)

        @JvmStatic
        fun componentName(activity: Activity) : ComponentName {
            // Targets this activity class inside the calling activity's package, so the component
            // resolves within the same application.
            return ComponentName(activity.packageName, AuthenticationActivity::class.java.canonicalName!!)
        }

    }

}
