/*
 * Edits or adds one metadata attribute of a thing through a confirm/cancel dialog built by the
 * base class. Both entry points inflate the same key/value layout. On confirm they read the fields
 * and pass them to putMetadataAttributeValues, which runs the remote call on the IO scheduler and
 * reports back on the main thread. While it runs, the form is hidden and both buttons are
 * disabled. On success the matching RxBus event is published and the dialog closes; on error an
 * alert is shown and the dialog stays open.
 */
package com.jalrilio.openbleam.features.thing.detail.edition

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.google.android.material.textfield.TextInputEditText
import com.jalrilio.openbleam.features.event.RxBus
import com.jalrilio.openbleam.features.thing.R
import com.jalrilio.openbleam.features.thing.detail.OnAttributeAddedEvent
import com.jalrilio.openbleam.features.thing.detail.OnAttributeUpdatedEvent
import com.jalrilio.openbleam.services.common.data.model.LabelI18NString
import com.jalrilio.openbleam.services.common.data.model.Thing
import com.jalrilio.openbleam.services.thing.OpenBleamThing
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.URI

/**
 * Attribute edition dialog for thing
 *
 * @param context the application's context
 */
class AttributeEditionDialog(context: Context) : BaseThingDetailEditionDialog(context) {

    /**
     * Show attribute edition dialog for specified thing and for update
     *
     * @param thing the thing
     * @param key   the attribute key
     * @param value the attribute's value
     */
    fun showForUpdate(thing: Thing, key: String, value: String) {
        // Inflate view
        val view = LayoutInflater.from(context).inflate(R.layout.thing_attribute_view, null)
        val keyEditText = view.findViewById<TextInputEditText>(R.id.editText_key)
        val valueEditText = view.findViewById<TextInputEditText>(R.id.editText_value)
        // Set attribute and value
        keyEditText.setText(key)
        valueEditText.setText(value)
        // Disable key edition if no privilege on workspace things
        keyEditText.isEnabled = hasWsThingsPrivilege(thing.workspaceId)
        // With the key locked, focus goes to the value field so the user can type straight away.
        if (!keyEditText.isEnabled) valueEditText.requestFocus()

        // The base class attaches the listener to the positive button directly, so pressing
        // confirm does not close the dialog; closing is left to the success callback.
        showDialog(
            R.drawable.ic_edit_black_18dp,
            R.string.thing_attributes_edition_title,
            view,
            View.OnClickListener {
                // Get attribute and value
                val newAttribute = keyEditText.text.toString()
                val newValue = valueEditText.text.toString()

                // Passing the original key lets the helper tell an edit from a rename: "color"
                // kept as "color" is a single put, while "color" renamed to "colour" first removes
                // "color".
                putMetadataAttributeValues(thing.id, key, newAttribute, newValue) {
                    // Publish the edition event
                    RxBus.publish(OnAttributeUpdatedEvent(key, newAttribute, newValue))
                    // Dismissal happens only on success, so after a failure the entered text stays
                    // in place for another try.
                    dialog.dismiss()
                }
            }
        )
    }

    /**
     * Show attribute edition dialog for specified thing and for addition
     *
     * @param thingId    the thing URI
     */
    fun showForAddition(thingId: URI) {
        // Inflate view
        val view = LayoutInflater.from(context).inflate(R.layout.thing_attribute_view, null)
        val keyEditText = view.findViewById<TextInputEditText>(R.id.editText_key)
        // Both fields start empty here, so the hints are the only guidance shown.
        keyEditText.setHint(R.string.thing_attributes_addition_key_hint)
        val valueEditText = view.findViewById<TextInputEditText>(R.id.editText_value)
        valueEditText.setHint(R.string.thing_attributes_addition_value_hint)

        showDialog(
            R.drawable.ic_playlist_add_black_18dp,
            R.string.thing_attributes_addition_title,
            view,
            View.OnClickListener {
                // Get attribute and value
                val attribute = keyEditText.text.toString()
                val value = valueEditText.text.toString()
                // A null old key always takes the single put path, with no removal step.
                putMetadataAttributeValues(thingId, null, attribute, value) {
                    // Publish addition event
                    RxBus.publish(OnAttributeAddedEvent(attribute, value))
                    dialog.dismiss()
                }
            }
        )
    }

    /**
     * Chooses between a single put and a remove-then-put. It shows progress while the request
     * runs, reports failures through onError, and calls doOnSuccess only when every step succeeds.
     */
    private fun putMetadataAttributeValues(
        thingId: URI,
        oldAttribute: String?,
        newAttribute: String,
        value: String,
        doOnSuccess: () -> Unit
    ) {
        // This path is taken on addition (null old key) or when the key is unchanged.
        if (oldAttribute == null || oldAttribute == newAttribute) {
            // The value is sent as a one-element list of LabelI18NString.
            val observable = OpenBleamThing.getInstance()
                .putMetadataAttributeValues(thingId, newAttribute, mutableListOf(LabelI18NString(value)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
            // doOnSubscribe sits after subscribeOn, so showProgressLoading runs on the subscribing
            // thread, the click handler's main thread.
            observable.doOnSubscribe { showProgressLoading() }
                .doOnSuccess { doOnSuccess() }
                .doOnError { onError(context, it) }
                .doFinally { hideProgressLoading() }
                .subscribe()
        } else {
            // Key renamed: remove the old attribute, then put the new one
            val observable = OpenBleamThing.getInstance()
                .removeMetadataAttributeValues(thingId, oldAttribute)
                .flatMapCompletable {
                    // The put starts only after the removal emits. If the removal fails, the error
                    // skips the put and the old attribute is left in place.
                    OpenBleamThing.getInstance()
                        .putMetadataAttributeValues(
                            thingId, newAttribute, mutableListOf(LabelI18NString(value))
                        )
                        .toCompletable()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
            // Success is signalled by completion here, because the put result is dropped by
            // toCompletable.
            observable.doOnSubscribe { showProgressLoading() }
                .doOnComplete { doOnSuccess() }
                .doOnError { onError(context, it) }
                .doFinally { hideProgressLoading() }
                .subscribe()
        }
    }
}
