/*
 * Loads a form template for one thing, shows it as editable components, and sends the filled
 * values back, either to a remote form service or to an offline store. onCreate reads the template
 * id, thing id, tenant and draft flag from intent extras and/or a data URL, then calls
 * fetchFormTemplate. That method first reads any saved draft synchronously, then fetches the
 * template on an IO thread and hands it, with the draft values, to buildFormTemplate on the main
 * thread. Submit runs getComponentsData, a confirmation dialog and then createFormData. Cancel,
 * back and home go through one quit dialog that can also save a draft. Every path that closes the
 * screen goes through finish, which publishes an offline-data event.
 */
package com.jalrilio.openbleam.forest.template

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.UrlQuerySanitizer
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.google.android.material.snackbar.Snackbar
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.openbleam.features.event.RxBus
import com.jalrilio.openbleam.features.offline.OfflineFeature
import com.jalrilio.openbleam.features.offline.OnOfflineDataMutatedEvent
import com.jalrilio.openbleam.features.utils.toToast
import com.jalrilio.openbleam.forest.BaseComponentException
import com.jalrilio.openbleam.forest.BaseForestActivity
import com.jalrilio.openbleam.forest.ComponentDataValidationException
import com.jalrilio.openbleam.forest.ComponentMandatoryException
import com.jalrilio.openbleam.forest.R
import com.jalrilio.openbleam.forest.components.editable.BaseEditableComponentView
import com.jalrilio.openbleam.forest.components.editable.ImagePickerComponentView
import com.jalrilio.openbleam.forest.components.editable.SelectPickerComponentView
import com.jalrilio.openbleam.forest.components.editable.SignatureComponentView
import com.jalrilio.openbleam.services.auth.OpenBleamAuth
import com.jalrilio.openbleam.services.common.data.model.form.FormData
import com.jalrilio.openbleam.services.common.data.model.form.FormTemplate
import com.jalrilio.openbleam.services.common.data.model.form.FormTemplateDraft
import com.jalrilio.openbleam.services.common.data.request.ComponentDataInput
import com.jalrilio.openbleam.services.configuration.ForestFeatureConfiguration
import com.jalrilio.openbleam.services.configuration.ForestFeatureValue
import com.jalrilio.openbleam.services.configuration.OpenBleamRemoteConfiguration
import com.jalrilio.openbleam.services.form.OpenBleamForm
import com.jalrilio.openbleam.services.offline.service.form.OpenBleamOfflineForm

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.net.URI
import java.util.ArrayList

class FormTemplateActivity : BaseForestActivity() {

    /**
     * Draft loaded by fetchFormTemplate. It stays null when drafts are disabled or loading fails,
     * and removeDraftIfExists deletes it after a successful submission.
     */
    private var formTemplateDraft: FormTemplateDraft? = null

    /**
     * Both dialogs are built on first use and then reused, so their buttons reflect the state at
     * the time they were first built.
     */
    private var mQuitDialog: AlertDialog? = null
    private var mResetDialog: AlertDialog? = null

    /**
     * Holds only the template fetch, so onDestroy can dispose it.
     */
    private var fetchDisposable: Disposable? = null

    /**
     * Both ids are set either from intent extras or from the data URL. If neither source sets
     * them, reading them in the require check throws UninitializedPropertyAccessException, which
     * onCreate's catch shows as an init error.
     */
    private lateinit var thingId: URI
    private lateinit var formTemplateId: URI

    /**
     * Defaults to true. When false, no draft is loaded and the quit dialog has no save-as-draft
     * button.
     */
    private var optionDraftEnabled = true

    /**
     * Read once when the activity is constructed. After an online submission, it is searched by
     * tenant to decide whether to also keep a local copy.
     */
    private val forestFeatureValue: List<ForestFeatureValue>? = ForestFeatureConfiguration.value(OpenBleamRemoteConfiguration())

