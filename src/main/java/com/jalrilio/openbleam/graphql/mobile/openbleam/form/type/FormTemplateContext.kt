/*
 * Wraps the thing, and optionally the user, that a form template request refers to, and serialises
 * both as NXRN custom scalars. thingId is always written, while userId is written only when
 * defined.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import java.net.URI

data class FormTemplateContext (
  val thingId: URI,
  val userId: Input<URI>
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
    writer.writeCustom("thingId", CustomType.NXRN, thingId)
    if (userId.defined) {
      writer.writeCustom("userId", CustomType.NXRN, userId.value)
    }
  }
}
