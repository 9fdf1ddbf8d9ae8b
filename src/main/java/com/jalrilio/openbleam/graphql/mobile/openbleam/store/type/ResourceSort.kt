/*
 * Describes how to sort resources as a GraphQL input object, with an optional direction for each
 * sortable field. Its marshaller turns the object into request variables. It writes an entry for
 * each field the caller set and skips the rest, handing the metadata entry to the nested
 * MetadataSort marshaller.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.store.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

/**
 * Every field defaults to Input.absent(), so ResourceSort() sends an empty object; sorting by size
 * alone means passing only size, wrapped with Input.fromNullable.
 */
data class ResourceSort(
  val name: Input<SortDirection> = Input.absent(),
  val size: Input<SortDirection> = Input.absent(),
  val metadata: Input<MetadataSort> = Input.absent(),
  val createdBy: Input<SortDirection> = Input.absent(),
  val creationDate: Input<SortDirection> = Input.absent(),
  val lastUpdatedBy: Input<SortDirection> = Input.absent(),
  val lastUpdateDate: Input<SortDirection> = Input.absent(),
  val lastDownloadedBy: Input<SortDirection> = Input.absent(),
  val lastDownloadDate: Input<SortDirection> = Input.absent(),
  val expirationDate: Input<SortDirection> = Input.absent()
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
    if (name.defined) {
      // The enum's rawValue string is what is sent, not the Kotlin constant name.
      writer.writeString("name", name.value?.rawValue)
    }
    if (size.defined) {
      writer.writeString("size", size.value?.rawValue)
    }
    if (metadata.defined) {
      // Metadata is written as a nested object through its own marshaller; a defined null passes
      // null to writeObject.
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
    if (lastDownloadedBy.defined) {
      writer.writeString("lastDownloadedBy", lastDownloadedBy.value?.rawValue)
    }
    if (lastDownloadDate.defined) {
      writer.writeString("lastDownloadDate", lastDownloadDate.value?.rawValue)
    }
    if (expirationDate.defined) {
      writer.writeString("expirationDate", expirationDate.value?.rawValue)
    }
  }
}
