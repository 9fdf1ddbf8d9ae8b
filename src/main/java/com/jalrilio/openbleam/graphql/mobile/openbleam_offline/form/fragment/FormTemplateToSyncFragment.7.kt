package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.type.ComponentType

data class FormTemplateToSyncFragment(
  val __typename: String,
  val name: String
) {
  data class Picker(
    val __typename: String,
    val label: List<Label6>,
    val options: List<Option1>
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeList(RESPONSE_FIELDS[1], label) { items, listItemWriter ->
        items?.forEach { item ->
          listItemWriter.writeObject(item.marshaller())
        }
      }
      writer.writeList(RESPONSE_FIELDS[2], options) { items, listItemWriter ->
        items?.forEach { item ->
          listItemWriter.writeObject(item.marshaller())
        }
      }
    }

    /**
     * Field order matches the write order in marshaller and the read order in invoke.
     */
    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("label", "label", null, false, null),
        ResponseField.forList("options", "options", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Picker {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // Both !! checks throw NullPointerException if the list or any element is null, matching
        // the non-null field declaration; an empty list passes and gives an empty List.
        val label = reader.readList(RESPONSE_FIELDS[1]) { listItemReader ->
          listItemReader.readObject<Label6> { reader ->
            Label6(reader)
          }
        }!!.map { it!! }
        val options = reader.readList(RESPONSE_FIELDS[2]) { listItemReader ->
          listItemReader.readObject<Option1> { reader ->
            Option1(reader)
          }
        }!!.map { it!! }
        return Picker(__typename, label, options)
      }
    }
  }

  data class AsCompositePickers(
    val __typename: String,
    val type: ComponentType,
    val label: List<Label5>,
    val order: Int,
    val mandatory: Boolean,
    val readOnly: Boolean,
    val name: String,
    val combinations: List<Combination>,
    val pickers: List<Picker>,
    val value: String?
  ) {
    /**
     * Each write uses the index of its field in RESPONSE_FIELDS; editing that array without
     * updating these indices writes values under the wrong keys.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], type.rawValue)
      writer.writeList(RESPONSE_FIELDS[2], label) { items, listItemWriter ->
        items?.forEach { item ->
          listItemWriter.writeObject(item.marshaller())
        }
      }
      writer.writeInt(RESPONSE_FIELDS[3], order)
      writer.writeBoolean(RESPONSE_FIELDS[4], mandatory)
      writer.writeBoolean(RESPONSE_FIELDS[5], readOnly)
      writer.writeString(RESPONSE_FIELDS[6], name)
      writer.writeList(RESPONSE_FIELDS[7], combinations) { items, listItemWriter ->
        items?.forEach { item ->
          listItemWriter.writeObject(item.marshaller())
        }
      }
      writer.writeList(RESPONSE_FIELDS[8], pickers) { items, listItemWriter ->
        items?.forEach { item ->
          listItemWriter.writeObject(item.marshaller())
        }
      }
      // When value is null, a null is written for it.
      writer.writeString(RESPONSE_FIELDS[9], value)
    }

    companion object {
      /**
       * Index order here is what both marshaller and invoke rely on, from 0 (__typename) to 9
       * (value).
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forEnum("type", "type", null, false, null),
        ResponseField.forList("label", "label", null, false, null),
        ResponseField.forInt("order", "order", null, false, null),
        ResponseField.forBoolean("mandatory", "mandatory", null, false, null),
        ResponseField.forBoolean("readOnly", "readOnly", null, false, null),
        ResponseField.forString("name", "name", null, false, null),
        ResponseField.forList("combinations", "combinations", null, false, null),
        ResponseField.forList("pickers", "pickers", null, false, null),
        ResponseField.forString("value", "value", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): AsCompositePickers {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // The enum arrives as a plain string and is mapped through safeValueOf; the writer stores
        // type.rawValue, so a written object reads back as the same string.
        val type = reader.readString(RESPONSE_FIELDS[1])!!.let { ComponentType.safeValueOf(it) }
        val label = reader.readList(RESPONSE_FIELDS[2]) { listItemReader ->
          listItemReader.readObject<Label5> { reader ->
            Label5(reader)
          }
        }!!.map { it!! }
        val order = reader.readInt(RESPONSE_FIELDS[3])!!
        val mandatory = reader.readBoolean(RESPONSE_FIELDS[4])!!
        val readOnly = reader.readBoolean(RESPONSE_FIELDS[5])!!
        val name = reader.readString(RESPONSE_FIELDS[6])!!
        val combinations = reader.readList(RESPONSE_FIELDS[7]) { listItemReader ->
          listItemReader.readObject<Combination> { reader ->
            Combination(reader)
          }
        }!!.map { it!! }
        val pickers = reader.readList(RESPONSE_FIELDS[8]) { listItemReader ->
          listItemReader.readObject<Picker> { reader ->
            Picker(reader)
          }
        }!!.map { it!! }
        // value is the only field declared nullable (true in its ResponseField), so it has no !!
        // and may stay null.
        val value = reader.readString(RESPONSE_FIELDS[9])
        return AsCompositePickers(__typename, type, label, order, mandatory, readOnly, name, combinations,
            pickers, value)
      }
    }
  }

  data class Label8(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      // The fragment marshaller writes into this same writer, so its fields land beside __typename
      // in one flat object, not inside a child.
      fragments.marshaller().marshal(writer)
    }

    companion object {
      /**
       * Only index 0 is read by invoke; the fragment's fields are read through the Fragments field
       * list.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Label8 {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // Fragment fields sit on the same response object as __typename, so Fragments is built
        // from this same reader rather than a nested one.
        val fragments = Fragments(reader)
        return Label8(__typename, fragments)
      }
    }

    data class Fragments(
      val i18NStringFragment: I18NStringFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
        writer.writeFragment(i18NStringFragment.marshaller())
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        operator fun invoke(reader: ResponseReader): Fragments {
          // The !! throws when readFragment yields null, so a Label8 always carries an
          // I18NStringFragment.
          val i18NStringFragment = reader.readFragment<I18NStringFragment>(RESPONSE_FIELDS[0]) { reader ->
            I18NStringFragment(reader)
          }!!
          return Fragments(i18NStringFragment)
        }
      }
    }
  }

  companion object {
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forString("name", "name", null, false, null)
    )

    /**
     * Only __typename and name are read here; the nested classes are built by their own invoke
     * from their own readers.
     */
    operator fun invoke(reader: ResponseReader): FormTemplateToSyncFragment {
      val __typename = reader.readString(RESPONSE_FIELDS[0])!!
      val name = reader.readString(RESPONSE_FIELDS[1])!!
      return FormTemplateToSyncFragment(__typename, name)
    }
  }
}
