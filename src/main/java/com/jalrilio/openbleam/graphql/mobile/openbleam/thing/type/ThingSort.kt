/*
 * Builds the sort input for things in an Apollo GraphQL operation, covering name, identifiers,
 * metadata, audit fields and pairing history. The caller sets only the fields to sort by, and
 * marshaller() checks them in declaration order, writing each defined one. Direction fields are
 * written as the enum's raw string. Metadata is handed to MetadataSort's own marshaller and
 * written as a nested object.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.thing.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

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
   * The returned lambda runs when the writer serializes variables, not when marshaller() is
   * called. Every field is a val of this data class, so what it writes is fixed at construction.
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
    if (lastUnpairDate.defined) {
      writer.writeString("lastUnpairDate", lastUnpairDate.value?.rawValue)
    }
  }
}
