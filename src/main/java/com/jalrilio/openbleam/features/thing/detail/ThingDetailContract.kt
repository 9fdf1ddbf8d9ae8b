/*
 * Defines the two sides of the thing detail screen: the presenter drives loading, pairing,
 * unpairing and editing, and calls back into the view to toggle layouts, fill fields and show the
 * pair and unpair controls. The presenter reaches the view through setPresenter. The shared
 * constants hold string keys and the default for the editable flag.
 */
package com.jalrilio.openbleam.features.thing.detail

import android.app.Activity

import com.jalrilio.openbleam.features.core.BasePresenterContract
import com.jalrilio.openbleam.features.core.BaseView
import com.jalrilio.openbleam.services.common.data.model.Thing

interface ThingDetailContract {

    interface Presenter : BasePresenterContract {

        fun pair()

        fun unpair()

        /**
         * When true, the presenter refreshes only the image section and leaves the name, unique
         * ID, modules and attributes as they were.
         */
        fun fetchThingDetail(refreshOnlyImage: Boolean)

        fun addAttribute()

        fun editImage(parentActivity: Activity, canEditViaKeysSelection: Boolean)

        fun updateCover()

        fun editUniqueId(canEditViaKeysSelection: Boolean)

        fun editThingName(currentName: String, canEditViaKeysSelection: Boolean)

        fun onEditActionClick()

        fun onEditCancelActionClick()

        fun launchThingsListActivity(key: String, value: String)

        fun isAttributeNavigable(attributeKey: String): Boolean

        fun checkEditableMode()

    }

    interface View : BaseView<Presenter> {

        fun setLoadingIndicator(active: Boolean)

        fun setMainLayoutSuccess(visible: Boolean)

        fun setAttributes(thing: Thing, att: Map<String, String>)

        fun closeView()

        fun close()

        fun setImage(label: String, imageUrl: String?)

        fun setButtonUnpairVisibility(visible: Boolean)

        fun setThingName(label: String, name: String)

        fun setUniqueId(label: String, value: String?)

        fun setMainLayoutEmpty(visible: Boolean)

        fun menuEditActionVisibility(visible: Boolean)

        fun canEditViaKeysSelection(editable: Boolean)

        /**
         * The presenter calls this with false, false on cancel, and on edit with true plus the
         * privilege computed by checkEditableMode.
         */
        fun canEditModules(editable: Boolean, hasPrivilege: Boolean)

        fun setModulesVisibility(modules: List<String>)

        fun showToast(msg: String, duration: Int)

        fun showPairButton()

    }

    companion object {

        const val URI_PARAMETER_MODULE = "module"
        const val URI_PARAMETER_ATTR = "attr"
        const val URI_PARAMETER_NO_ATTR = "noattr"
        const val URI_PARAMETER_NAV_ATTR = "navattr"

        const val URI_PARAMETER_ATTRIBUTES_DISPLAYED = "attributesDisplayed"
        const val URI_PARAMETER_ATTRIBUTES_HIDDEN = "attributesHidden"
        const val URI_PARAMETER_ATTRIBUTES_NAVIGABLE = "attributesNavigable"

        const val URI_PARAMETER_EDITABLE = "editable"

        const val URI_PARAMETER_MODULES = "modules"
        const val URI_PARAMETER_MODULES_NAME = "name"
        const val URI_PARAMETER_MODULES_UNIQUE_ID = "uniqueId"
        const val URI_PARAMETER_MODULES_IMAGE = "image"
        const val URI_PARAMETER_MODULES_ATTRIBUTES = "attributes"

        const val URI_PARAMETER_UBCODE_FOR_PAIRING = "ubcodeForPairing"

        /**
         * The presenter enables editing only for a caller flag that is exactly true, so a null
         * flag behaves like this default.
         */
        const val EDITABLE_DEFAULT = false

    }

}
