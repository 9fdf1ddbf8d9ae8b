/*
 * Loads one thing, either by ID or, offline, by scanned Ubcode, and pushes its image, name, unique
 * ID, modules and filtered attributes to the detail view. start triggers fetchThingDetail. On
 * success it stores the thing, publishes OnThingDetailFetchedEvent on RxBus and fills the view,
 * and the stored thing is then needed by the edit, pair, unpair and list-navigation actions. Each
 * branch picks the offline or online service through OfflineFeature, running work on the IO
 * scheduler and delivering results on the main thread. Constructor settings decide which
 * attributes appear, in what order, and which are navigable.
 */
package com.jalrilio.openbleam.features.thing.detail

import android.app.Activity
import android.content.Context
import android.content.DialogInterface.OnClickListener
import android.content.Intent
import android.widget.Toast
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.openbleam.common.security.data.PrivilegeEnum
import com.jalrilio.openbleam.features.core.BasePresenter
import com.jalrilio.openbleam.features.event.RxBus
import com.jalrilio.openbleam.features.event.ShowSplashEvent
import com.jalrilio.openbleam.features.offline.OfflineFeature
import com.jalrilio.openbleam.features.offline.OnOfflineDataMutatedEvent
import com.jalrilio.openbleam.features.thing.R
import com.jalrilio.openbleam.features.thing.detail.edition.AttributeEditionDialog
import com.jalrilio.openbleam.features.thing.detail.edition.ImageDialog
import com.jalrilio.openbleam.features.thing.detail.edition.ThingNameDialog
import com.jalrilio.openbleam.features.thing.detail.edition.UniqueIdDialog
import com.jalrilio.openbleam.features.thing.list.ThingListActivity
import com.jalrilio.openbleam.features.thing.list.filter.ThingAttributeFilter
import com.jalrilio.openbleam.features.utils.DialogUtils
import com.jalrilio.openbleam.services.auth.OpenBleamAuth
import com.jalrilio.openbleam.services.common.data.model.Thing
import com.jalrilio.openbleam.services.common.event.ServiceRxBus
import com.jalrilio.openbleam.services.common.ext.addExtra
import com.jalrilio.openbleam.services.offline.service.thing.OpenBleamOfflineThing
import com.jalrilio.openbleam.services.scan.event.DeleteScanEvent
import com.jalrilio.openbleam.services.thing.OpenBleamThing
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.URI

private const val OLD_URL_PARAM_SEPARATOR = ","

/**
 * The primary constructor only binds the view; the secondary constructors choose between Ubcode
 * lookup and thing-ID lookup.
 */
class ThingDetailPresenter(val mView: ThingDetailContract.View): BasePresenter(), ThingDetailContract.Presenter {

    companion object {
        private val LOG = Adele.getLogger(this.javaClass.name)
    }

    /** Tenant key */
    private lateinit var mTenant : String
    /** Thing ID (if provided instead of an Ubcode) */
    private lateinit var mThingId: String
    /** Thing */
    private lateinit var mThing: Thing
    /** Ubcode (if provided instead of a Thing ID) */
    private lateinit var mUbcode: String
    /** Modules to display */
    private var mModules: List<String> = emptyList()
    /** Attributes to display */
    private var mAttributesDisplayed: List<String> = emptyList()
    /** Attributes to hide */
    private var mAttributesHidden: List<String> = emptyList()
    /** Navigable attributes */
    private var mAttributesNavigable: List<String> = emptyList()
    /** Editable flag provided by the caller */
    private var mEditable: Boolean? = false
    /** Does current user have privilege to edit Thing */
    private var mHasPrivilege = false
    /** Current user */
    private val mCurrentUser = OpenBleamAuth.getInstance().getCurrentUser()
    /** Ubcode to pair with the thing */
    private  var mUbcodeForPairing: String? = null

    /**
     * This runs before any secondary constructor body, so the view receives this presenter while
     * the tenant, ID, Ubcode and lists are still unset.
     */
    init {
        mView.setPresenter(this)
    }

