package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.type.ComponentType
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.type.InputTextType

data class FormTemplateToSyncFragment(
  val __typename: String,
  val name: String
) {
  companion object {
    /**
     * Both fields are declared non-nullable, so a response must carry a typename and a name for
     * this fragment.
     */
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null,
            false, null),
        ResponseField.forString("name", "name", null, false, null)
        )
  }

  data class AsInputText(
    val __typename: String,
    val type: ComponentType,
    val label: List<Label1>,
    val order: Int,
    val mandatory: Boolean,
    val readOnly: Boolean,
    val name: String,
    val inputTextType: InputTextType
  ) {
    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null,
              false, null),
          ResponseField.forEnum("type", "type", null, false, null),
          ResponseField.forList("label", "label", null, false, null),
          ResponseField.forInt("order", "order", null, false, null),
          ResponseField.forBoolean("mandatory", "mandatory", null, false, null),
          ResponseField.forBoolean("readOnly", "readOnly", null, false, null),
          ResponseField.forString("name", "name", null, false, null),
          ResponseField.forEnum("inputTextType", "inputTextType", null, false, null)
          )

      /**
       * Reads the fields in RESPONSE_FIELDS order. Each `!!` turns a missing required value into a
       * NullPointerException instead of a partially filled object.
       */
      fun invoke(reader: ResponseReader): AsInputText {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // The enum arrives as a raw string and becomes a ComponentType only through safeValueOf
        // when the object is built. The marshaller writes rawValue back.
        val type = reader.readString(RESPONSE_FIELDS[1])!!
        // Every element goes through Label1.invoke. A null element, or a null list, throws at the
        // `!!` because the list type holds no nulls.
        val label = reader.readList<Label1>(RESPONSE_FIELDS[2]) { reader ->
            reader.readObject<Label1> { reader ->
              Label1.invoke(reader)
            }
          }!!.map { it!! }
        val order = reader.readInt(RESPONSE_FIELDS[3])!!
        val mandatory = reader.readBoolean(RESPONSE_FIELDS[4])!!
        val readOnly = reader.readBoolean(RESPONSE_FIELDS[5])!!
        val name = reader.readString(RESPONSE_FIELDS[6])!!
        val inputTextType = reader.readString(RESPONSE_FIELDS[7])!!

        return AsInputText(
            __typename = __typename,
            type = ComponentType.safeValueOf(type),
            label = label,
            order = order,
            mandatory = mandatory,
            readOnly = readOnly,
            name = name,
            inputTextType = InputTextType.safeValueOf(inputTextType)
        )
      }
    }

    /**
     * Writes the fields back at the same indexes the reader uses, so reordering RESPONSE_FIELDS
     * breaks both directions at once.
     */
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeString(RESPONSE_FIELDS[1], type.rawValue)
        writer.writeList(RESPONSE_FIELDS[2], label) { value, listItemWriter ->
             value?.forEach { value ->
               listItemWriter.writeObject(value.marshaller()) } }
        writer.writeInt(RESPONSE_FIELDS[3], order)
        writer.writeBoolean(RESPONSE_FIELDS[4], mandatory)
        writer.writeBoolean(RESPONSE_FIELDS[5], readOnly)
        writer.writeString(RESPONSE_FIELDS[6], name)
        writer.writeString(RESPONSE_FIELDS[7], inputTextType.rawValue)
      }
    }
  }

  data class Label2(
    val __typename: String,
    val fragments: Fragments
  ) {
    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("__typename", "__typename", null,
              false, null)
          )

      fun invoke(reader: ResponseReader): Label2 {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // The fragment is read from the same reader as `__typename`, so its fields sit flat in the
        // label object rather than under a nested key.
        val fragments = Fragments.invoke(reader)

        return Label2(
            __typename = __typename,
            fragments = fragments
        )
      }
    }

    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        // The fragment fields are written into the same writer, after `__typename`, which keeps
        // the output shaped like the input read by invoke.
        fragments.marshaller().marshal(writer)
      }
    }

    data class Fragments(
      val i18NStringFragment: I18NStringFragment
    ) {
      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forFragment("__typename", "__typename", null)
            )

        fun invoke(reader: ResponseReader): Fragments {
          // Read through the `__typename` fragment field. A null result throws at `!!`, so every
          // label must resolve to an I18NStringFragment.
          val i18NStringFragment = reader.readFragment<I18NStringFragment>(RESPONSE_FIELDS[0]) {
              reader ->
            I18NStringFragment.invoke(reader)
            }!!

          return Fragments(
              i18NStringFragment = i18NStringFragment
          )
        }
      }

      fun marshaller(): ResponseFieldMarshaller {
        return ResponseFieldMarshaller { writer ->
          writer.writeFragment(i18NStringFragment.marshaller())
        }
      }
    }
  }

  /**
   * Like AsInputText, but its labels are Label2 objects and it adds optional numeric bounds.
   */
  data class AsInputNumeric(
    val __typename: String,
    val type: ComponentType,
    val label: List<Label2>,
    val order: Int,
    val mandatory: Boolean,
    val readOnly: Boolean,
    val name: String,
    val min: Double?,
    val max: Double?,
    val step: Double?
  ) {
    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null,
              false, null),
          ResponseField.forEnum("type", "type", null, false, null),
          ResponseField.forList("label", "label", null, false, null),
          ResponseField.forInt("order", "order", null, false, null),
          ResponseField.forBoolean("mandatory", "mandatory", null, false, null),
          ResponseField.forBoolean("readOnly", "readOnly", null, false, null),
          ResponseField.forString("name", "name", null, false, null),
          ResponseField.forDouble("min", "min", null, true, null),
          ResponseField.forDouble("max", "max", null, true, null),
          ResponseField.forDouble("step", "step", null, true, null)
          )

      fun invoke(reader: ResponseReader): AsInputNumeric {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val type = reader.readString(RESPONSE_FIELDS[1])!!
        val label = reader.readList<Label2>(RESPONSE_FIELDS[2]) { reader ->
            reader.readObject<Label2> { reader ->
              Label2.invoke(reader)
            }
          }!!.map { it!! }
        val order = reader.readInt(RESPONSE_FIELDS[3])!!
        val mandatory = reader.readBoolean(RESPONSE_FIELDS[4])!!
        val readOnly = reader.readBoolean(RESPONSE_FIELDS[5])!!
        val name = reader.readString(RESPONSE_FIELDS[6])!!
        // min, max and step are the only nullable fields here. They are read without `!!`, so an
        // absent value stays null.
        val min = reader.readDouble(RESPONSE_FIELDS[7])
        val max = reader.readDouble(RESPONSE_FIELDS[8])
        val step = reader.readDouble(RESPONSE_FIELDS[9])

        return AsInputNumeric(
            __typename = __typename,
            type = ComponentType.safeValueOf(type),
            label = label,
            order = order,
            mandatory = mandatory,
            readOnly = readOnly,
            name = name,
            min = min,
            max = max,
            step = step
        )
      }
    }

    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeString(RESPONSE_FIELDS[1], type.rawValue)
        writer.writeList(RESPONSE_FIELDS[2], label) { value, listItemWriter ->
             value?.forEach { value ->
               listItemWriter.writeObject(value.marshaller()) } }
        writer.writeInt(RESPONSE_FIELDS[3], order)
        writer.writeBoolean(RESPONSE_FIELDS[4], mandatory)
        writer.writeBoolean(RESPONSE_FIELDS[5], readOnly)
        writer.writeString(RESPONSE_FIELDS[6], name)
        // Null bounds are written back as null, so a round trip keeps an absent min, max or step
        // absent.
        writer.writeDouble(RESPONSE_FIELDS[7], min)
        writer.writeDouble(RESPONSE_FIELDS[8], max)
        writer.writeDouble(RESPONSE_FIELDS[9], step)
      }
    }
  }
}
