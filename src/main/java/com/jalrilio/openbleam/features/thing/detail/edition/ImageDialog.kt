/*
 * A dialog that sets a thing's image from one of three sources: a metadata column chosen in a
 * spinner, a typed URL, or a picked picture that is uploaded. show inflates the layout and wires
 * the three radio buttons so that checking one disables the other two groups. It then preselects
 * the current source from the thing and, on confirmation, calls updateThingImage or
 * updateThingImageViaUpload. On success both publish OnThingImageUpdatedEvent and dismiss the
 * dialog. Picker results come back through RxBus into the picker created in show, whose callback
 * fills base64Value for the upload path.
 */
package com.jalrilio.openbleam.features.thing.detail.edition

import android.app.Activity
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.ScrollView
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.openbleam.features.event.RxBus
import com.jalrilio.openbleam.features.image.ImageLoader
import com.jalrilio.openbleam.features.image.ImagePicker
import com.jalrilio.openbleam.features.image.ImagePickerCallback
import com.jalrilio.openbleam.features.image.load
import com.jalrilio.openbleam.features.thing.R
import com.jalrilio.openbleam.features.thing.detail.OnThingImagePickedEvent
import com.jalrilio.openbleam.features.thing.detail.OnThingImageUpdatedEvent
import com.jalrilio.openbleam.services.common.data.model.Thing
import com.jalrilio.openbleam.services.thing.OpenBleamThing
import fr.ganfra.materialspinner.MaterialSpinner
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.URI

class ImageDialog(private val parentActivity: Activity) : BaseThingDetailEditionDialog(parentActivity) {

    companion object {

        private val LOG: Logger = Adele.getLogger(toString())

        /**
         * Request codes handed to ImagePicker when it is created in show.
         */
        const val CAMERA_REQUEST_CODE = 301
        const val GALLERY_REQUEST_CODE = 302
    }

    private var imagePicker: ImagePicker? = null
    /**
     * Base64 of the latest picked image. It is reset to null each time the picker radio is
     * toggled, so only a pick made after selecting that option is uploaded.
     */
    var base64Value: String? = null

    init {
        // Activity results re-published on the bus reach the picker here. Until the picker button
        // is first pressed, imagePicker is null and these events are dropped.
        RxBus.listen(OnThingImagePickedEvent::class.java)
                .subscribe { event -> imagePicker?.onActivityResult(event.requestCode, event.resultCode, event.data) }
    }

    private fun setRadioColumnEnable(button: RadioButton, spinner: MaterialSpinner, state: Boolean) {
        button.isChecked = state
        spinner.isEnabled = state
    }

    private fun setRadioUrlEnable(button: RadioButton, text: EditText, state: Boolean) {
        button.isChecked = state
        text.isEnabled = state
    }

    /**
     * Both branches clear base64Value, so leaving or re-entering picker mode discards any earlier
     * pick. The scroll is posted so it runs after the newly visible preview has been laid out.
     */
    private fun setRadioPickerEnable(button: RadioButton, picker: Button, preview: ImageView, scroll: ScrollView, dialog: ImageDialog, state: Boolean) {
        button.isChecked = state
        if(state) {
            picker.visibility = View.VISIBLE

            preview.setImageResource(R.drawable.asset_placeholder)
            preview.visibility = View.VISIBLE
            scroll.post { scroll.fullScroll(ScrollView.FOCUS_DOWN) }
        } else {
            picker.visibility = View.GONE

            preview.visibility = View.GONE
        }
        dialog.base64Value = null
    }

