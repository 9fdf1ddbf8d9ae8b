/*
 * Builds a name and value filter input; both keys are always written, so an unset field is sent as
 * null rather than omitted.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.type

import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

data class ComponentDataStringFilter(
    val name: String? = null,
    val value: String? = null
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
    writer.writeString("name", name)
    writer.writeString("value", value)
  }
}
