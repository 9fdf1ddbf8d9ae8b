package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.type.ComponentType

/**
 * Parsed GraphQL selection for a form template to sync; every field is declared non-null, so a
 * null from the response aborts parsing.
 */
data class FormTemplateToSyncFragment(
  val __typename: String,
  val name: String
) {
  /**
   * Localized label of a select picker; it keeps the object's __typename plus the fields of
   * I18NStringFragment, which sit inline in the same object.
   */
  data class Label3(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      // Fragment fields are written into this same writer, so they land beside __typename rather
      // than under a nested key.
      fragments.marshaller().marshal(writer)
    }
    data class Fragments(
      val i18NStringFragment: I18NStringFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(i18NStringFragment.marshaller())
      }
      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        /**
         * Reads the fragment from the reader of the enclosing object, so the I18NStringFragment
         * fields come from that object itself.
         */
        operator fun invoke(reader: ResponseReader): Fragments {
          return Fragments(
            i18NStringFragment = reader.readFragment<I18NStringFragment>(RESPONSE_FIELDS[0]) { reader ->
              I18NStringFragment(reader)
            }!!
          )
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      /**
       * Any null read here throws a NullPointerException from the !!, so no half-built label is
       * returned.
       */
      operator fun invoke(reader: ResponseReader): Label3 {
        return Label3(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!,
          fragments = Fragments.invoke(reader)
        )
      }
    }
  }

  /**
   * Same shape as Label3, but used for option labels rather than picker labels.
   */
  data class Label4(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      fragments.marshaller().marshal(writer)
    }
    data class Fragments(
      val i18NStringFragment: I18NStringFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(i18NStringFragment.marshaller())
      }
      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        operator fun invoke(reader: ResponseReader): Fragments {
          return Fragments(
            i18NStringFragment = reader.readFragment<I18NStringFragment>(RESPONSE_FIELDS[0]) { reader ->
              I18NStringFragment(reader)
            }!!
          )
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Label4 {
        return Label4(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!,
          fragments = Fragments.invoke(reader)
        )
      }
    }
  }

  data class Option(
    val __typename: String,
    val label: List<Label4>,
    val value: String
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      // A null list writes no items; each label writes its own __typename and fragment fields.
      writer.writeList(RESPONSE_FIELDS[1], label) { items, listItemWriter ->
          items?.forEach { value ->
            value.marshaller().let { listItemWriter.writeObject(it) }
          }
      }
      writer.writeString(RESPONSE_FIELDS[2], value)
    }
    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("label", "label", null, false, null),
        ResponseField.forString("value", "value", null, false, null)
      )

      /**
       * Both the label list and each of its items must be non-null; one null element fails the
       * whole option, while an empty list stays empty.
       */
      operator fun invoke(reader: ResponseReader): Option {
        return Option(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!,
          label = reader.readList<Label4>(RESPONSE_FIELDS[1]) { listItemReader ->
            listItemReader.readObject<Label4> { reader ->
              Label4(reader)
            }
          }!!.map { it!! },
          value = reader.readString(RESPONSE_FIELDS[2])!!
        )
      }
    }
  }

  /**
   * Select picker component with its labels and options.
   */
  data class AsSelectPicker(
    val __typename: String,
    val type: ComponentType,
    val label: List<Label3>,
    val order: Int,
    val mandatory: Boolean,
    val readOnly: Boolean,
    val name: String,
    val options: List<Option>
  ) {
    /**
     * Each write uses the RESPONSE_FIELDS entry of the same index as the read in invoke, so both
     * must stay aligned when fields are added or reordered.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      // The enum is written as its rawValue string, and invoke turns that string back into a
      // constant through ComponentType.safeValueOf.
      writer.writeString(RESPONSE_FIELDS[1], type.rawValue)
      writer.writeList(RESPONSE_FIELDS[2], label) { items, listItemWriter ->
          items?.forEach { value ->
            value.marshaller().let { listItemWriter.writeObject(it) }
          }
      }
      writer.writeInt(RESPONSE_FIELDS[3], order)
      writer.writeBoolean(RESPONSE_FIELDS[4], mandatory)
      writer.writeBoolean(RESPONSE_FIELDS[5], readOnly)
      writer.writeString(RESPONSE_FIELDS[6], name)
      writer.writeList(RESPONSE_FIELDS[7], options) { items, listItemWriter ->
          items?.forEach { value ->
            value.marshaller().let { listItemWriter.writeObject(it) }
          }
      }
    }
    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forEnum("type", "type", null, false, null),
        ResponseField.forList("label", "label", null, false, null),
        ResponseField.forInt("order", "order", null, false, null),
        ResponseField.forBoolean("mandatory", "mandatory", null, false, null),
        ResponseField.forBoolean("readOnly", "readOnly", null, false, null),
        ResponseField.forString("name", "name", null, false, null),
        ResponseField.forList("options", "options", null, false, null)
      )

      /**
       * Fields are read in RESPONSE_FIELDS order; the !! on order, mandatory and readOnly turn a
       * missing value into an exception instead of a default.
       */
      operator fun invoke(reader: ResponseReader): AsSelectPicker {
        return AsSelectPicker(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!,
          type = ComponentType.safeValueOf(reader.readString(RESPONSE_FIELDS[1])!!),
          label = reader.readList<Label3>(RESPONSE_FIELDS[2]) { listItemReader ->
            listItemReader.readObject<Label3> { reader ->
              Label3(reader)
            }
          }!!.map { it!! },
          order = reader.readInt(RESPONSE_FIELDS[3])!!,
          mandatory = reader.readBoolean(RESPONSE_FIELDS[4])!!,
          readOnly = reader.readBoolean(RESPONSE_FIELDS[5])!!,
          name = reader.readString(RESPONSE_FIELDS[6])!!,
          options = reader.readList<Option>(RESPONSE_FIELDS[7]) { listItemReader ->
            listItemReader.readObject<Option> { reader ->
              Option(reader)
            }
          }!!.map { it!! }
        )
      }
    }
  }

  companion object {
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forString("name", "name", null, false, null)
    )
  }
}