    fun show(thing: Thing, canEditViaKeysSelection: Boolean) {

        val v = LayoutInflater.from(context).inflate(R.layout.thing_image_view, null)
        val scroll = v.findViewById<ScrollView>(R.id.scrollView_thing_image)

        val spinner = v.findViewById<MaterialSpinner>(R.id.spinner_column)
        val layoutColumn = v.findViewById<LinearLayout>(R.id.layout_column)
        val radioColumn = v.findViewById<RadioButton>(R.id.radioButton_column)

        val radioUrl = v.findViewById<RadioButton>(R.id.radioButton_url)
        val editUrl = v.findViewById<EditText>(R.id.editText_url)

        val radioPicker = v.findViewById<RadioButton>(R.id.radioButton_picker)
        val imagePickerButton = v.findViewById<Button>(R.id.button_image_picker)
        val imagePreview = v.findViewById<ImageView>(R.id.imageView_image_preview)

        // Local overload that binds the picker views and this dialog, so the listeners only pass
        // the flag.
        fun setRadioPickerEnable(state: Boolean) = setRadioPickerEnable(radioPicker, imagePickerButton, imagePreview, scroll, this, state)

        // All three options start unchecked and disabled; the preselection below may enable one.
        setRadioColumnEnable(radioColumn, spinner, false)
        setRadioUrlEnable(radioUrl, editUrl, false)
        setRadioPickerEnable(false)

        // Each listener acts only when its button becomes checked. It enables its own group and
        // disables the other two, so the three buttons behave as one radio group even when
        // unchecked events are ignored.
        radioColumn.setOnCheckedChangeListener { _, isChecked ->
            if(isChecked) {
                setRadioColumnEnable(radioColumn, spinner, isChecked)
                setRadioUrlEnable(radioUrl, editUrl, !isChecked)
                setRadioPickerEnable(!isChecked)
            }
        }

        radioUrl.setOnCheckedChangeListener { _, isChecked ->
            if(isChecked) {
                setRadioColumnEnable(radioColumn, spinner, !isChecked)
                setRadioUrlEnable(radioUrl, editUrl, isChecked)
                setRadioPickerEnable(!isChecked)
            }
        }

        radioPicker.setOnCheckedChangeListener { _, isChecked ->
            if(isChecked) {
                setRadioColumnEnable(radioColumn, spinner, !isChecked)
                setRadioUrlEnable(radioUrl, editUrl, !isChecked)
                setRadioPickerEnable(isChecked)
            }
        }

        // "nx:image" is taken out of the keys used to map spinner positions, because that key
        // belongs to the URL and upload options.
        val keys = initColumnsSpinner(thing, spinner)
        keys.remove("nx:image")

        // With "nx:image" as the key, the URL option is preselected only if a URL exists.
        // Otherwise the column option is preselected when the key has a metadata value. For
        // example, with keys ["a","b"] and key "b", the spinner is set to 1.
        if(thing.imageAttributeKey == "nx:image") {
            if(!thing.image_url.isNullOrEmpty()) {
                setRadioUrlEnable(radioUrl, editUrl, true)
                editUrl.setText(thing.image_url)
            }
        } else {
            val currentValue = if(thing.imageAttributeKey.isNullOrEmpty()) null else thing.metadataAttributes[thing.imageAttributeKey]
            if(currentValue != null) {
                setRadioColumnEnable(radioColumn, spinner, true)
                spinner.setSelection(keys.indexOf(thing.imageAttributeKey))
            }
        }

        imagePickerButton.setOnClickListener {
            // The picker is created on first click and reused afterwards.
            if(imagePicker == null) {
                imagePicker = ImagePicker(parentActivity, CAMERA_REQUEST_CODE, GALLERY_REQUEST_CODE)
            }

            imagePicker?.pick(object: ImagePickerCallback {
                override fun onUrisSelected(uris: List<Uri>) {
                    // Only the first selected URI is previewed.
                    val uri = uris[0]

                    imagePreview.load(uri.toString(), ImageLoader.Builder().placeholder(R.drawable.asset_placeholder).build())
                    imagePreview.visibility = View.VISIBLE
                }

                override fun onBase64ImageEncoded(index: Int, base64: String) {
                    // The encoded image is kept for the upload that runs when the dialog is
                    // confirmed; index is not used.
                    base64Value = base64
                }
            })
        }

        // DIALOG

        fun publishEventAndDismissDialog() {
            RxBus.publish(OnThingImageUpdatedEvent())
            dialog.dismiss()
        }

        // The column section is hidden but still initialised, so its radio state stays consistent.
        if(!canEditViaKeysSelection) {
            layoutColumn.visibility = View.GONE
        }

        // If no option is checked, confirming does nothing and the dialog stays open.
        showDialog(R.drawable.ic_edit_black_18dp, R.string.thing_image_edition_title, v, View.OnClickListener {
            if (radioColumn.isChecked) {
                val key = keys[spinner.selectedItemPosition]
                // The column option sends only the key with a null value. The URL option sends the
                // text under "nx:image".
                updateThingImage(thing.id, key, null, ::publishEventAndDismissDialog)
            } else if (radioUrl.isChecked) {
                val value = editUrl.text.toString()
                updateThingImage(thing.id, "nx:image", value, ::publishEventAndDismissDialog)
            } else if (radioPicker.isChecked) {
                updateThingImageViaUpload(thing.id, ::publishEventAndDismissDialog)
            }
        })
    }

    /**
     * Work runs on the io scheduler and callbacks on the main thread. Progress is shown on
     * subscribe and hidden in doFinally after either success or error.
     */
    private fun updateThingImage(thingId: URI, attributeKey: String, value: String?, doOnSuccess: () -> Unit) {
        OpenBleamThing.getInstance()
                .updateThingImage(thingId, attributeKey, value)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { showProgressLoading() }
                .doOnSuccess { doOnSuccess() }
                .doOnError { onError(context, it) }
                .doFinally { hideProgressLoading() }
                .subscribe()
    }

    /**
     * Two stages: the upload stream emits Float progress values and a String link. The link is
     * then saved under "nx:image" by a second call, whose doFinally hides the progress. With no
     * base64Value nothing runs and the dialog stays open.
     */
    private fun updateThingImageViaUpload(thingId: URI, doOnSuccess: () -> Unit) {
        // The progress loading is already shown by the upload, it is only hidden here
        fun onUploadThingImageSuccess(linkHref: String) {
            OpenBleamThing.getInstance()
                    .updateThingImage(thingId, "nx:image", linkHref)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSuccess { doOnSuccess() }
                    .doOnError { onError(context, it) }
                    .doFinally { hideProgressLoading() }
                    .subscribe()
        }

        fun onUploadThingImageProgression(progression: Float) {
            LOG.d("progression: $progression")
        }

        base64Value?.let {
            OpenBleamThing.getInstance()
                    .uploadThingImage(thingId, it)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe { showProgressLoading() }
                    .doOnError {
                        // The upload chain has no doFinally, so the progress is hidden here on
                        // failure.
                        hideProgressLoading()
                        onError(context, it)
                    }
                    .doOnNext {
                        // Emissions of any other type are ignored.
                        when (it) {
                            is String -> onUploadThingImageSuccess(it)
                            is Float -> onUploadThingImageProgression(it)
                        }
                    }
                    .subscribe()
        }
    }
}
