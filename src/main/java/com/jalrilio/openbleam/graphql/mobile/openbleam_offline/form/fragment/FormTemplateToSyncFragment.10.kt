package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ResponseField.Companion.forBoolean
import com.apollographql.apollo.api.ResponseField.Companion.forEnum
import com.apollographql.apollo.api.ResponseField.Companion.forFragment
import com.apollographql.apollo.api.ResponseField.Companion.forInt
import com.apollographql.apollo.api.ResponseField.Companion.forList
import com.apollographql.apollo.api.ResponseField.Companion.forString
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.type.ComponentType

/**
 * Reads only __typename and name from the response object; both are required, so a missing or null
 * value throws NullPointerException at the !! in invoke.
 */
class FormTemplateToSyncFragment(
  val __typename: String,
  val name: String
) {

  data class AsStringArrayEditableValue(
    val __typename: String,
    val type: ComponentType,
    val label: List<Label11>,
    val order: Int,
    val mandatory: Boolean,
    val readOnly: Boolean,
    val name: String,
    val values: List<String>?
  ) {
    /**
     * Each RESPONSE_FIELDS index must name the same field here and in invoke, or values land under
     * the wrong key.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this.__typename)
      // The enum is written as its raw string, and invoke turns that string back through
      // ComponentType.safeValueOf, so a round trip goes through rawValue.
      writer.writeString(RESPONSE_FIELDS[1], this.type.rawValue)
      writer.writeList(RESPONSE_FIELDS[2], this.label,
          { value, listItemWriter -> value?.forEach { listItemWriter.writeObject(it.marshaller()) }
          })
      writer.writeInt(RESPONSE_FIELDS[3], this.order)
      writer.writeBoolean(RESPONSE_FIELDS[4], this.mandatory)
      writer.writeBoolean(RESPONSE_FIELDS[5], this.readOnly)
      writer.writeString(RESPONSE_FIELDS[6], this.name)
      // A null values list is handled by value?.forEach, so nothing is written for its items.
      writer.writeList(RESPONSE_FIELDS[7], this.values,
          { value, listItemWriter -> value?.forEach { listItemWriter.writeString(it) } })
    }

    companion object {
      /**
       * The boolean argument marks the field as optional; only values is true, which matches the
       * only nullable property.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          forString("__typename", "__typename", null, false, null), forEnum("type", "type",
          null, false, null), forList("label", "label", null, false,
          null), forInt("order", "order", null, false, null),
          forBoolean("mandatory", "mandatory", null, false, null),
          forBoolean("readOnly", "readOnly", null, false, null), forString("name", "name",
          null, false, null), forList("values", "values", null, true, null))

      operator fun invoke(reader: ResponseReader): AsStringArrayEditableValue {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val type = reader.readString(RESPONSE_FIELDS[1])!!
        // Both the list and each item are required: a null list or a null label entry throws at
        // the !!.
        val label = reader.readList<Label11>(
            RESPONSE_FIELDS[2]) { listItemReader ->
          listItemReader.readObject<Label11> { objectReader ->
            Label11.invoke(objectReader)
          }
        }!!.map { it!! }
        val order = reader.readInt(RESPONSE_FIELDS[3])!!
        val mandatory = reader.readBoolean(RESPONSE_FIELDS[4])!!
        val readOnly = reader.readBoolean(RESPONSE_FIELDS[5])!!
        val name = reader.readString(RESPONSE_FIELDS[6])!!
        // An absent list stays null, but a present list with a null entry throws at it!!.
        val values = reader.readList<String>(
            RESPONSE_FIELDS[7]) { listItemReader ->
          listItemReader.readString()
        }?.map { it!! }
        return AsStringArrayEditableValue(__typename, ComponentType.safeValueOf(type), label, order,
            mandatory, readOnly, name, values)
      }
    }
  }

  data class AsStringEditableValue(
    val __typename: String,
    val type: ComponentType,
    val label: List<Label12>,
    val order: Int,
    val mandatory: Boolean,
    val readOnly: Boolean,
    val name: String,
    val stringValue: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this.type.rawValue)
      writer.writeList(RESPONSE_FIELDS[2], this.label,
          { value, listItemWriter -> value?.forEach { listItemWriter.writeObject(it.marshaller()) }
          })
      writer.writeInt(RESPONSE_FIELDS[3], this.order)
      writer.writeBoolean(RESPONSE_FIELDS[4], this.mandatory)
      writer.writeBoolean(RESPONSE_FIELDS[5], this.readOnly)
      writer.writeString(RESPONSE_FIELDS[6], this.name)
      writer.writeString(RESPONSE_FIELDS[7], this.stringValue)
    }

    companion object {
      /**
       * The response name "stringValue" differs from the schema field "value", so reading and
       * writing use the JSON key "stringValue" for an aliased value field.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          forString("__typename", "__typename", null, false, null), forEnum("type", "type",
          null, false, null), forList("label", "label", null, false,
          null), forInt("order", "order", null, false, null),
          forBoolean("mandatory", "mandatory", null, false, null),
          forBoolean("readOnly", "readOnly", null, false, null), forString("name", "name",
          null, false, null), forString("stringValue", "value", null, true, null))

      operator fun invoke(reader: ResponseReader): AsStringEditableValue {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val type = reader.readString(RESPONSE_FIELDS[1])!!
        // As with AsStringArrayEditableValue, a null list or null entry throws at the !!.
        val label = reader.readList<Label12>(
            RESPONSE_FIELDS[2]) { listItemReader ->
          listItemReader.readObject<Label12> { objectReader ->
            Label12.invoke(objectReader)
          }
        }!!.map { it!! }
        val order = reader.readInt(RESPONSE_FIELDS[3])!!
        val mandatory = reader.readBoolean(RESPONSE_FIELDS[4])!!
        val readOnly = reader.readBoolean(RESPONSE_FIELDS[5])!!
        val name = reader.readString(RESPONSE_FIELDS[6])!!
        // There is no !!, so an absent or null value is returned as null instead of throwing.
        val stringValue = reader.readString(RESPONSE_FIELDS[7])
        return AsStringEditableValue(__typename, ComponentType.safeValueOf(type), label, order,
            mandatory, readOnly, name, stringValue)
      }
    }
  }

  data class Label11(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this.__typename)
      // The fragment's fields are written into the same writer as __typename, so they end up flat
      // in the label object rather than nested under a key.
      this.fragments.marshaller().marshal(writer)
    }

    data class Fragments(
      val i18NStringFragment: I18NStringFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(this.i18NStringFragment.marshaller())
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
            forFragment("__typename", "__typename", null))

        /**
         * The fragment is read from the current object, keyed by its __typename; a null result
         * throws at the !!.
         */
        operator fun invoke(reader: ResponseReader): Fragments {
          val i18NStringFragment = reader.readFragment<I18NStringFragment>(
              RESPONSE_FIELDS[0]) { fragmentReader -> I18NStringFragment(fragmentReader) }!!
          return Fragments(i18NStringFragment)
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          forString("__typename", "__typename", null, false, emptyList()), forString("__typename",
          "__typename", null, false, emptyList()))

      operator fun invoke(reader: ResponseReader): Label11 {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // Fragments gets this same reader, not a sub-object, because the fragment's fields sit
        // beside __typename in the label object.
        val fragments = Fragments(reader)
        return Label11(__typename, fragments)
      }
    }
  }

  data class Label12(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this.__typename)
      this.fragments.marshaller().marshal(writer)
    }

    data class Fragments(
      val i18NStringFragment: I18NStringFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(this.i18NStringFragment.marshaller())
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
            forFragment("__typename", "__typename", null))

        operator fun invoke(reader: ResponseReader): Fragments {
          val i18NStringFragment = reader.readFragment<I18NStringFragment>(
              RESPONSE_FIELDS[0]) { fragmentReader -> I18NStringFragment(fragmentReader) }!!
          return Fragments(i18NStringFragment)
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          forString("__typename", "__typename", null, false, null), forString("__typename",
          "__typename", null, false, null))

      operator fun invoke(reader: ResponseReader): Label12 {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val fragments = Fragments(reader)
        return Label12(__typename, fragments)
      }
    }
  }

  companion object {
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        forString("__typename", "__typename", null, false, emptyList()), forString("name", "name",
        null, false, emptyList()))

    operator fun invoke(reader: ResponseReader): FormTemplateToSyncFragment {
      val __typename = reader.readString(RESPONSE_FIELDS[0])!!
      val name = reader.readString(RESPONSE_FIELDS[1])!!
      return FormTemplateToSyncFragment(__typename, name)
    }
  }
}
