package com.jalrilio.openbleam.forest

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.READ_MEDIA_IMAGES
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.internal.ConfigCacheClient
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.jalrilio.openbleam.features.offline.OfflineFeature
import com.jalrilio.openbleam.forest.components.BaseComponentView
import com.jalrilio.openbleam.services.common.OpenBleamServices
import com.jalrilio.openbleam.services.form.OpenBleamForm
import com.jalrilio.openbleam.services.offline.service.OpenBleamOfflineServices
import com.jalrilio.www.reader.R
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.URI

// Seeded in stubs/backend/seed.json.
internal const val INSPECTION = "nx:form-template:jalrilio#inspection"
internal const val QUICK_NOTE = "nx:form-template:jalrilio#quick-note"
internal const val PUMP = "nx:thing:jalrilio#pump-p100"
internal const val BOILER = "nx:thing:jalrilio#boiler-b4"

/** A cover's link to a form, as FormActionHandler passes it on. */
internal fun formLink(template: String, thing: String) =
    Uri.parse("fusion://form?id=${Uri.encode(template)}&thingId=${Uri.encode(thing)}&tenant=jalrilio")

/** The built view of the form's component [name]. */
internal fun Activity.component(name: String): BaseComponentView =
    findViewById<ViewGroup>(R.id.components_layout).children.filterIsInstance<BaseComponentView>().first { it.name == name }

/** The view [id] inside the form's component [name]. */
internal fun <T : View> Activity.inside(name: String, id: Int = R.id.component_inputtext_editText): T = component(name).findViewById(id)

internal fun Activity.enter(name: String, text: String) = inside<EditText>(name).setText(text)

internal fun Activity.tap(name: String, id: Int) = inside<View>(name, id).performClick()

/** The row texts of a list, in order. */
internal fun ViewGroup.rows(): List<String> = children.map { row ->
    (row as? ViewGroup)?.children?.filterIsInstance<TextView>()?.joinToString(" | ") { it.text } ?: (row as TextView).text.toString()
}.toList()

internal fun lastAlert(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

/** Presses a button of the last alert; the dialog hands the click on through the main looper. */
internal fun press(button: Int) {
    lastAlert().getButton(button).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

private val activatedConfiguration
    get() = FirebaseRemoteConfig::class.java.getDeclaredField("activatedConfigsCache")
        .apply { isAccessible = true }.get(FirebaseRemoteConfig.getInstance()) as ConfigCacheClient

/** A device store as a new sign-in opens it (the services keep the first test's context for the whole run). */
private fun newDeviceStore() {
    OpenBleamServices.sAppContext.deleteDatabase("UBOfflineDB.sqlite")
    OpenBleamOfflineServices.initialize()
}

/**
 * The tenant's remote configuration, fetched and activated, keeps sent forms on the device; the
 * sign-in then opens the device's store (AuthenticationActivity).
 */
internal fun keepSentFormsOnDevice() {
    val put = activatedConfiguration.put(ConfigContainer.newBuilder()
        .replaceConfigsWith(mapOf("forest" to """[{"tenant":"jalrilio","formData":{"saveLocally":true}}]""")).build())
    while (!put.isComplete) Thread.sleep(5)
    newDeviceStore()
}

/** Online, with the in-app remote configuration and no draft of the pump's inspection, as the next tests expect. */
internal fun leaveClean() {
    if (OfflineFeature.isActivated()) newDeviceStore()
    activatedConfiguration.clear()
    val forms = OpenBleamForm.getInstance()
    runCatching { forms.removeFormTemplateDraft(forms.getFormTemplateDraft(URI(INSPECTION), URI(PUMP)).blockingGet()).blockingGet() }
}

/** Adds a picture to [name] through the picker's own path: source dialog, permission check, the system's picker. */
internal fun Activity.pickFromGallery(name: String) {
    shadowOf(application).grantPermissions(READ_MEDIA_IMAGES, READ_EXTERNAL_STORAGE)
    tap(name, R.id.component_imagepicker_button)
    lastAlert().listView.performItemClick(null, 1, 1)
    shadowOf(Looper.getMainLooper()).idle()
    val image = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "photo${System.nanoTime()}.png").apply {
        outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
    shadowOf(this).receiveResult(shadowOf(this).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
}

/** Draws a stroke on the signature pad of [name]. */
internal fun Activity.sign(name: String) {
    val pad = inside<View>(name, R.id.component_signature_pad)
    listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP).forEachIndexed { i, action ->
        pad.dispatchTouchEvent(MotionEvent.obtain(0, i * 20L, action, 20f + 40 * i, 20f + 30 * i, 0))
    }
}
