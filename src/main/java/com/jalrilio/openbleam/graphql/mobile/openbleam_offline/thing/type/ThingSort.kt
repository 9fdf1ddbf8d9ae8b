/*
 * Serializes one sort specification for a GraphQL thing query into Apollo input fields. Each
 * property is an optional Input. The marshaller writes only the ones that are defined, in
 * declaration order. SortDirection values go out as their rawValue strings, and the metadata sort
 * is nested as an object through its own marshaller.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.thing.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

/**
 * Every property defaults to Input.absent(), so ThingSort() writes no fields at all and callers
 * set only the columns they want to sort by.
 */
data class ThingSort(
  val name: Input<SortDirection> = Input.absent(),
  val ubcode: Input<SortDirection> = Input.absent(),
  val uniqueId: Input<SortDirection> = Input.absent(),
  val metadata: Input<MetadataSort> = Input.absent(),
  val createdBy: Input<SortDirection> = Input.absent(),
  val creationDate: Input<SortDirection> = Input.absent(),
  val lastUpdatedBy: Input<SortDirection> = Input.absent(),
  val lastUpdateDate: Input<SortDirection> = Input.absent(),
  val lastPairedBy: Input<SortDirection> = Input.absent(),
  val lastPairDate: Input<SortDirection> = Input.absent(),
  val lastUnpairedBy: Input<SortDirection> = Input.absent(),
  val lastUnpairDate: Input<SortDirection> = Input.absent()
) : InputType {
  /**
   * A property that is defined but holds null still gets written, because value?.rawValue turns it
   * into an explicit null instead of skipping the field.
   */
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
    if (name.defined) {
      writer.writeString("name", name.value?.rawValue)
    }
    if (ubcode.defined) {
      writer.writeString("ubcode", ubcode.value?.rawValue)
    }
    if (uniqueId.defined) {
      writer.writeString("uniqueId", uniqueId.value?.rawValue)
    }
    if (metadata.defined) {
      // Unlike the other fields, metadata is written as a nested object built by MetadataSort's
      // marshaller, not as a string.
      writer.writeObject("metadata", metadata.value?.marshaller())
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
    if (lastPairedBy.defined) {
      writer.writeString("lastPairedBy", lastPairedBy.value?.rawValue)
    }
    if (lastPairDate.defined) {
      writer.writeString("lastPairDate", lastPairDate.value?.rawValue)
    }
    if (lastUnpairedBy.defined) {
      writer.writeString("lastUnpairedBy", lastUnpairedBy.value?.rawValue)
    }
    // This last field follows the same defined check, so an absent lastUnpairDate leaves the key
    // out entirely.
    if (lastUnpairDate.defined) {
      writer.writeString("lastUnpairDate", lastUnpairDate.value?.rawValue)
    }
  }
}
