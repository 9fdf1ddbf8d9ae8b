/*
 * Base activity for form screens that turns the FormTemplate in mFormTemplate into a vertical
 * stack of component views inside components_layout, each followed by a separator. A subclass must
 * assign mFormTemplate before calling buildFormTemplate. That method creates each view via
 * getComponentByName, copies shared and type-specific settings onto it, and records it in
 * components. Image-picker and barcode views also go into activityResultListeners.
 * reBuildFormTemplate empties the layout and both lists before building again, so the lists match
 * the views on screen.
 */
package com.jalrilio.openbleam.forest

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.openbleam.forest.components.BaseComponentView
import com.jalrilio.openbleam.forest.components.ImageComponentView
import com.jalrilio.openbleam.forest.components.OnActivityResultComponentListener
import com.jalrilio.openbleam.forest.components.editable.BarcodeComponentView
import com.jalrilio.openbleam.forest.components.editable.CompositePickersComponentView
import com.jalrilio.openbleam.forest.components.editable.DatePickerComponentView
import com.jalrilio.openbleam.forest.components.editable.ImagePickerComponentView
import com.jalrilio.openbleam.forest.components.editable.InputNumericComponentView
import com.jalrilio.openbleam.forest.components.editable.InputTextComponentView
import com.jalrilio.openbleam.forest.components.editable.SelectPickerComponentView
import com.jalrilio.openbleam.forest.components.utils.labelLocalized
import com.jalrilio.openbleam.services.common.auth.TokenManager
import com.jalrilio.openbleam.services.common.data.model.form.FormData
import com.jalrilio.openbleam.services.common.data.model.form.FormTemplate
import com.jalrilio.openbleam.services.common.data.model.form.component.BarcodeFormComponent
import com.jalrilio.openbleam.services.common.data.model.form.component.CompositePickersFormComponent
import com.jalrilio.openbleam.services.common.data.model.form.component.DatePickerFormComponent
import com.jalrilio.openbleam.services.common.data.model.form.component.EditableFormComponent
import com.jalrilio.openbleam.services.common.data.model.form.component.ImageFormComponent
import com.jalrilio.openbleam.services.common.data.model.form.component.ImagePickerFormComponent
import com.jalrilio.openbleam.services.common.data.model.form.component.InputNumericFormComponent
import com.jalrilio.openbleam.services.common.data.model.form.component.InputTextFormComponent
import com.jalrilio.openbleam.services.common.data.model.form.component.SelectPickerFormComponent

open class BaseForestActivity : AppCompatActivity() {
    companion object {
        /**
         * Also used by getComponentByName for its not-implemented warning; the logger name is the
         * companion object's toString.
         */
        val LOG: Logger = Adele.getLogger(this.toString())
    }

    /**
     * lateinit: reading it before a subclass assigns it throws, so it must be set before
     * buildFormTemplate runs.
     */
    protected lateinit var mFormTemplate: FormTemplate
    protected var tenant: String? = null

