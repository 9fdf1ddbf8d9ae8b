/*
 * Confirms and deletes one metadata attribute of a thing through OpenBleamThing. show builds a
 * message naming the key, and on confirm the removal runs on the IO scheduler while progress is
 * shown. Success publishes OnAttributeDeletedEvent and dismisses the dialog.
 */
package com.jalrilio.openbleam.features.thing.detail.edition

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView

import com.jalrilio.openbleam.features.event.RxBus
import com.jalrilio.openbleam.features.thing.R
import com.jalrilio.openbleam.features.thing.detail.OnAttributeDeletedEvent
import com.jalrilio.openbleam.services.thing.OpenBleamThing

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.net.URI

class AttributeDeletionDialog(context: Context) : BaseThingDetailEditionDialog(context) {

    fun show(thingId: URI, key: String) {
        val view = LayoutInflater.from(context).inflate(R.layout.thing_deletion_view, null)
        (view.findViewById<TextView>(R.id.textView_message)).text =
                context.resources.getString(R.string.thing_attributes_deletion_message, key)

        showDialog(R.drawable.ic_delete_black_18dp, R.string.thing_attributes_deletion_title, view) {
            // The dialog is dismissed only on success; on error it stays open after onError
            // reports the failure.
            removeMetadataAttributeValues(thingId, key) {
                RxBus.publish(OnAttributeDeletedEvent(key))
                dialog.dismiss()
            }
        }
    }

    /**
     * Progress is hidden in doFinally, so it clears after both success and error; the caller's
     * callback runs on the main thread.
     */
    private fun removeMetadataAttributeValues(thingId: URI,
                                              key: String,
                                              doOnSuccess: () -> Unit) {
        OpenBleamThing.getInstance()
                .removeMetadataAttributeValues(thingId, key)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { showProgressLoading() }
                .doOnSuccess { doOnSuccess() }
                .doOnError { onError(context, it) }
                .doFinally { hideProgressLoading() }
                .subscribe()
    }

}
