/*
 * Edits a thing's unique id through a dialog with two exclusive sources: one of the thing's
 * metadata columns, or a typed value. show preselects the mode from the thing's current unique-id
 * key. On confirm it sends either the chosen key or the typed text to OpenBleamThing. Only after
 * the server succeeds does it update the local Thing, publish an OnThingUniqueIdUpdatedEvent on
 * RxBus and dismiss the dialog. A conflict error gets its own alert instead of the base class's
 * generic error handling.
 */
package com.jalrilio.openbleam.features.thing.detail.edition

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import com.jalrilio.openbleam.features.event.RxBus
import com.jalrilio.openbleam.features.thing.R
import com.jalrilio.openbleam.features.thing.detail.OnThingNameUpdatedEvent
import com.jalrilio.openbleam.services.common.data.model.Thing
import com.jalrilio.openbleam.services.thing.OpenBleamThing
import fr.ganfra.materialspinner.MaterialSpinner
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.URI

class ThingNameDialog(context: Context) : BaseThingDetailEditionDialog(context) {

    fun show(thing: Thing, currentName: String, canEditViaKeysSelection: Boolean) {
        val view = LayoutInflater.from(context).inflate(R.layout.thing_edition_view, null)

        val columnsSpinner = view.findViewById(R.id.spinner_column) as MaterialSpinner
        val columnsLayout = view.findViewById(R.id.layout_column) as LinearLayout
        val columnRadioButton = view.findViewById(R.id.radioButton_column) as RadioButton
        val nameRadioButton = view.findViewById(R.id.radioButton_value) as RadioButton
        val nameInput = view.findViewById(R.id.editText_value) as EditText

        // init radio interaction
        setRadioColumnEnable(columnRadioButton, columnsSpinner, false)
        // Both modes start unchecked and disabled; these calls run before the listeners below are
        // attached, so they trigger nothing.
        setRadioValueEnable(nameRadioButton, nameInput, false)
        // Each listener reacts only to becoming checked: it enables its own control and unchecks
        // and disables the other mode. The unchecked event that this causes is ignored, so the two
        // listeners never bounce each other.
        columnRadioButton.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                setRadioColumnEnable(columnRadioButton, columnsSpinner, isChecked)
                setRadioValueEnable(nameRadioButton, nameInput, !isChecked)
            }
        }
        nameRadioButton.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                setRadioColumnEnable(columnRadioButton, columnsSpinner, !isChecked)
                setRadioValueEnable(nameRadioButton, nameInput, isChecked)
            }
        }

        // init choice selection
        val columns = initColumnsSpinner(thing, columnsSpinner)
        // The current key picks the starting mode. No key gives an empty typed value, and
        // "nx:name" gives a typed value prefilled with thing.name. Any other key, for example
        // "serial", selects column mode with the spinner on that key's position in columns.
        when (thing.nameAttributeKey) {
            null -> setRadioValueEnable(nameRadioButton, nameInput, true)
            "nx:name" -> {
                setRadioValueEnable(nameRadioButton, nameInput, true)
                nameInput.setText(thing.name)
            }
            else -> {
                setRadioColumnEnable(columnRadioButton, columnsSpinner, true)
                columnsSpinner.setSelection(columns.indexOf(thing.nameAttributeKey))
            }
        }

        // This only hides the column section; the mode chosen above stays as it is.
        if (!canEditViaKeysSelection) {
            columnsLayout.visibility = View.GONE
        }

        showDialog(R.drawable.ic_edit_black_18dp, R.string.thing_name_edition_title, view) {
            // The label reflects the key in force before this edit, because it is read before the
            // success callback overwrites it. A key "serial" gives the thing_name_key text
            // formatted with "serial".
            var nameLabel = context.resources.getString(R.string.thing_name)
            if (thing.nameAttributeKey != null && "nx:name" != thing.nameAttributeKey) {
                nameLabel = context.resources.getString(R.string.thing_name_key, thing.nameAttributeKey)
            }

            if (columnRadioButton.isChecked) {
                // The spinner position indexes the list from initColumnsSpinner. The server
                // receives only the key and a null value, while the local name is taken from the
                // thing's metadata for that column.
                val selectedColumn = columns[columnsSpinner.selectedItemPosition]
                val name = thing.metadataAttributes.getValue(selectedColumn)

                updateThingName(thing.id, selectedColumn, null) {
                    thing.name = name
                    thing.nameAttributeKey = selectedColumn
                    RxBus.publish(OnThingNameUpdatedEvent(nameLabel, name))
                    dialog.dismiss()
                }
            } else {
                val name = nameInput.text.toString()

                updateThingName(thing.id, null, name) {
                    thing.name = name
                    thing.nameAttributeKey = "nx:name"
                    RxBus.publish(OnThingNameUpdatedEvent(nameLabel, name))
                    dialog.dismiss()
                }
            }
        }
    }

    private fun setRadioColumnEnable(columnRadioButton: RadioButton, columnsSpinner: MaterialSpinner, enable: Boolean) {
        columnRadioButton.isChecked = enable
        columnsSpinner.isEnabled = enable
    }

    private fun setRadioValueEnable(nameRadioButton: RadioButton, nameInput: EditText, enable: Boolean) {
        nameRadioButton.isChecked = enable
        nameInput.isEnabled = enable
    }

    private fun updateThingName(thingId: URI, nameAttributeKey: String?, value: String?, doOnSuccess: () -> Unit) {
        // The request runs on the io scheduler and its callbacks on the main thread. Progress
        // shows on subscribe and doFinally hides it after success or error. On error the Thing is
        // left unchanged.
        OpenBleamThing.getInstance().updateThingName(thingId, nameAttributeKey, value)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { showProgressLoading() }
                .doOnSuccess { doOnSuccess() }
                .doOnError { e -> onError(context, e) }
                .doFinally { hideProgressLoading() }
                .subscribe()
    }
}
