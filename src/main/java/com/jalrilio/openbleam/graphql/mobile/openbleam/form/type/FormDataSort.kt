/*
 * Builds a GraphQL input object that gives a sort direction for each form-data column it names,
 * and serialises it for an Apollo request. Each of the ten properties is an Input wrapper that
 * defaults to absent. The marshaller writes only the properties marked defined, in declaration
 * order, and writes each one as the direction's rawValue string.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

/**
 * Only the properties a caller supplies are sent. For example, setting only creationDate produces
 * an object with the single key creationDate.
 */
data class FormDataSort (
  val formTemplateName: Input<SortDirection> = Input.absent(),
  val thingUniqueId: Input<SortDirection> = Input.absent(),
  val thingName: Input<SortDirection> = Input.absent(),
  val draft: Input<SortDirection> = Input.absent(),
  val userLastName: Input<SortDirection> = Input.absent(),
  val userFirstName: Input<SortDirection> = Input.absent(),
  val createdBy: Input<SortDirection> = Input.absent(),
  val creationDate: Input<SortDirection> = Input.absent(),
  val lastUpdatedBy: Input<SortDirection> = Input.absent(),
  val lastUpdateDate: Input<SortDirection> = Input.absent()
) : InputType {
  /**
   * Absent fields are skipped, so the server sees no key for them. A defined Input that holds null
   * still writes the key, with a null value, through the safe call, and the server sees that
   * differently from an omitted key.
   */
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
    if (formTemplateName.defined) {
      writer.writeString("formTemplateName", formTemplateName.value?.rawValue)
    }
    if (thingUniqueId.defined) {
      writer.writeString("thingUniqueId", thingUniqueId.value?.rawValue)
    }
    if (thingName.defined) {
      writer.writeString("thingName", thingName.value?.rawValue)
    }
    if (draft.defined) {
      writer.writeString("draft", draft.value?.rawValue)
    }
    if (userLastName.defined) {
      writer.writeString("userLastName", userLastName.value?.rawValue)
    }
    if (userFirstName.defined) {
      writer.writeString("userFirstName", userFirstName.value?.rawValue)
    }
    if (createdBy.defined) {
      writer.writeString("createdBy", createdBy.value?.rawValue)
    }
    if (creationDate.defined) {
      writer.writeString("creationDate", creationDate.value?.rawValue)
    }
    if (lastUpdatedBy.defined) {
      writer.writeString("lastUpdatedBy", lastUpdatedBy.value?.rawValue)
    }
    if (lastUpdateDate.defined) {
      writer.writeString("lastUpdateDate", lastUpdateDate.value?.rawValue)
    }
  }
}
