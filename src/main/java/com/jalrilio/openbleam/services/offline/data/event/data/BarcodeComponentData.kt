/*
 * Barcode component data that overrides the shared properties and passes them to
 * EditableComponentData with a String value, adding a barcodeTypes list.
 */
package com.jalrilio.openbleam.services.offline.data.event.data

data class BarcodeComponentData (
    override val label: List<I18NStringData>,
    override val order: Int,
    override val name: String,
    override val mandatory: Boolean,
    override val readOnly: Boolean,
    override val value: String?,
    val barcodeTypes: List<BarcodeType>
) : EditableComponentData<String>(label, order, name, mandatory, readOnly, value)