    /**
     * Constructor used when only an Ubcode is known
     * @param view Associated view
     * @param ubcode Ubcode scanned by current user
     */
    constructor(view: ThingDetailContract.View, ubcode: String): this(view) {
        // Only mUbcode is set here, while mThingId and mTenant stay uninitialized, so offline the
        // thing is matched by Ubcode and online nothing is fetched.
        mUbcode = ubcode
    }

    /**
     * Constructor used when a Thing ID is known
     * @param view Associated view
     * @param tenant Tenant
     * @param thingId Thing ID
     * @param modules Modules for display
     * @param attributesDisplayed Attributes to display
     * @param attributesNavigable Navigable attributes
     * @param attributesHidden Attributes to hide
     */
    constructor(view: ThingDetailContract.View, tenant: String, thingId: String,
                modules: String?,
                attributesDisplayed: String?,
                attributesHidden: String?,
                attributesNavigable: String?,
                editable: Boolean?,
                ubcodeForPairing: String? = null,
                attrList: List<String>? = emptyList(),
                noattrList: List<String>? = emptyList(),
                navattrList: List<String>? = emptyList(),
                moduleList: List<String>? = emptyList()
    ): this(view) {
        mTenant = tenant
        mThingId = thingId
        // A non-empty explicit list wins; otherwise the comma-separated string is split, e.g.
        // modules "name,image" becomes [name, image], and a null string gives an empty list.
        mModules = if(!moduleList.isNullOrEmpty()) moduleList
                    else modules?.split(",") ?: emptyList()
        mAttributesDisplayed = if(!attrList.isNullOrEmpty()) attrList
                                else attributesDisplayed?.split(",") ?: emptyList()
        mAttributesHidden = if(!noattrList.isNullOrEmpty()) noattrList
                            else attributesHidden?.split(",") ?: emptyList()
        mAttributesNavigable = if(!navattrList.isNullOrEmpty()) navattrList
                                else attributesNavigable?.split(",") ?: emptyList()
        // The flag stays nullable; checkEditableMode compares it to true, so null acts as false.
        mEditable = editable
        mUbcodeForPairing = ubcodeForPairing
    }

    /**
     * Opens the thing list filtered to things whose attribute key has the given value, within the
     * loaded thing's workspace; mThing must already be set.
     */
    override fun launchThingsListActivity(key: String, value: String) {
        val context = mContext
        val thingListActivityIntent = Intent(context, ThingListActivity::class.java)
        thingListActivityIntent.addExtra("tenant", mTenant)
        thingListActivityIntent.addExtra("workspaceId", mThing.workspaceId.toString())
        val attributeFilters = arrayListOf(ThingAttributeFilter(key, value))
        thingListActivityIntent.addExtra("LIST_FILTERS", attributeFilters)
        context.startActivity(thingListActivityIntent, null)
    }

    /**
     * Loads the full detail, not just the image, each time the presenter starts.
     */
    override fun start(context: Context) {
        super.start(context)
        fetchThingDetail(false)
    }

    /**
     * In offline mode this returns at once, leaving menu visibility untouched and mHasPrivilege at
     * its last value, which is false unless an earlier online check set it.
     */
    override fun checkEditableMode() {
        if(OfflineFeature.isActivated()) return // edition is not available in offline mode

        // Without a signed-in user the privilege is false. The edit menu shows for either the
        // workspace privilege or a caller flag of true, but key-selection editing depends on the
        // privilege alone.
        mHasPrivilege = mCurrentUser?.hasWorkspacePrivilege(mThing.workspaceId,
                PrivilegeEnum.MANAGE_WS_THINGS) ?: false
        val showEditActionMenu = !OfflineFeature.isActivated() &&
                (mHasPrivilege || mEditable == true)
        mView.menuEditActionVisibility(showEditActionMenu)
        mView.canEditViaKeysSelection(mHasPrivilege)
    }

