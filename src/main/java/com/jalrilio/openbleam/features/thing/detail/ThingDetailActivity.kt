/*
 * Hosts the thing detail screen. On creation it reads a tenant, a thing id and display options
 * from either intent extras or a deep-link URI, then adds a ThingDetailFragment and builds the
 * ThingDetailPresenter around it. Missing input, or any exception during that parsing, ends in
 * showInitError instead. Afterwards the toolbar's edit and cancel items switch edit mode through
 * the presenter. Camera and gallery results are republished on RxBus for the image-picking flow.
 */
package com.jalrilio.openbleam.features.thing.detail

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.util.Base64
import android.view.Menu
import android.view.MenuItem
import android.webkit.URLUtil

import androidx.appcompat.widget.Toolbar

import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.openbleam.common.security.data.PrivilegeEnum
import com.jalrilio.openbleam.features.core.BaseAppCompatActivity
import com.jalrilio.openbleam.features.event.RxBus
import com.jalrilio.openbleam.features.thing.R
import com.jalrilio.openbleam.features.thing.detail.edition.ImageDialog
import com.jalrilio.openbleam.services.auth.OpenBleamAuth

class ThingDetailActivity : BaseAppCompatActivity() {

    companion object {

        private val LOG: Logger = Adele.getLogger(javaClass.name)

        @JvmStatic
        fun componentName(activity: Activity): ComponentName {
            // The canonical name of this top-level class is never null, so the !! holds.
            return ComponentName(activity.packageName, ThingDetailActivity::class.java.canonicalName!!)
        }
    }

    /**
     * Assigned only when onCreate finds both a tenant and an id, so the menu handlers rely on that
     * path having run.
     */
    lateinit var mPresenter: ThingDetailPresenter

    private lateinit var mToolbar: Toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        LOG.d()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.app_bar_act)
        mToolbar = findViewById(R.id.toolbar)
        setSupportActionBar(mToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // An intent needs at least data or extras before any parsing is tried.
        if (intent == null || (intent.data == null && intent.extras == null)) {
            showInitError("Thing Detail feature required intent data. Please check documentation.")
        } else {
            try {
                var tenant: String? = null
                var id: String? = null
                var modules: String? = null
                var displayedAttributes: String? = null
                var hiddenAttributes: String? = null
                var navigableAttributes: String? = null
                var pairedUbcode: String? = null
                var attrs: List<String>? = null
                var noAttrs: List<String>? = null
                var navAttrs: List<String>? = null
                var useModules: List<String>? = null
                // Only the non-HTTPS URI path can set this to true, and only when the current user
                // may manage things on the tenant.
                var editable = false

                // Extras carrying a tenant win over data. The extras path never sets modules or
                // attribute filters, and editable stays false there.
                if (intent.extras != null && intent.hasExtra(EXTRA_TENANT)) {
                    tenant = intent.getStringExtra(EXTRA_TENANT)
                    id = intent.getStringExtra(EXTRA_THING_ID)
                    pairedUbcode = intent.getStringExtra(EXTRA_UBCODE)
                } else if (intent.data != null) {
                    val uri = intent.data!!
                    checkSameEnvServer(uri)
                    // Anything that is not an https URL, such as a custom-scheme deep link, is
                    // read as named query parameters.
                    if (!URLUtil.isHttpsUrl(uri.toString())) {
                        tenant = uri.getQueryParameter("tenant")
                        id = uri.getQueryParameter("id")
                        modules = uri.getQueryParameter("modules")
                        displayedAttributes = uri.getQueryParameter("attributesDisplayed")
                        hiddenAttributes = uri.getQueryParameter("attributesHidden")
                        navigableAttributes = uri.getQueryParameter("attributesNavigable")
                        editable = canEdit(tenant)
                        pairedUbcode = uri.getQueryParameter("ubcodeForPairing")
                        // The plural lookups collect every repeat of a parameter, e.g.
                        // ?attr=a&attr=b gives [a, b], and they give an empty list when the
                        // parameter is absent.
                        attrs = uri.getQueryParameters("attr")
                        noAttrs = uri.getQueryParameters("noattr")
                        navAttrs = uri.getQueryParameters("navattr")
                        useModules = uri.getQueryParameters("module")
                    } else {
                        // HTTPS link: tenant is the first host label, thing id is the Base64 query
                        tenant = uri.host?.split(".")?.first()
                        // With a host such as acme.example.com the tenant is acme; a query that is
                        // not valid Base64 makes decode throw into the catch below.
                        id = Base64.decode(uri.query, Base64.DEFAULT).toString(Charsets.UTF_8)
                    }
                }
                // Both values must be non-empty, so an empty query parameter counts as missing
                // just like null.
                if (!tenant.isNullOrEmpty() && !id.isNullOrEmpty()) {
                    val fragment = ThingDetailFragment.newInstance()
                    supportFragmentManager
                            .beginTransaction()
                            .add(R.id.contentFrame, fragment)
                            .commit()
                    // The presenter is handed the same fragment instance that was just added to
                    // contentFrame.
                    mPresenter = ThingDetailPresenter(
                            fragment,
                            tenant,
                            id,
                            modules,
                            displayedAttributes,
                            hiddenAttributes,
                            navigableAttributes,
                            editable,
                            pairedUbcode,
                            attrs, noAttrs, navAttrs, useModules)
                } else {
                    showInitError("Thing Detail feature required mandatory parameters in URI. Please check documentation " +
                            "(https://wiki.example/wiki/spaces/DEV/pages/426453/Actions)")
                }
            } catch (e: Exception) {
                // Any parsing or setup failure is shown with its message rather than escaping
                // onCreate.
                showInitError(e.message)
            }
        }
    }

    protected fun canEdit(tenant: String?): Boolean {
        // A missing current user makes this null, and the == true check below turns that into
        // false.
        val hasPrivilege = OpenBleamAuth.getInstance().currentUser?.hasAtLeastOnePrivilegeOnTenant(
                tenant,
                PrivilegeEnum.MANAGE_WS_THINGS)
        return hasPrivilege == true
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The toolbar is the support action bar, so these items end up in mToolbar.menu, where
        // setMenuItemVisibility looks them up.
        menuInflater.inflate(R.menu.menu_thing_detail, menu)

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
            when (item.itemId) {
                android.R.id.home -> {
                    onBackPressed()
                    true
                }
                R.id.action_edit -> {
                    // Swapping edit for cancel keeps only one of the two actions visible while
                    // editing.
                    setMenuItemVisibility(item.itemId, false)
                    setMenuItemVisibility(R.id.action_edit_cancel, true)
                    mPresenter.onEditActionClick()
                    true
                }
                R.id.action_edit_cancel -> {
                    setMenuItemVisibility(item.itemId, false)
                    mPresenter.onEditCancelActionClick()
                    // After cancelling, the presenter is asked to re-check editable mode, which
                    // decides what is shown next.
                    mPresenter.checkEditableMode()
                    true
                }
                else -> super.onOptionsItemSelected(item)
            }

    fun setMenuItemVisibility(itemId: Int, visible: Boolean) {
        // Looks the item up on the toolbar's menu, so the menu must already be inflated.
        mToolbar.menu.findItem(itemId).isVisible = visible
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Only camera and gallery request codes are forwarded, with the raw result code and
            // data so that subscribers can read the picked image.
            ImageDialog.CAMERA_REQUEST_CODE, ImageDialog.GALLERY_REQUEST_CODE -> RxBus.publish(OnThingImagePickedEvent(requestCode, resultCode, data))
        }
    }

}
