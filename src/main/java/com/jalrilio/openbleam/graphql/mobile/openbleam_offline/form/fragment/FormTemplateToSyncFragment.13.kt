package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.type.ComponentType
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.type.CustomType
import java.net.URI

data class FormTemplateToSyncFragment(
  val __typename: String
) {
  data class Label16(
    val __typename: String,
    val fragments: Fragments
  ) {
    companion object {
      // The second entry repeats "__typename"; the fragment itself is read through Fragments.
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      /**
       * Reads __typename first, then passes the same reader to Fragments, because the fragment's
       * fields sit on this same object rather than under a nested key.
       */
      operator fun invoke(reader: ResponseReader): Label16 {
        return reader.run {
          val __typename = readString(RESPONSE_FIELDS[0])!!
          val fragments = Fragments(reader)
          Label16(__typename, fragments)
        }
      }
    }

    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      fragments.marshaller().marshal(writer)
    }

    data class Fragments(
      val i18NStringFragment: I18NStringFragment
    ) {
      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        operator fun invoke(reader: ResponseReader): Fragments {
          return reader.run {
            // This fragment has no type condition, so every label is expected to carry it. The !!
            // throws if the reader returns null.
            val i18NStringFragment = readFragment<I18NStringFragment>(RESPONSE_FIELDS[0]) { reader ->
              I18NStringFragment(reader)
            }!!
            Fragments(i18NStringFragment)
          }
        }
      }

      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(i18NStringFragment.marshaller())
      }
    }
  }

  data class Component(
    val __typename: String,
    val type: ComponentType,
    val label: List<Label16>,
    val order: Int,
    val asImage: AsImage?,
    val asEditable: AsEditable?
  ) {
    companion object {
      /**
       * Both invoke and marshaller index into this array by position, so reordering its entries
       * breaks both.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forEnum("type", "type", null, false, null),
        ResponseField.forList("label", "label", null, false, null),
        ResponseField.forInt("order", "order", null, false, null),
        ResponseField.forFragment("__typename", "__typename", listOf(
          ResponseField.Condition.typeCondition(arrayOf("Image"))
        )),
        ResponseField.forFragment("__typename", "__typename", listOf(
          ResponseField.Condition.typeCondition(arrayOf("InputText", "InputNumeric", "Checkbox",
              "SelectPicker", "CompositePickers", "DatePicker", "ImagePicker", "Signature",
              "Barcode"))
        ))
      )

      operator fun invoke(reader: ResponseReader): Component {
        return reader.run {
          val __typename = readString(RESPONSE_FIELDS[0])!!
          // The enum arrives as a string and goes through ComponentType.safeValueOf. The
          // marshaller writes it back with rawValue.
          val type = readString(RESPONSE_FIELDS[1])!!.let {
            ComponentType.safeValueOf(it)
          }
          // The list and each of its items are required. A null list or a null label throws
          // NullPointerException.
          val label = readList<Label16>(RESPONSE_FIELDS[2]) { reader ->
            reader.readObject<Label16> { reader ->
              Label16(reader)
            }
          }!!.map { it!! }
          val order = readInt(RESPONSE_FIELDS[3])!!
          // This is non-null only when __typename is Image. For the nine editable types,
          // asEditable is filled instead, and any other type leaves both null.
          val asImage = readFragment<AsImage>(RESPONSE_FIELDS[4]) { reader ->
            AsImage(reader)
          }
          val asEditable = readFragment<AsEditable>(RESPONSE_FIELDS[5]) { reader ->
            AsEditable(reader)
          }
          Component(__typename, type, label, order, asImage, asEditable)
        }
      }
    }

    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], type.rawValue)
      writer.writeList(RESPONSE_FIELDS[2], label) { value, listItemWriter ->
        value?.forEach { value ->
          listItemWriter.writeObject(value.marshaller())
        }
      }
      writer.writeInt(RESPONSE_FIELDS[3], order)
      // These fragments are null when their type condition did not match on read, and they are
      // passed on as null.
      writer.writeFragment(asImage?.marshaller())
      writer.writeFragment(asEditable?.marshaller())
    }

  }

  data class CreatedBy(
    val __typename: String,
    val nodeId: URI?
  ) {
    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("nodeId", "nodeId", null, true, CustomType.NXRN, null)
      )

      operator fun invoke(reader: ResponseReader): CreatedBy {
        return reader.run {
          val __typename = readString(RESPONSE_FIELDS[0])!!
          // The array is typed as ResponseField, so the entry is cast back to CustomTypeField for
          // readCustomType. The NXRN value becomes a URI and may be null.
          val nodeId = readCustomType<URI>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)
          CreatedBy(__typename, nodeId)
        }
      }
    }

    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, nodeId)
    }
  }

  data class LastUpdatedBy(
    val __typename: String,
    val nodeId: URI?
  ) {
    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("nodeId", "nodeId", null, true, CustomType.NXRN, null)
      )

      operator fun invoke(reader: ResponseReader): LastUpdatedBy {
        return reader.run {
          val __typename = readString(RESPONSE_FIELDS[0])!!
          // This has the same layout as CreatedBy: nodeId is optional and is read as a URI.
          val nodeId = readCustomType<URI>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)
          LastUpdatedBy(__typename, nodeId)
        }
      }
    }

    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, nodeId)
    }
  }
}
