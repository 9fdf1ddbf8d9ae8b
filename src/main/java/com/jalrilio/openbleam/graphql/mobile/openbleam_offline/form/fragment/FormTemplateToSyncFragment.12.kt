package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.type.ComponentType

/**
 * Template header carrying only its name. The component details live in the nested AsEditable.
 */
data class FormTemplateToSyncFragment(
  val __typename: String,
  val name: String
) {
  /**
   * One editable form component. At most one of the specific fragments (asInputText through
   * asBarcode) fits a given __typename, but a value fragment can be set alongside it. For example,
   * an "InputText" fills both asInputText and asStringEditableValue, and a "Checkbox" fills only
   * asBoolEditableValue.
   */
  data class AsEditable(
    val __typename: String,
    val type: ComponentType,
    val label: List<Label15>,
    val order: Int,
    val mandatory: Boolean,
    val readOnly: Boolean,
    val name: String,
    val asInputText: AsInputText?,
    val asInputNumeric: AsInputNumeric?,
    val asSelectPicker: AsSelectPicker?,
    val asCompositePickers: AsCompositePickers?,
    val asDatePicker: AsDatePicker?,
    val asImagePicker: AsImagePicker?,
    val asBarcode: AsBarcode?,
    val asStringArrayEditableValue: AsStringArrayEditableValue?,
    val asStringEditableValue: AsStringEditableValue?,
    val asBoolEditableValue: AsBoolEditableValue?,
    val asFloatEditableValue: AsFloatEditableValue?
  ) {
    companion object {
      /**
       * Fields are read in RESPONSE_FIELDS order. Every non-fragment field is non-null: a missing
       * value, a null label list or a null label item throws NullPointerException instead of
       * producing a partial object.
       */
      operator fun invoke(reader: ResponseReader): AsEditable = AsEditable(
        reader.readString(RESPONSE_FIELDS[0])!!,
        ComponentType.safeValueOf(reader.readString(RESPONSE_FIELDS[1])!!),
        reader.readList(RESPONSE_FIELDS[2]) { reader: ResponseReader.ListItemReader ->
          reader.readObject { reader: ResponseReader ->
            Label15(reader)
          }
        }!!.map { it!! },
        reader.readInt(RESPONSE_FIELDS[3])!!,
        reader.readBoolean(RESPONSE_FIELDS[4])!!,
        reader.readBoolean(RESPONSE_FIELDS[5])!!,
        reader.readString(RESPONSE_FIELDS[6])!!,
        reader.readFragment(RESPONSE_FIELDS[7]) { reader: ResponseReader ->
          AsInputText(reader)
        },
        reader.readFragment(RESPONSE_FIELDS[8]) { reader: ResponseReader ->
          AsInputNumeric(reader)
        },
        reader.readFragment(RESPONSE_FIELDS[9]) { reader: ResponseReader ->
          AsSelectPicker(reader)
        },
        reader.readFragment(RESPONSE_FIELDS[10]) { reader: ResponseReader ->
          AsCompositePickers(reader)
        },
        reader.readFragment(RESPONSE_FIELDS[11]) { reader: ResponseReader ->
          AsDatePicker(reader)
        },
        reader.readFragment(RESPONSE_FIELDS[12]) { reader: ResponseReader ->
          AsImagePicker(reader)
        },
        reader.readFragment(RESPONSE_FIELDS[13]) { reader: ResponseReader ->
          AsBarcode(reader)
        },
        reader.readFragment(RESPONSE_FIELDS[14]) { reader: ResponseReader ->
          AsStringArrayEditableValue(reader)
        },
        reader.readFragment(RESPONSE_FIELDS[15]) { reader: ResponseReader ->
          AsStringEditableValue(reader)
        },
        reader.readFragment(RESPONSE_FIELDS[16]) { reader: ResponseReader ->
          AsBoolEditableValue(reader)
        },
        reader.readFragment(RESPONSE_FIELDS[17]) { reader: ResponseReader ->
          AsFloatEditableValue(reader)
        }
      )

      /**
       * The reader in invoke and marshaller() use these entries by position, so reordering or
       * inserting an entry shifts every later index and both sides must change together. Entries 7
       * to 17 are type conditions on __typename: a component can match several, e.g. an
       * "InputNumeric" matches 8 and 17.
       */
      val RESPONSE_FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forEnum("type", "type", null, false, null),
        ResponseField.forList("label", "label", null, false, null),
        ResponseField.forInt("order", "order", null, false, null),
        ResponseField.forBoolean("mandatory", "mandatory", null, false, null),
        ResponseField.forBoolean("readOnly", "readOnly", null, false, null),
        ResponseField.forString("name", "name", null, false, null),
        ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("InputText")))),
        ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("InputNumeric")))),
        ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("SelectPicker")))),
        ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("CompositePickers")))),
        ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("DatePicker")))),
        ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("ImagePicker")))),
        ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("Barcode")))),
        ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("ImagePicker")))),
        ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("InputText", "SelectPicker", "CompositePickers", "DatePicker", "Signature", "Barcode")))),
        ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("Checkbox")))),
        ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("InputNumeric"))))
      )
    }

    /**
     * Writes back the shape read by invoke, with type written as its raw string.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], type.rawValue)
      // Items are written in list order, so label order survives a read/write round trip. An empty
      // list writes an empty array.
      writer.writeList(RESPONSE_FIELDS[2], label) { value: List<Label15>?, listItemWriter: ResponseWriter.ListItemWriter ->
        value?.forEach { value ->
          listItemWriter.writeObject(value.marshaller())
        }
      }
      writer.writeInt(RESPONSE_FIELDS[3], order)
      writer.writeBoolean(RESPONSE_FIELDS[4], mandatory)
      writer.writeBoolean(RESPONSE_FIELDS[5], readOnly)
      writer.writeString(RESPONSE_FIELDS[6], name)
      // Fragment fields that did not match are null here and pass a null marshaller. The fragment
      // order mirrors the reader.
      writer.writeFragment(asInputText?.marshaller())
      writer.writeFragment(asInputNumeric?.marshaller())
      writer.writeFragment(asSelectPicker?.marshaller())
      writer.writeFragment(asCompositePickers?.marshaller())
      writer.writeFragment(asDatePicker?.marshaller())
      writer.writeFragment(asImagePicker?.marshaller())
      writer.writeFragment(asBarcode?.marshaller())
      writer.writeFragment(asStringArrayEditableValue?.marshaller())
      writer.writeFragment(asStringEditableValue?.marshaller())
      writer.writeFragment(asBoolEditableValue?.marshaller())
      writer.writeFragment(asFloatEditableValue?.marshaller())
    }
  }
}