    override fun onCreate(savedInstanceState: Bundle?) {
        // The layout is set before super.onCreate, so the base class setup runs with these views
        // already in place.
        setContentView(R.layout.form_template_act)
        super.onCreate(savedInstanceState)

        findViewById<Button>(R.id.cancel_button)
                .setOnClickListener { showCancelAlertDialog() }
        findViewById<Button>(R.id.reset_button)
                .setOnClickListener { showResetAlertDialog() }
        findViewById<Button>(R.id.submit_button)
                .setOnClickListener { submitForm() }


        // && binds tighter than ||, so this reads: there is no intent, or the intent has neither
        // extras nor data.
        if (intent == null || intent.extras == null && intent.data == null) {
            showInitError("Forest required intent extra and data. Check documentation.")
            return
        }

        try {
            // Extras are read first. When a data URL is also present, its values overwrite the
            // ones taken from extras.
            if (intent.extras != null) {
                LOG.d("Form create : " + intent.extras)

                if (intent.getStringExtra("id") != null) {
                    formTemplateId = URI.create(intent.getStringExtra("id"))
                }
                if (intent.getStringExtra("thingId") != null) {
                    thingId = URI.create(intent.getStringExtra("thingId"))
                }
                if (intent.getStringExtra("tenant") != null) {
                    tenant = intent.getStringExtra("tenant")
                }
                optionDraftEnabled = intent.getBooleanExtra("draftEnabled", true)
            }
            if (intent.dataString != null) {
                LOG.d("HELLO WORLD !! ")
                val sanitizer = UrlQuerySanitizer()
                sanitizer.allowUnregisteredParamaters = true
                // A parameter that is missing from the URL gives null. Passing null to URI()
                // throws, and the catch below turns that into an init error.
                sanitizer.parseUrl(intent.dataString)

                formTemplateId = URI(sanitizer.getValue("id"))
                thingId = URI(sanitizer.getValue("thingId"))
                if (sanitizer.getValue("tenant") != null) {
                    tenant = sanitizer.getValue("tenant")
                }
                // If draftEnabled is absent, the value is true. If it is present, parseBoolean
                // gives true only for "true" in any letter case; for example, "yes" gives false.
                optionDraftEnabled = if (sanitizer.getValue("draftEnabled") != null)
                    java.lang.Boolean.parseBoolean(sanitizer.getValue("draftEnabled"))
                else
                    true
            }

            // A failed require throws IllegalArgumentException with this message, and the catch
            // block shows it.
            require(!TextUtils.isEmpty(formTemplateId.toString()) && !TextUtils.isEmpty(thingId.toString())) {
                "An error occurs to retrieve 'formTemplateId', 'thingId' or 'tenant' uri parameters."
            }

            fetchFormTemplate()
        } catch (e: Exception) {
            showInitError(e.message)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var consumed = false
        val id = item.itemId
        // The toolbar up button asks for confirmation, just like the back key.
        if (id == android.R.id.home) {
            showCancelAlertDialog()
            consumed = true
        } else {
            consumed = super.onOptionsItemSelected(item)
        }
        return consumed
    }

    override fun finish() {
        // Publishing after super.finish means every way of closing the screen, including cancel,
        // draft save and successful send, signals that offline data may have changed.
        super.finish()
        RxBus.publish(OnOfflineDataMutatedEvent())
    }

    override fun onDestroy() {
        // Disposing the fetch stops its callbacks from touching views after the activity is
        // destroyed.
        fetchDisposable?.dispose()
        super.onDestroy()
    }

    private fun fetchFormTemplate() {
        LOG.i()
        val formDataListFromDraft = ArrayList<FormData.Data>()

        // We want draft for this form template
        if (optionDraftEnabled) {
            try {
                // blockingGet runs on the caller's thread, here the main thread from onCreate, so
                // the draft is ready before the template request starts. Any failure is logged and
                // the form loads without draft values.
                formTemplateDraft = OpenBleamForm.getInstance()
                        .getFormTemplateDraft(formTemplateId, thingId)
                        .blockingGet()

                if (formTemplateDraft?.values?.isNotEmpty() == true) {
                    // Each stored value is tried against every supported type, and only the
                    // matching slot is non-null. For example, "abc" fills only the string slot,
                    // and 3 as an Int fills only the int slot. The List<String> cast is unchecked,
                    // so any List passes regardless of its element types.
                    for ((key, value) in formTemplateDraft!!.values!!) {
                        val stringValue = try {
                            value as String
                        } catch (e: ClassCastException) {
                            null
                        }

                        val intValue = try {
                            value as Int
                        } catch (e: ClassCastException) {
                            null
                        }

                        val floatValue = try {
                            value as Double
                        } catch (e: ClassCastException) {
                            null
                        }

                        val booleanValue = try {
                            value as Boolean
                        } catch (e: ClassCastException) {
                            null
                        }

                        val stringListValue = try {
                            value as List<String>
                        } catch (e: ClassCastException) {
                            null
                        }

                        formDataListFromDraft.add(FormData.Data(key, stringValue, intValue, floatValue, booleanValue, stringListValue))
                    }
                }
            } catch (e: Exception) {
                LOG.w(e)
                // Do nothing but we want to continue
            }

        }

        // Hides the form and shows the progress layout when the request starts.
        val onSubscribe = Consumer<Disposable> {
            findViewById<RelativeLayout>(R.id.progress_layout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.main_layout).visibility = View.GONE
        }

        // A load error closes the screen once its dialog is dismissed.
        val onError = Consumer<Throwable> { throwable ->
            showNeutralAlertDialog(R.string.form_error_title,
                    getString(R.string.form_load_error_message, throwable.message))
                    .setOnDismissListener { finish() }
        }

        val onSuccess = Consumer<FormTemplate> { formTemplate -> buildFormTemplate(formTemplate, formDataListFromDraft) }

        // When the offline feature is activated, the template is resolved from the offline store
        // without a tenant; otherwise it is fetched remotely for the tenant. Callbacks run on the
        // main thread because they touch views, and doFinally hides the progress layout after
        // either outcome.
        fetchDisposable = (if (OfflineFeature.isActivated() && this::formTemplateId.isInitialized && this::thingId.isInitialized)
            OpenBleamOfflineForm().resolvedFormTemplate(formTemplateId, thingId)
        else
            OpenBleamForm.getInstance().resolvedFormTemplate(tenant, formTemplateId, thingId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(onSubscribe)
                .doOnError(onError)
                .doOnSuccess(onSuccess)
                .doFinally { findViewById<RelativeLayout>(R.id.progress_layout).visibility = View.GONE }
                .subscribe()
    }

    private fun buildFormTemplate(formTemplate: FormTemplate, formDataListFromDraft: List<FormData.Data>) {
        // Stores the template in the inherited mFormTemplate, which saveAsDraft later passes to
        // the draft store, then builds the form through the inherited overload using the draft
        // values.
        mFormTemplate = formTemplate
        buildFormTemplate(formDataListFromDraft, false)
        findViewById<LinearLayout>(R.id.main_layout).visibility = View.VISIBLE

        // The snackbar appears only when the draft had at least one entry. Its action rebuilds the
        // form in non-preview mode.
        if (formDataListFromDraft.isNotEmpty()) {
            Snackbar.make(findViewById(R.id.main_layout), R.string.form_draft_apply_message, Snackbar.LENGTH_LONG)
                    .setActionTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
                    .setAction(R.string.form_draft_apply_action) { reBuildFormTemplate(isPreviewMode = false) }
                    .show()
        }
    }

    private fun submitForm() {
        LOG.i()

        try {
            // Values are collected and checked, with mandatory checks, before the confirmation
            // dialog opens. The data sent is therefore what the form held when submit was tapped.
            // A check failure skips the dialog and scrolls to the failing component.
            val componentsData = getComponentsData(true)

            val builder = AlertDialog.Builder(this@FormTemplateActivity, R.style.AlertDialogStyle)
            builder.setTitle(R.string.form_send_title)
            builder.setMessage(R.string.form_send_confirmation_message)
            builder.setNegativeButton(R.string.form_send_cancel_button) { dialog, which -> dialog.dismiss() }

            builder.setPositiveButton(R.string.form_send_send_button) { dialog, which ->
                dialog.dismiss()
                createFormData(componentsData)
            }
            val dialog = builder.create()
            dialog.show()
        } catch (mandatoryException: BaseComponentException) {
            scrollToComponentAndShowErrorDialog(mandatoryException)
        }

    }

    /**
     * Sends the collected values. On success it shows a toast, deletes the loaded draft, publishes
     * the created and mutated events, and finishes. On error it shows a dialog and makes the form
     * visible again for another try.
     */
    private fun createFormData(componentsData: MutableList<ComponentDataInput<Any>>) {
        val onSubscribe = Consumer<Disposable> {
            LOG.d()
            findViewById<LinearLayout>(R.id.main_layout).visibility = View.GONE
            findViewById<TextView>(R.id.progress_message).text = getString(R.string.form_send_loading)
            findViewById<RelativeLayout>(R.id.progress_layout).visibility = View.VISIBLE
        }

        val onSuccess = Consumer<Any> {
            LOG.d()
            val message = getString(R.string.form_send_success_message)
            message.toToast(this@FormTemplateActivity)
            removeDraftIfExists()
            RxBus.publish(OnFormDataCreatedEvent())
            RxBus.publish(OnOfflineDataMutatedEvent())
            finish()
        }

        val onError = Consumer<Throwable> { throwable ->
            LOG.e(throwable)
            showNeutralAlertDialog(R.string.form_error_title,
                    getString(R.string.form_send_error_message, throwable.message))
            findViewById<LinearLayout>(R.id.main_layout).visibility = View.VISIBLE
        }

        // With the offline feature active, the data goes only to the offline store. Otherwise it
        // goes to the remote service for the current tenant.
        if (OfflineFeature.isActivated()) {
            OpenBleamOfflineForm().createFormData(formTemplateId, thingId, componentsData)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(onSubscribe)
                    .doOnError(onError)
                    .doOnSuccess(onSuccess)
                    .doFinally { findViewById<RelativeLayout>(R.id.progress_layout).visibility = View.GONE }
                    .subscribe()
        } else {
            OpenBleamForm.getInstance().createFormData(tenant, formTemplateId, thingId, componentsData)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(onSubscribe)
                    .doOnError(onError)
                    .doOnSuccess(onSuccess)
                    .doAfterSuccess {
                        // Runs after onSuccess, which has already called finish. The first feature
                        // entry whose tenant matches is used; if there is no entry or no list, no
                        // local copy is written.
                        val featureValue = forestFeatureValue?.firstOrNull { it.tenant == tenant }
                        val formDataValue = featureValue?.formData

                        // A local copy, marked by the extra true argument, is written only when
                        // that tenant's formData config has saveLocally set and a user is signed
                        // in. A failure there only shows a toast.
                        if (formDataValue != null && formDataValue.saveLocally
                                && OpenBleamAuth.getInstance().currentUser != null) {
                            OpenBleamOfflineForm().createFormData(formTemplateId, thingId, componentsData, true)
                                    .doOnError { _ -> getString(R.string.form_send_save_locally_error_message).toToast(this@FormTemplateActivity) }
                                    .subscribe()
                        }
                    }
                    .doFinally { findViewById<RelativeLayout>(R.id.progress_layout).visibility = View.GONE }
                    .subscribe()
        }
    }

    /**
     * Walks the inherited components and returns name/value inputs for the editable ones. Invalid
     * data always throws. An empty mandatory field throws only when isThrowMandatoryException is
     * true; otherwise it is left out of the result.
     */
    private fun getComponentsData(isThrowMandatoryException: Boolean): MutableList<ComponentDataInput<Any>> {
        val componentsData = mutableListOf<ComponentDataInput<Any>>()
        var componentException: BaseComponentException? = null

        for (component in components) {
            if (component !is BaseEditableComponentView) {
                continue
            }

            // Only null, an empty String or an empty list counts as empty. Any other value
            // counts as filled.
            val isMandatoryFieldEmpty = when (component.value) {
                null -> true
                is String -> (component.value as String).isEmpty()
                is List<*> -> (component.value as List<*>).isEmpty()
                else -> false
            }

            // Filled or optional components are validated and, if valid, added. A validation
            // failure replaces any earlier exception, while a mandatory error is recorded only if
            // none exists yet. For example, with an empty mandatory field A followed by an invalid
            // field B, B's error is thrown; with B before A, B's error is also thrown.
            if (!isMandatoryFieldEmpty || !component.mandatory) {
                if (!component.checkDataValidation().isNullOrEmpty()) {
                    componentException = ComponentDataValidationException(
                            getString(R.string.form_validation_generic, component.checkDataValidation()!!, component.labelLocalized()),
                            component
                    )
                    continue
                }

                componentsData.add(ComponentDataInput(component.name, component.value, component.isBinaryValue))
                continue
            }

            // Every empty mandatory component is marked in error, but only the first one provides
            // the message.
            if (isThrowMandatoryException) {
                component.inError()
                if (componentException == null) {
                    val errorMessage = when (component) {
                        is ImagePickerComponentView -> getString(R.string.form_validation_picker_mandatory, component.labelLocalized())
                        is SelectPickerComponentView -> getString(R.string.form_validation_select_mandatory, component.labelLocalized())
                        is SignatureComponentView -> getString(R.string.form_validation_signature_mandatory)
                        else -> getString(R.string.form_validation_field_mandatory, component.labelLocalized())
                    }
                    componentException = ComponentMandatoryException(errorMessage, component)
                }
            }
        }

        // The error is thrown only after the whole loop, so every failing component has already
        // been marked.
        if (componentException != null) {
            throw componentException
        }
        return componentsData
    }

    private fun showCancelAlertDialog() {
        // setCancelable(false) means only the buttons close this dialog. Yes finishes without
        // saving anything.
        if (mQuitDialog == null) {
            val builder = AlertDialog.Builder(this@FormTemplateActivity, R.style.AlertDialogStyle)
                    .setCancelable(false)
                    .setTitle(R.string.form_exit_yes)
                    .setMessage(R.string.form_exit_message)
                    .setNegativeButton(R.string.form_exit_no
                    ) { dialog, _ -> dialog.dismiss() }
                    .setPositiveButton(R.string.form_exit_yes
                    ) { dialog, _ -> finish() }

            // The draft flag is read when the dialog is first built. onCreate sets it before any
            // button can open the dialog.
            if (optionDraftEnabled) {
                builder.setNeutralButton(R.string.form_exit_neutral) { dialog, _ ->
                    dialog.dismiss()
                    saveAsDraft()
                }
            }
            mQuitDialog = builder.create()
        }
        mQuitDialog?.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every activity result to each inherited listener, for example so that picker
        // components receive their results.
        for (listener in activityResultListeners) {
            listener!!.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        // Back never closes the screen directly; it always asks for confirmation first.
        showCancelAlertDialog()
    }

    /*******************************************************************************************
     *
     * DRAFT
     *
     */

    private fun saveAsDraft() {
        LOG.d()
        // A draft may leave mandatory fields empty, but invalid values still stop the save and
        // scroll to the component at fault.
        val componentsData = try {
            getComponentsData(false)
        } catch (exception: BaseComponentException) {
            scrollToComponentAndShowErrorDialog(exception)
            return
        }
        // The draft is stored for the current template and thing. On error the form is shown again
        // without any message. On success the screen finishes and a toast confirms the save.
        OpenBleamForm.getInstance()
                .storeFormTemplateAsDraft(mFormTemplate, thingId, componentsData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    LOG.d()
                    findViewById<LinearLayout>(R.id.main_layout).visibility = View.GONE
                    findViewById<TextView>(R.id.progress_message).text = getString(R.string.form_draft_saving)
                    findViewById<RelativeLayout>(R.id.progress_layout).visibility = View.VISIBLE
                }
                .doOnError { throwable ->
                    LOG.e(throwable)
                    findViewById<RelativeLayout>(R.id.progress_layout).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.main_layout).visibility = View.VISIBLE
                }
                .doOnSuccess {
                    finish()
                    Toast.makeText(this@FormTemplateActivity, R.string.form_draft_saved,
                            Toast.LENGTH_LONG).show()
                }
                .subscribe()
    }

    private fun removeDraftIfExists() {
        LOG.d()
        // Only a draft that was loaded when the screen opened is deleted. The field is cleared
        // once the deletion succeeds.
        if (formTemplateDraft != null) {
            OpenBleamForm.getInstance()
                    .removeFormTemplateDraft(formTemplateDraft!!)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess { formTemplateDraft = null }
                    .subscribe()
        }
    }

    private fun showResetAlertDialog() {
        if (mResetDialog == null) {
            // Confirming rebuilds the form through the inherited reBuildFormTemplate with its
            // default arguments, and then closes the dialog.
            mResetDialog = AlertDialog.Builder(this@FormTemplateActivity, R.style.AlertDialogStyle)
                    .setTitle(R.string.form_draft_reset_button)
                    .setMessage(R.string.form_draft_reset_message)
                    .setNegativeButton(R.string.form_exit_cancel) { dialog, _ -> dialog.dismiss() }
                    .setPositiveButton(R.string.form_exit_confirm) { dialog, _ ->
                        reBuildFormTemplate()
                        dialog.dismiss()
                    }
                    .create()
        }
        mResetDialog?.show()
    }

    private fun scrollToComponentAndShowErrorDialog(mandatoryException: BaseComponentException?) {
        // A null exception does nothing. Otherwise the scroll view moves to the component's top
        // coordinate within its parent, and the exception message is shown.
        if (mandatoryException != null) {
            findViewById<ScrollView>(R.id.scrollView).smoothScrollTo(0, mandatoryException.component.top)
            showNeutralAlertDialog(R.string.form_error_title, mandatoryException.message)
        }
    }

    companion object {
        /**
         * The logger is named from the companion object's toString().
         */
        private val LOG: Logger = Adele.getLogger(this.toString())

        /**
         * Builds an explicit component name for this activity within the caller's package, for use
         * in launching intents.
         */
        fun componentName(activity: Activity): ComponentName {
            return ComponentName(activity.packageName, FormTemplateActivity::class.java.canonicalName)
        }
    }
}