    override fun onEditCancelActionClick() {
        mView.canEditModules(false, false)
    }

    override fun onEditActionClick() {
        // This passes the privilege stored by checkEditableMode, so before that check has run it
        // passes false.
        mView.canEditModules(true, mHasPrivilege)
    }

    override fun fetchThingDetail(refreshOnlyImage: Boolean) {
        LOG.i()
        // Uses the stored ID when the thing-ID constructor ran; otherwise it is null, which means
        // lookup by Ubcode offline and nothing to fetch online.
        val thingId = if(this@ThingDetailPresenter::mThingId.isInitialized)
                URI.create(mThingId)
            else null
        // The unpair button shows only when the argument is true, a user is signed in, and that
        // user holds the unpairing privilege offline at organization level or in the thing's
        // workspace. The lambda reads mThing, so it is called only after mThing is assigned.
        val configurePairButton: (isOnlineMode: Boolean) -> Unit = { isOnlineMode ->
            if (isOnlineMode && mCurrentUser != null) {
                mView.setButtonUnpairVisibility(
                        mCurrentUser.hasOfflineOrganizationPrivilege(PrivilegeEnum.MANAGE_WS_UNPAIRING)
                                || mCurrentUser.hasWorkspacePrivilege(mThing.workspaceId, PrivilegeEnum.MANAGE_WS_UNPAIRING)
                )
            } else {
                mView.setButtonUnpairVisibility(false)
            }
        }

        if (OfflineFeature.isActivated()) {
            // With no ID, the offline store is searched for the thing matching the scanned Ubcode.
            val thingDetailObs = if(thingId != null)
                    OpenBleamOfflineThing().getThing(thingId)
                else OpenBleamOfflineThing().matchingThing(mUbcode)

            mDisposable.add(thingDetailObs
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe { mView.setLoadingIndicator(true) }
                    .doFinally { mView.setLoadingIndicator(false) }
                    .doOnError {
                        LOG.e(it)
                        // Offline failures are reported as item not found, and confirming the
                        // dialog closes the screen.
                        onCommonError(context = mContext, throwable = it, titleResId = R.string.thing_detail_title,
                                positiveButtonListener = OnClickListener { _, _ -> mView.close() },
                                messageResId = R.string.offline_error_item_not_found)
                    }
                    .doOnSuccess {
                        // mThing must be set before the view is notified and the button is
                        // configured, because both read it.
                        mThing = it
                        RxBus.publish(OnThingDetailFetchedEvent(mThing))
                        notifyViewViaThingObject(refreshOnlyImage)
                        // The argument is true only for the Ubcode constructor, so offline the
                        // unpair button can appear only for a thing reached by Ubcode.
                        configurePairButton(this@ThingDetailPresenter::mUbcode.isInitialized)

                    }
                    .subscribe())
        }
        else {
            // Without an ID nothing is requested online and the view is notified right away; if no
            // thing was loaded before, only the empty layout is shown.
            thingId?.let {
                mDisposable.add(OpenBleamThing.getInstance().getThingById(it, mTenant)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe { mView.setLoadingIndicator(true) }
                        .doFinally { mView.setLoadingIndicator(false) }
                        .doOnError {
                            onCommonError(context = mContext, throwable = it,
                                    positiveButtonListener = OnClickListener { _, _ -> mView.close() })
                        }
                        .doOnSuccess {
                            mThing = it
                            RxBus.publish(OnThingDetailFetchedEvent(mThing))
                            notifyViewViaThingObject(refreshOnlyImage)
                            // Online, the unpair button is always hidden.
                            configurePairButton(false)
                        }
                        .subscribe())
            } ?: notifyViewViaThingObject(refreshOnlyImage)
        }
    }

