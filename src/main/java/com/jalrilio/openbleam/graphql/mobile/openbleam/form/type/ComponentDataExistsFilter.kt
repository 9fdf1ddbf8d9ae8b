/*
 * Builds a GraphQL input object that checks whether a named component data field exists;
 * marshaller always writes both name and exists.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.type

import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

data class ComponentDataExistsFilter(
  val name: String,
  val exists: kotlin.Boolean
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
    writer.writeString("name", name)
    writer.writeBoolean("exists", exists)
  }
}
