/*
 * Holds a localized string and converts it to and from an Apollo response: the companion reads the
 * three fields from a ResponseReader, and marshaller writes them back in the same order using the
 * shared RESPONSE_FIELDS table.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.jalrilio.openbleam.graphql.mobile.openbleam.form.type.CustomType

data class I18NStringFragment(
  val __typename: String,
  val language: String?,
  val value: String
) {
  fun marshaller(): ResponseFieldMarshaller {
    return ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      // language is declared as a custom scalar, so it goes through writeCustom, which needs the
      // field cast to CustomTypeField; null is allowed here.
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, language)
      writer.writeString(RESPONSE_FIELDS[2], value)
    }
  }

  companion object {
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(ResponseField.forString("__typename",
        "__typename", null, false, null),
        ResponseField.forCustomType("language", "language", null, true,
        CustomType.LANGUAGE, null),
        ResponseField.forString("value", "value", null, false, null))

    private val FRAGMENT_DEFINITION: String = """
      |fragment I18NStringFragment on I18NString {
      |  __typename
      |  language
      |  value
      |}""".trimMargin()

    operator fun invoke(reader: ResponseReader): I18NStringFragment {
      // __typename and value are declared non-null, so a missing entry throws NullPointerException
      // here rather than building a partial object.
      val __typename = reader.readString(RESPONSE_FIELDS[0])!!
      val language = reader.readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)
      val value = reader.readString(RESPONSE_FIELDS[2])!!
      return I18NStringFragment(
            language = language,
            value = value,
            __typename = __typename
        )
    }
  }
}
