package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.type.ComponentType

/**
 * Cached form-template data as read from a GraphQL response. Every field is non-null, so reading
 * fails fast rather than building a partial template.
 */
data class FormTemplateToSyncFragment(
  val __typename: String,
  val label: List<Label>,
  val components: Components,
  val languages: List<String>
) {
  data class Label(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        // The fragment writes into this same writer, so its fields sit beside __typename in one
        // flat object rather than under a nested key.
        fragments.marshaller().marshal(writer)
      }
    }

    data class Fragments(
      val i18NStringFragment: I18NStringFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller {
        return ResponseFieldMarshaller { writer ->
          writer.writeFragment(i18NStringFragment.marshaller())
        }
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        operator fun invoke(reader: ResponseReader): Fragments = reader.run {
          // The fragment is required; a response without it throws here instead of yielding a
          // Label with no text.
          val i18NStringFragment = readFragment<I18NStringFragment>(RESPONSE_FIELDS[0]) { reader ->
            I18NStringFragment(reader)
          }!!
          Fragments(
            i18NStringFragment = i18NStringFragment
          )
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Label = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        // Reuses the parent reader, because fragment fields are read from the same JSON object as
        // __typename.
        val fragments = Label.Fragments(reader)
        Label(
          __typename = __typename,
          fragments = fragments
        )
      }
    }
  }

  data class AsImage(
    val __typename: String,
    val type: ComponentType,
    val label: List<Label>,
    val order: Int,
    val urls: List<String>
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeString(RESPONSE_FIELDS[1], type.rawValue)
        // label is non-null, so the null check never skips writing; an empty list is written as an
        // empty array.
        writer.writeList(RESPONSE_FIELDS[2], label) { value, listItemWriter ->
          value?.forEach { value ->
            listItemWriter.writeObject(value.marshaller())
          }
        }
        writer.writeInt(RESPONSE_FIELDS[3], order)
        writer.writeList(RESPONSE_FIELDS[4], urls) { value, listItemWriter ->
          value?.forEach { value ->
            listItemWriter.writeString(value)
          }
        }
      }
    }

    companion object {
      /**
       * Positions in this array are the indices used by both invoke and marshaller; reordering
       * entries means updating both.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forEnum("type", "type", null, false, null),
        ResponseField.forList("label", "label", null, false, null),
        ResponseField.forInt("order", "order", null, false, null),
        ResponseField.forList("urls", "urls", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): AsImage = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        // The enum is read from its raw string and written back through rawValue, so a round trip
        // keeps the server's spelling.
        val type = ComponentType.safeValueOf(readString(RESPONSE_FIELDS[1])!!)
        val label = readList<Label>(RESPONSE_FIELDS[2]) { reader ->
          reader.readObject<Label> { reader ->
            Label(reader)
          }
        }!!.map { it!! }
        val order = readInt(RESPONSE_FIELDS[3])!!
        val urls = readList<String>(RESPONSE_FIELDS[4]) { reader ->
          reader.readString()
        }!!.map { it!! }
        AsImage(
          __typename = __typename,
          type = type,
          label = label,
          order = order,
          urls = urls
        )
      }
    }
  }

  data class Label1(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        fragments.marshaller().marshal(writer)
      }
    }

    data class Fragments(
      val i18NStringFragment: I18NStringFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller {
        return ResponseFieldMarshaller { writer ->
          writer.writeFragment(i18NStringFragment.marshaller())
        }
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        operator fun invoke(reader: ResponseReader): Fragments = reader.run {
          val i18NStringFragment = readFragment<I18NStringFragment>(RESPONSE_FIELDS[0]) { reader ->
            I18NStringFragment(reader)
          }!!
          Fragments(
            i18NStringFragment = i18NStringFragment
          )
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Label1 = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val fragments = Label1.Fragments(reader)
        Label1(
          __typename = __typename,
          fragments = fragments
        )
      }
    }
  }

  companion object {
    private lateinit var RESPONSE_FIELDS: Array<ResponseField>
  }
}
