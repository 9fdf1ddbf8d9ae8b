package com.jalrilio.openbleam.features.thing.detail.edition

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import com.jalrilio.openbleam.features.event.RxBus
import com.jalrilio.openbleam.features.thing.R
import com.jalrilio.openbleam.features.thing.detail.OnThingUniqueIdUpdatedEvent
import com.jalrilio.openbleam.features.utils.DialogUtils
import com.jalrilio.openbleam.services.common.data.model.Thing
import com.jalrilio.openbleam.services.common.exception.ResourceConflictException
import com.jalrilio.openbleam.services.thing.OpenBleamThing
import fr.ganfra.materialspinner.MaterialSpinner
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.URI

class UniqueIdDialog(context: Context) : BaseThingDetailEditionDialog(context) {

    fun show(thing: Thing, canEditViaKeysSelection: Boolean) {
        val view = LayoutInflater.from(context).inflate(R.layout.thing_edition_view, null)

        val columnsSpinner = view.findViewById(R.id.spinner_column) as MaterialSpinner
        val columnsLayout = view.findViewById(R.id.layout_column) as LinearLayout
        val columnRadioButton = view.findViewById(R.id.radioButton_column) as RadioButton
        val uniqueIdRadioButton = view.findViewById(R.id.radioButton_value) as RadioButton
        val uniqueIdInput = view.findViewById(R.id.editText_value) as EditText

        // init radio interaction
        setRadioColumnEnable(columnRadioButton, columnsSpinner, false)
        setRadioValueEnable(uniqueIdRadioButton, uniqueIdInput, false)
        columnRadioButton.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                setRadioColumnEnable(columnRadioButton, columnsSpinner, isChecked)
                setRadioValueEnable(uniqueIdRadioButton, uniqueIdInput, !isChecked)
            }
        }
        uniqueIdRadioButton.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                setRadioColumnEnable(columnRadioButton, columnsSpinner, !isChecked)
                setRadioValueEnable(uniqueIdRadioButton, uniqueIdInput, isChecked)
            }
        }

        // init choice selection
        val columns = initColumnsSpinner(thing, columnsSpinner)
        // The current key picks the starting mode. No key gives an empty typed value, and
        // "nx:uniqueId" prefills the input with thing.uniqueId. Any other key, for example
        // "serial", selects column mode with the spinner on that key's position in columns.
        when (thing.uniqueIdAttributeKey) {
            null -> setRadioValueEnable(uniqueIdRadioButton, uniqueIdInput, true)
            "nx:uniqueId" -> {
                setRadioValueEnable(uniqueIdRadioButton, uniqueIdInput, true)
                uniqueIdInput.setText(thing.uniqueId)
            }
            else -> {
                setRadioColumnEnable(columnRadioButton, columnsSpinner, true)
                columnsSpinner.setSelection(columns.indexOf(thing.uniqueIdAttributeKey))
            }
        }

        // This only hides the column section; the mode chosen above stays as it is.
        if (!canEditViaKeysSelection) {
            columnsLayout.visibility = View.GONE
        }

        showDialog(R.drawable.ic_edit_black_18dp, R.string.thing_uniqueId_edition_title, view) {
            // The label is computed from the key that applied before this edit, since the success
            // callback changes it later. A key "serial" gives the thing_unique_id_key text
            // formatted with "serial"; otherwise the plain thing_unique_id text is used.
            var uniqueIdLabel = context.resources.getString(R.string.thing_unique_id)
            if (thing.uniqueIdAttributeKey != null && "nx:uniqueId" != thing.uniqueIdAttributeKey) {
                uniqueIdLabel = context.resources.getString(R.string.thing_unique_id_key, thing.uniqueIdAttributeKey)
            }

            if (columnRadioButton.isChecked) {
                // The spinner position indexes the list from initColumnsSpinner. Only the key is
                // sent with a null value, and the local unique id comes from the thing's metadata
                // for that column.
                val selectedColumn = columns[columnsSpinner.selectedItemPosition]
                val uniqueId = thing.metadataAttributes.getValue(selectedColumn)

                updateThingUniqueId(thing.id, selectedColumn, null) {
                    thing.uniqueId = uniqueId
                    thing.uniqueIdAttributeKey = selectedColumn
                    RxBus.publish(OnThingUniqueIdUpdatedEvent(uniqueIdLabel, uniqueId))
                    dialog.dismiss()
                }
            } else {
                // In typed mode no key and the raw text are sent. On success the key is recorded
                // as "nx:uniqueId", the same case that prefills the input when the dialog opens
                // again.
                val uniqueId = uniqueIdInput.text.toString()

                updateThingUniqueId(thing.id, null, uniqueId) {
                    thing.uniqueId = uniqueId
                    thing.uniqueIdAttributeKey = "nx:uniqueId"
                    RxBus.publish(OnThingUniqueIdUpdatedEvent(uniqueIdLabel, uniqueId))
                    dialog.dismiss()
                }
            }
        }
    }

    private fun setRadioColumnEnable(columnRadioButton: RadioButton, columnsSpinner: MaterialSpinner, enable: Boolean) {
        columnRadioButton.isChecked = enable
        columnsSpinner.isEnabled = enable
    }

    private fun setRadioValueEnable(uniqueIdRadioButton: RadioButton, uniqueIdInput: EditText, enable: Boolean) {
        uniqueIdRadioButton.isChecked = enable
        uniqueIdInput.isEnabled = enable
    }

    private fun updateThingUniqueId(thingId: URI, uniqueIdAttributeKey: String?, value: String?, doOnSuccess: () -> Unit) {
        // The request runs on the io scheduler and its callbacks on the main thread, so progress
        // and the success callback touch views from the UI thread. doFinally hides progress after
        // both success and error.
        OpenBleamThing.getInstance().updateThingUniqueId(thingId, uniqueIdAttributeKey, value)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { showProgressLoading() }
                .doOnSuccess { doOnSuccess() }
                .doOnError { e ->
                    if (e is ResourceConflictException) {
                        DialogUtils.showAlert(context, R.string.thing_uniqueId_edition_conflict_error)
                    } else {
                        onError(context, e)
                    }
                }
                .doFinally { hideProgressLoading() }
                .subscribe()
    }
}
