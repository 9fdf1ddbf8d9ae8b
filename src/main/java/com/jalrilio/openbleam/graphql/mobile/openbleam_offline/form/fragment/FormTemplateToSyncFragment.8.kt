package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.type.ComponentType
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.type.DatePickerType
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.type.ImagePickerSource

public data class FormTemplateToSyncFragment(
  public val __typename: String,
  public val name: String,
) {
  public data class AsDatePicker(
    public val __typename: String,
    public val type: ComponentType,
    public val label: List<Label8>,
    public val order: Int,
    public val mandatory: Boolean,
    public val readOnly: Boolean,
    public val name: String,
    public val datePickerType: DatePickerType,
  ) {
    public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], type.rawValue)
      // The lambda handles a nullable list because writeList hands it one, even though label
      // itself is never null.
      writer.writeList(RESPONSE_FIELDS[2], label) { value, listItemWriter -> value?.forEach { value
          -> listItemWriter.writeObject(value.marshaller()) } }
      writer.writeInt(RESPONSE_FIELDS[3], order)
      writer.writeBoolean(RESPONSE_FIELDS[4], mandatory)
      writer.writeBoolean(RESPONSE_FIELDS[5], readOnly)
      writer.writeString(RESPONSE_FIELDS[6], name)
      writer.writeString(RESPONSE_FIELDS[7], datePickerType.rawValue)
    }

    public companion object {
      /**
       * Each read and write picks its entry by index, so reordering this array silently pairs
       * values with the wrong keys. Append new entries and keep the indices in step with
       * marshaller and invoke.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forEnum("type", "type", null, false, null),
        ResponseField.forList("label", "label", null, false, null),
        ResponseField.forInt("order", "order", null, false, null),
        ResponseField.forBoolean("mandatory", "mandatory", null, false, null),
        ResponseField.forBoolean("readOnly", "readOnly", null, false, null),
        ResponseField.forString("name", "name", null, false, null),
        ResponseField.forEnum("datePickerType", "datePickerType", null, false, null)
      )

      /**
       * Builds an AsDatePicker from one response object. Every field here is declared
       * non-optional, so a missing or null value throws a NullPointerException instead of giving a
       * partial object.
       */
      public operator fun invoke(reader: ResponseReader): AsDatePicker {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val type = reader.readString(RESPONSE_FIELDS[1])!!.let { ComponentType.safeValueOf(it) }
        // Both the list and each of its elements must be present; a single null label makes the
        // whole read fail.
        val label = reader.readList<Label8>(RESPONSE_FIELDS[2]) { reader ->
            reader.readObject<Label8> { reader -> Label8.invoke(reader) }
        }!!.map { it!! }
        val order = reader.readInt(RESPONSE_FIELDS[3])!!
        val mandatory = reader.readBoolean(RESPONSE_FIELDS[4])!!
        val readOnly = reader.readBoolean(RESPONSE_FIELDS[5])!!
        val name = reader.readString(RESPONSE_FIELDS[6])!!
        val datePickerType = reader.readString(RESPONSE_FIELDS[7])!!.let {
            DatePickerType.safeValueOf(it) }
        return AsDatePicker(
          __typename = __typename,
          type = type,
          label = label,
          order = order,
          mandatory = mandatory,
          readOnly = readOnly,
          name = name,
          datePickerType = datePickerType
        )
      }
    }
  }

  public data class Label9(
    public val __typename: String,
    public val fragments: Fragments,
  ) {
    public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      // Fragment fields are written into the same object as __typename rather than nested under
      // their own key, mirroring how invoke reads them.
      fragments.marshaller().marshal(writer)
    }

    public data class Fragments(
      public val i18NStringFragment: I18NStringFragment,
    ) {
      public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(i18NStringFragment.marshaller())
      }

      public companion object {
        /**
         * Keyed on __typename so that the fragment is read from the label object itself.
         */
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        public operator fun invoke(reader: ResponseReader): Fragments {
          // A missing fragment throws here instead of yielding a Label9 without its text.
          val i18NStringFragment = reader.readFragment<I18NStringFragment>(RESPONSE_FIELDS[0]) {
                  reader ->
            I18NStringFragment.invoke(reader)
          }!!

          return Fragments(
            i18NStringFragment = i18NStringFragment
          )
        }
      }
    }

    public companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      public operator fun invoke(reader: ResponseReader): Label9 {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // The fragment data is read from the same object as the label itself.
        val fragments = Fragments.invoke(reader)
        return Label9(
          __typename = __typename,
          fragments = fragments
        )
      }
    }
  }

  public data class AsImagePicker(
    public val __typename: String,
    public val type: ComponentType,
    public val label: List<Label9>,
    public val order: Int,
    public val mandatory: Boolean,
    public val readOnly: Boolean,
    public val name: String,
    public val sources: List<ImagePickerSource>,
    public val maxImages: Int?,
  ) {
    public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], type.rawValue)
      writer.writeList(RESPONSE_FIELDS[2], label) { value, listItemWriter -> value?.forEach { value
          -> listItemWriter.writeObject(value.marshaller()) } }
      writer.writeInt(RESPONSE_FIELDS[3], order)
      writer.writeBoolean(RESPONSE_FIELDS[4], mandatory)
      writer.writeBoolean(RESPONSE_FIELDS[5], readOnly)
      writer.writeString(RESPONSE_FIELDS[6], name)
      writer.writeList(RESPONSE_FIELDS[7], sources) { value, listItemWriter ->
          value?.forEach { value -> listItemWriter.writeString(value.rawValue) } }
      // writeInt takes a null here because maxImages is declared optional at index 8.
      writer.writeInt(RESPONSE_FIELDS[8], maxImages)
    }

    public companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forEnum("type", "type", null, false, null),
        ResponseField.forList("label", "label", null, false, null),
        ResponseField.forInt("order", "order", null, false, null),
        ResponseField.forBoolean("mandatory", "mandatory", null, false, null),
        ResponseField.forBoolean("readOnly", "readOnly", null, false, null),
        ResponseField.forString("name", "name", null, false, null),
        ResponseField.forList("sources", "sources", null, false, null),
        ResponseField.forInt("maxImages", "maxImages", null, true, null)
      )

      /**
       * Follows the same rules as AsDatePicker.invoke, except that maxImages may be null.
       */
      public operator fun invoke(reader: ResponseReader): AsImagePicker {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val type = reader.readString(RESPONSE_FIELDS[1])!!.let { ComponentType.safeValueOf(it) }
        val label = reader.readList<Label9>(RESPONSE_FIELDS[2]) { reader ->
            reader.readObject<Label9> { reader -> Label9.invoke(reader) }
        }!!.map { it!! }
        val order = reader.readInt(RESPONSE_FIELDS[3])!!
        val mandatory = reader.readBoolean(RESPONSE_FIELDS[4])!!
        val readOnly = reader.readBoolean(RESPONSE_FIELDS[5])!!
        val name = reader.readString(RESPONSE_FIELDS[6])!!
        // Each source string is mapped to an ImagePickerSource. A null list or a null entry
        // throws, while an empty list is accepted.
        val sources = reader.readList<ImagePickerSource>(RESPONSE_FIELDS[7]) { reader ->
            ImagePickerSource.safeValueOf(reader.readString()!!) }!!.map { it!! }
        // There is no !! here, so a null or absent maxImages stays null, matching its optional
        // declaration.
        val maxImages = reader.readInt(RESPONSE_FIELDS[8])
        return AsImagePicker(
          __typename = __typename,
          type = type,
          label = label,
          order = order,
          mandatory = mandatory,
          readOnly = readOnly,
          name = name,
          sources = sources,
          maxImages = maxImages
        )
      }
    }
  }
}
