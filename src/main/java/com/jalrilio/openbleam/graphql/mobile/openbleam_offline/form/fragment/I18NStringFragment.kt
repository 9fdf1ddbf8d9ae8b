/*
 * Holds one localized string from a GraphQL response: the companion invoke reads its three fields
 * into the class, and marshaller writes them back using the same field definitions and order.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.type.CustomType

data class I18NStringFragment(
  val __typename: String,
  val language: String?,
  val value: String
) {
  fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer: ResponseWriter ->
    writer.writeString(RESPONSE_FIELDS[0], __typename)
    // The language field is declared as a nullable custom scalar, so it goes through writeCustom
    // rather than writeString.
    writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, language)
    writer.writeString(RESPONSE_FIELDS[2], value)
  }

   companion object {
    /**
     * Both marshaller and invoke pick fields by index here, so reordering these entries would pair
     * values with the wrong fields.
     */
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forCustomType("language", "language", null, true,
          CustomType.LANGUAGE, null),
      ResponseField.forString("value", "value", null, false, null)
    )

    private val FRAGMENT_DEFINITION: String =
        """fragment I18NStringFragment on I18NString {
      |  __typename
      |  language
      |  value
      |}""".trimMargin()

    operator fun invoke(reader: ResponseReader): I18NStringFragment = reader.run {
      // The __typename and value fields are declared non-null, so a missing one throws here
      // instead of building a partial object.
      val __typename = readString(RESPONSE_FIELDS[0])!!
      val language = readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)
      val value = readString(RESPONSE_FIELDS[2])!!
      I18NStringFragment(
        __typename = __typename,
        language = language,
        value = value
      )
    }
  }
}