    /**
     * Every view built from the template, in template list order; cleared and refilled by
     * reBuildFormTemplate.
     */
    protected val components: MutableList<BaseComponentView> = mutableListOf()
    /**
     * buildFormTemplate adds only image-picker and barcode views here; cleared together with
     * components on rebuild.
     */
    protected val activityResultListeners: MutableList<OnActivityResultComponentListener> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Stays empty until buildFormTemplate sets the localized template title.
        title = ""
    }

    /**
     * Logs the cause, shows a generic toast and finishes the activity, so the caller should not
     * touch the form afterwards.
     */
    protected fun showInitError(message: String?) {
        LOG.w("An error occurs to retrieve uri parameters. Error message: $message")
        Toast.makeText(this, "An error occurs to open the form", Toast.LENGTH_LONG).show()
        finish()
    }

    /**
     * The single neutral button only dismisses the dialog; the shown dialog is returned so the
     * caller can keep a handle on it.
     */
    protected fun showNeutralAlertDialog(titleId: Int, message: String): AlertDialog {
        val alertDialogBuilder = AlertDialog.Builder(this, R.style.AlertDialogStyle)

        alertDialogBuilder.setTitle(titleId)
        alertDialogBuilder.setMessage(message)
        alertDialogBuilder.setNeutralButton(R.string.form_dialog_ok_button) { dialog, _ -> dialog.dismiss() }

        val alertDialog = alertDialogBuilder.create()
        alertDialog.show()
        return alertDialog
    }

    /**
     * Views are added in the order of mFormTemplate.components; the order field is only copied
     * onto each view, not used to sort. When formDataList is non-empty, isPreviewMode must be
     * non-null or the !! below throws.
     */
    protected fun buildFormTemplate(formDataList: List<FormData.Data>?, isPreviewMode: Boolean?) {
        title = mFormTemplate.title.labelLocalized()

        for (c in mFormTemplate.components) {
            val view = getComponentByName(this, c.type)

            view.order = c.order
            view.labels = c.labels
            view.accessToken = TokenManager.accessToken()

            // Only editable components carry name, read-only, mandatory and value; other views
            // keep whatever name they start with.
            if (c is EditableFormComponent<*>) {
                view.name = c.name
                view.isReadOnly = c.isReadOnly
                view.mandatory = c.isMandatory
                view.value = c.value
                view.activity = this

                when (c) {
                    is DatePickerFormComponent -> {
                        (view as DatePickerComponentView).datePickerType = c.datePickerType.name
                        view.fragmentManager = supportFragmentManager
                    }
                    is ImagePickerFormComponent -> {
                        val sources: MutableList<ImagePickerComponentView.ImagePickerSource> = mutableListOf()
                        // valueOf matches by enum name, so each template source needs a same-named
                        // ImagePickerSource constant or this throws IllegalArgumentException.
                        c.sources.forEach { sources.add(ImagePickerComponentView.ImagePickerSource.valueOf(it.name)) }
                        (view as ImagePickerComponentView).activity = this
                        // A copy: picked paths go into the view's list, not the template's, which a
                        // reset builds the form from again.
                        view.value = c.value?.let { ArrayList(it) }
                        view.sources = sources
                        view.setMaxImagesFromComponent(c.maxImages)
                        // Kept in activityResultListeners alongside barcode views; the list is
                        // rebuilt from scratch on every reBuildFormTemplate.
                        activityResultListeners.add(view as OnActivityResultComponentListener)
                    }
                    is InputTextFormComponent -> (view as InputTextComponentView).inputTextType = c.inputTextType
                    is InputNumericFormComponent -> (view as InputNumericComponentView).let {
                        it.min = c.min
                        it.max = c.max
                        it.step = c.step
                    }
                    is SelectPickerFormComponent -> {
                        val options: MutableList<SelectPickerComponentView.SelectPickerOption> = mutableListOf()
                        c.options.forEach {
                            // Each template option becomes the view's own option type, keeping its
                            // value and labels.
                            options.add(SelectPickerComponentView.SelectPickerOption(it.value, it.labels))
                        }
                        (view as SelectPickerComponentView).options = options
                    }
                    is CompositePickersFormComponent -> (view as CompositePickersComponentView).let {
                        it.combinations = c.combinations
                        it.pickers = c.pickers
                    }
                    is BarcodeFormComponent -> {
                        (view as BarcodeComponentView).barcodeTypes = c.barcodeTypes
                        activityResultListeners.add(view as OnActivityResultComponentListener)
                    }
                }
            }

            // Checked apart from the editable branch, so it applies whenever the component is an
            // ImageFormComponent.
            if (c is ImageFormComponent) {
                (view as ImageComponentView).let { it.urls = c.urls }
            }

            // A null or empty list leaves preview mode and saved data at the view's defaults.
            // Otherwise the first entry with the same name is attached, or null if none matches.
            if (formDataList != null && formDataList.isNotEmpty()) {
                view.isPreviewMode = isPreviewMode!!
                view.formDataData = formDataList.find { it.name == view.name }
            }

            components.add(view)
            // Each component is followed by its own separator, so three components give six
            // children in components_layout.
            findViewById<LinearLayout>(R.id.components_layout).addView(view)
            findViewById<LinearLayout>(R.id.components_layout).addView(lineSeparatorView(this))
        }

        LOG.d()
    }

    /**
     * Clearing the layout and both lists first keeps views from the previous build out of them.
     * With the defaults, no saved data is attached, so the form shows template values only. The
     * success toast appears on every call.
     */
    protected fun reBuildFormTemplate(formDataList: List<FormData.Data>? = null, isPreviewMode: Boolean? = true) {
        LOG.d()

        findViewById<LinearLayout>(R.id.components_layout).removeAllViews()
        components.clear()
        activityResultListeners.clear()

        buildFormTemplate(formDataList, isPreviewMode)

        Toast.makeText(this, R.string.form_draft_reset_success, Toast.LENGTH_SHORT).show()
    }
}