    private fun notifyViewViaThingObject(refreshOnlyImage: Boolean = false) {
        // Shows the empty layout first and swaps to the success layout only if a thing has been
        // loaded.
        mView.setMainLayoutEmpty(true)
        if(::mThing.isInitialized) {
            mView.setMainLayoutEmpty(false)
            mView.setMainLayoutSuccess(true)
            // Each label is the thing's own attribute key unless that key is null or the default
            // key, in which case a localized string is used; e.g. an image key photo is labelled
            // photo, while nx:image gets the picture string.
            mView.setImage((if(mThing.imageAttributeKey != null
                    && mThing.imageAttributeKey != "nx:image")
                mThing.imageAttributeKey
            else mContext.resources.getString(R.string.thing_picture)), mThing.image_url)
            // With refreshOnlyImage set, the rest of the screen, the edit mode and the pair button
            // are left as they are.
            if(!refreshOnlyImage) {
                checkEditableMode()
                mView.setThingName((if(mThing.nameAttributeKey != null
                        && mThing.nameAttributeKey != "nx:name")
                    mThing.nameAttributeKey
                else mContext.resources.getString(R.string.thing_name)), mThing.name)
                mView.setUniqueId((if(mThing.uniqueIdAttributeKey != null
                    && mThing.uniqueIdAttributeKey != "nx:uniqueId")
                        mThing.uniqueIdAttributeKey
                        else mContext.resources.getString(R.string.thing_unique_id)), mThing.uniqueId)
                mView.setModulesVisibility(mModules)
                mView.setAttributes(mThing, sortAttributes(filterAttributes(mThing)))

                // The pair button appears only when a non-empty Ubcode for pairing was supplied,
                // which the non-null assertions in pair() rely on.
                if(!mUbcodeForPairing.isNullOrEmpty()) mView.showPairButton()
            }
        }
    }

    /**
     * The dialog editors need mThing loaded, because reading the lateinit property before then
     * throws UninitializedPropertyAccessException.
     */
    override fun editImage(parentActivity: Activity, canEditViaKeysSelection: Boolean) {
        LOG.i()
        ImageDialog(parentActivity).show(mThing, canEditViaKeysSelection)
    }

    override fun editThingName(currentName: String, canEditViaKeysSelection: Boolean) {
        LOG.i()
        ThingNameDialog(mContext).show(mThing, currentName, canEditViaKeysSelection)
    }

    override fun editUniqueId(canEditViaKeysSelection: Boolean) {
        LOG.i()
        UniqueIdDialog(mContext).show(mThing, canEditViaKeysSelection)
    }

    override fun addAttribute() {
        LOG.i()
        // This needs mThingId, which only the thing-ID constructor sets.
        AttributeEditionDialog(mContext).showForAddition(URI.create(mThingId))
    }

    override fun updateCover() {
        RxBus.publish(ShowSplashEvent(null, false))
    }

