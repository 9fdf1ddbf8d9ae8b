package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

data class FormTemplateToSyncFragment(
  public val __typename: String,
) {
  public companion object {
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null)
      )
  }

  /**
   * Label5, Label6 and Label7 have the same shape: a __typename plus an I18NStringFragment read
   * from the same response object.
   */
  public data class Label5(
    public val __typename: String,
    public val fragments: Fragments,
  ) {
    /**
     * Fields are written in the order of RESPONSE_FIELDS and are looked up by index, so the array
     * order and these indices must change together.
     */
    public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      // The fragment's fields go into this object's writer, so they end up beside __typename
      // rather than inside a nested object.
      fragments.marshaller().marshal(writer)
    }

    public companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
        )

      public operator fun invoke(reader: ResponseReader): Label5 {
        // A missing or null __typename throws here instead of creating a partly built object.
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // The fragments are read from the same reader as the enclosing object
        val fragments = Fragments(reader)
        return Label5(__typename, fragments)
      }
    }

    public data class Fragments(
      public val i18NStringFragment: I18NStringFragment,
    ) {
      public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(i18NStringFragment.marshaller())
      }

      public companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
          )

        public operator fun invoke(reader: ResponseReader): Fragments {
          // The fragment is built from the same fields as the enclosing object, not from a nested
          // object; the !! rejects a null result.
          val i18NStringFragment = reader.readFragment<I18NStringFragment>(RESPONSE_FIELDS[0]) { reader ->
            I18NStringFragment(reader)
          }!!
          return Fragments(i18NStringFragment)
        }
      }
    }
  }

  /**
   * Holds a value and the list of strings it is paired with; none of the three fields may be null.
   */
  public data class Combination(
    public val __typename: String,
    public val `value`: String,
    public val combination: List<String>,
  ) {
    /**
     * The indices 0, 1 and 2 refer to __typename, value and combination in RESPONSE_FIELDS.
     */
    public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], `value`)
      writer.writeList(RESPONSE_FIELDS[2], combination) { value, listItemWriter ->
        value?.forEach { value ->
          listItemWriter.writeString(value)
        }
      }
    }

    public companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("value", "value", null, false, null),
        ResponseField.forList("combination", "combination", null, false, null)
        )

      public operator fun invoke(reader: ResponseReader): Combination {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val `value` = reader.readString(RESPONSE_FIELDS[1])!!
        // A null list or any null entry throws a NullPointerException here, so "combination" must
        // be a non-null list of non-null strings.
        val combination = reader.readList<String>(RESPONSE_FIELDS[2]) { reader ->
          reader.readString()
        }!!.map { it!! }
        return Combination(__typename, `value`, combination)
      }
    }
  }

  public data class Label6(
    public val __typename: String,
    public val fragments: Fragments,
  ) {
    public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      fragments.marshaller().marshal(writer)
    }

    public companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
        )

      public operator fun invoke(reader: ResponseReader): Label6 {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // The fragments are read from the same reader as the enclosing object
        val fragments = Fragments(reader)
        return Label6(__typename, fragments)
      }
    }

    public data class Fragments(
      public val i18NStringFragment: I18NStringFragment,
    ) {
      public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(i18NStringFragment.marshaller())
      }

      public companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
          )

        public operator fun invoke(reader: ResponseReader): Fragments {
          val i18NStringFragment = reader.readFragment<I18NStringFragment>(RESPONSE_FIELDS[0]) { reader ->
            I18NStringFragment(reader)
          }!!
          return Fragments(i18NStringFragment)
        }
      }
    }
  }

  public data class Label7(
    public val __typename: String,
    public val fragments: Fragments,
  ) {
    public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      fragments.marshaller().marshal(writer)
    }

    public companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
        )

      public operator fun invoke(reader: ResponseReader): Label7 {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // The fragments are read from the same reader as the enclosing object
        val fragments = Fragments(reader)
        return Label7(__typename, fragments)
      }
    }

    public data class Fragments(
      public val i18NStringFragment: I18NStringFragment,
    ) {
      public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(i18NStringFragment.marshaller())
      }

      public companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
          )

        public operator fun invoke(reader: ResponseReader): Fragments {
          val i18NStringFragment = reader.readFragment<I18NStringFragment>(RESPONSE_FIELDS[0]) { reader ->
            I18NStringFragment(reader)
          }!!
          return Fragments(i18NStringFragment)
        }
      }
    }
  }

  /**
   * Holds an option value and its localized labels; every label wraps an I18NStringFragment.
   */
  public data class Option1(
    public val __typename: String,
    public val label: List<Label7>,
    public val `value`: String,
  ) {
    public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      // Entries are written in list order as nested objects, the same shape Option1's reader
      // expects back.
      writer.writeList(RESPONSE_FIELDS[1], label) { value, listItemWriter ->
        value?.forEach { value ->
          listItemWriter.writeObject(value.marshaller())
        }
      }
      writer.writeString(RESPONSE_FIELDS[2], `value`)
    }

    public companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("label", "label", null, false, null),
        ResponseField.forString("value", "value", null, false, null)
        )

      public operator fun invoke(reader: ResponseReader): Option1 {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // Each list entry is read as its own object through Label7's reader; a null list or null
        // entry fails with a NullPointerException.
        val label = reader.readList<Label7>(RESPONSE_FIELDS[1]) { reader ->
          reader.readObject<Label7> { reader ->
            Label7(reader)
          }
        }!!.map { it!! }
        // The read order matches RESPONSE_FIELDS, with value read last at index 2.
        val `value` = reader.readString(RESPONSE_FIELDS[2])!!
        return Option1(__typename, label, `value`)
      }
    }
  }
}