    override fun pair() {

        LOG.i()

        // Offline pairing goes to the local store and online pairing to the service; both need
        // mUbcodeForPairing to be non-null.
        mDisposable.add((if(OfflineFeature.isActivated()) {
            OpenBleamOfflineThing().pairThing(mThing, mUbcodeForPairing!!)
        } else {
            OpenBleamThing.getInstance()
                            .pair(mThing, mUbcodeForPairing!!)}
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { mView.setLoadingIndicator(true) }
                .doFinally { mView.setLoadingIndicator(false) }
                .doOnError { onCommonError(context = mContext, throwable = it) }
                .doOnSuccess {
                    // Publishes the paired Ubcode, then signals that offline data changed, before
                    // showing the toast and closing.
                    RxBus.publish(OnPairingSuccessEvent(mUbcodeForPairing!!))
                    RxBus.publish(OnOfflineDataMutatedEvent())
                    mView.showToast(mContext.resources.getString(R.string.thing_pair_toast_success,
                        mThing.name),
                        Toast.LENGTH_LONG)
                    mView.closeView()
                }
                .subscribe())
    }

    override fun unpair() {
        LOG.i()
        // Nothing is unpaired until the user confirms; the close button only dismisses the dialog.
        DialogUtils.showAlert(mContext, R.string.unpairing_alert_title,
                mContext.resources.getString(R.string.unpairing_alert_message, mThing.name),
                R.string.common_confirm_button, { _, _ ->

            if(OfflineFeature.isActivated()){
                OpenBleamOfflineThing().unpairThing(mThing)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe { mView.setLoadingIndicator(true) }
                        .doFinally { mView.setLoadingIndicator(false) }
                        .doOnError { onCommonError(context = mContext, throwable = it) }
                        .doOnComplete {
                            RxBus.publish(OnOfflineDataMutatedEvent())
                            // After offline unpairing completes, a DeleteScanEvent with the
                            // thing's ID is also published on ServiceRxBus.
                            ServiceRxBus.publish(DeleteScanEvent(mThing.id))
                            mView.showToast(
                                    mContext.resources.getString(R.string.unpairing_toast_success,
                                            mThing.name), Toast.LENGTH_LONG)
                            mView.closeView()
                        }
                        .subscribe()
            }
            else {
                LOG.d("TODO later")
            }
        }, R.string.common_close_button, { dialog, _ -> dialog.dismiss() })
    }

    /**
     * Uses an exact key match against the navigable list, so an empty list makes every attribute
     * non-navigable.
     */
    override fun isAttributeNavigable(attributeKey: String): Boolean {
        LOG.i()
        return mAttributesNavigable.contains(attributeKey)
    }

    /**
     * The steps run in order: keep only displayed keys if any are listed, drop the keys shown by
     * the name, image and unique ID modules, then drop hidden keys. E.g. with modules [name,
     * attributes], no displayed list and hidden [c], the attributes {nameKey, imageKey, c, d}
     * become {imageKey, d}.
     */
    private fun filterAttributes(thing: Thing) : Map<String, String> {

        // Works on a copy, so removals never touch the thing's own map.
        val attrs = thing.metadataAttributes.toMutableMap()

        if(mAttributesDisplayed.isNotEmpty()) {
            // If attributesDisplayed were provided, we retain only the ones specified in the list.
            attrs.entries.retainAll { mAttributesDisplayed.contains(it.key) }
        }

        if(mModules.contains("name"))
            attrs.keys.remove(thing.nameAttributeKey)
        if(mModules.contains("image"))
            attrs.keys.remove(thing.imageAttributeKey)
        if(mModules.contains("uniqueId"))
            attrs.keys.remove(thing.uniqueIdAttributeKey)

        // An empty module list removes all three module keys from the attribute list.
        if(mModules.isEmpty()) { // Display all modules except attributes
            attrs.keys.remove(thing.nameAttributeKey)
            attrs.keys.remove(thing.imageAttributeKey)
            attrs.keys.remove(thing.uniqueIdAttributeKey)
        }

        // Remove the hidden ones
        attrs.entries.removeAll { mAttributesHidden.contains(it.key) }

        return attrs
    }

    /**
     * Without a displayed list, keys are sorted alphabetically; otherwise they follow the
     * displayed list's order and keys missing from the map are skipped, e.g. displayed [z, a, x]
     * with keys {a, z} gives z then a.
     */
    private fun sortAttributes(unsortedMetadataAttributes: Map<String, String>): Map<String, String> {
        // A LinkedHashMap keeps insertion order, which is the order the view receives; a key
        // repeated in the displayed list keeps its first position.
        val attrs: MutableMap<String, String> = LinkedHashMap()
        if(mAttributesDisplayed.isEmpty()) {
            unsortedMetadataAttributes.keys.sorted().forEach { attrs.put(it, unsortedMetadataAttributes.getValue(it)) }
        } else {
            val keys = mutableListOf<String>()
            mAttributesDisplayed.forEach {
                if(unsortedMetadataAttributes.containsKey(it)) keys.add(it)
            }
            keys.forEach { attrs.put(it, unsortedMetadataAttributes.getValue(it)) }
        }

        return attrs

    }

}
