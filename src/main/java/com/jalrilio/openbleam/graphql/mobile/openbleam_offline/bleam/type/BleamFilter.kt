/*
 * Holds an optional set of filter criteria and serializes the ones that were set into a GraphQL
 * input object through Apollo's input-field writer. Each property is an Input wrapper, and the
 * marshaller checks them one by one, skipping absent ones, so the written object has only the keys
 * a caller set. The OR and AND lists hold further BleamFilter instances, each written through its
 * own marshaller, so filters nest to any depth. Identifier, ubcode and date values are written
 * through custom scalar tags from CustomType; the other values are written as plain strings or
 * booleans.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.bleam.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter
import java.net.URI

/**
 * Every property defaults to Input.absent(), so a caller names only the criteria it needs. For
 * example, BleamFilter(labels_in = Input.fromNullable(listOf("a", "b"))) serializes to just
 * {"labels_in": ["a", "b"]}.
 */
data class BleamFilter(
  val oR: Input<List<BleamFilter>> = Input.absent(),
  val aND: Input<List<BleamFilter>> = Input.absent(),
  val id: Input<URI> = Input.absent(),
  val id_ne: Input<URI> = Input.absent(),
  val id_in: Input<List<URI>> = Input.absent(),
  val externalId: Input<String> = Input.absent(),
  val externalId_ne: Input<String> = Input.absent(),
  val externalId_in: Input<List<String>> = Input.absent(),
  val externalId_exists: Input<Boolean> = Input.absent(),
  val workspace: Input<URI> = Input.absent(),
  val workspace_ne: Input<URI> = Input.absent(),
  val ubcode_in: Input<List<String>> = Input.absent(),
  val ubcode_nin: Input<List<String>> = Input.absent(),
  val ubcode_inRange: Input<UbcodeRangeData> = Input.absent(),
  val ubcode_ninRange: Input<UbcodeRangeData> = Input.absent(),
  val labels_in: Input<List<String>> = Input.absent(),
  val labels_nin: Input<List<String>> = Input.absent(),
  val labels_all: Input<List<String>> = Input.absent(),
  val createdBy: Input<URI> = Input.absent(),
  val creationDate: Input<String> = Input.absent(),
  val creationDate_lt: Input<String> = Input.absent(),
  val creationDate_lte: Input<String> = Input.absent(),
  val creationDate_gt: Input<String> = Input.absent(),
  val creationDate_gte: Input<String> = Input.absent(),
  val lastUpdatedBy: Input<URI> = Input.absent(),
  val lastUpdateDate: Input<String> = Input.absent(),
  val lastUpdateDate_lt: Input<String> = Input.absent(),
  val lastUpdateDate_lte: Input<String> = Input.absent(),
  val lastUpdateDate_gt: Input<String> = Input.absent(),
  val lastUpdateDate_gte: Input<String> = Input.absent()
) : InputType {
  // A new marshaller object is returned on each call. It reads the data class's immutable
  // properties, so marshalling the same filter twice writes the same output.
  override fun marshaller(): InputFieldMarshaller = object : InputFieldMarshaller {
    // Keys are written in the order the constructor declares them. Each check uses defined rather
    // than a null test, so a property built as Input.fromNullable(null) still writes its key with
    // an explicit null, while an absent one writes nothing.
    override fun marshal(writer: InputFieldWriter) {
      if (oR.defined) {
        // When OR is defined but holds null, the let chain passes a null ListWriter and the key is
        // written as null. Otherwise each nested filter is turned into its marshaller, and the
        // list writer writes each one as an object.
        writer.writeList("OR", oR.value?.let { it.map { bleamFilter ->
              bleamFilter.marshaller()
            } }?.let { InputFieldWriter.ListWriter { listItemWriter ->
              it.forEach { value ->
                listItemWriter.writeObject(value)
              }
            } })
      }
      if (aND.defined) {
        // This mirrors OR under the key "AND", using the same null handling and the same recursion
        // into nested filters.
        writer.writeList("AND", aND.value?.let { it.map { bleamFilter ->
              bleamFilter.marshaller()
            } }?.let { InputFieldWriter.ListWriter { listItemWriter ->
              it.forEach { value ->
                listItemWriter.writeObject(value)
              }
            } })
      }
      // NXRN is a custom scalar tag, so this value goes through writeCustom instead of being
      // written as a plain string.
      if (id.defined) {
        writer.writeCustom("id", CustomType.NXRN, id.value)
      }
      if (id_ne.defined) {
        writer.writeCustom("id_ne", CustomType.NXRN, id_ne.value)
      }
      if (id_in.defined) {
        // Each URI element is written separately with the NXRN tag. A null list writes the key as
        // null, and an empty list writes an empty array.
        writer.writeList("id_in", id_in.value?.let { InputFieldWriter.ListWriter { listItemWriter ->
              it.forEach { value ->
                listItemWriter.writeCustom(CustomType.NXRN, value)
              }
            } })
      }
      if (externalId.defined) {
        writer.writeString("externalId", externalId.value)
      }
      if (externalId_ne.defined) {
        writer.writeString("externalId_ne", externalId_ne.value)
      }
      if (externalId_in.defined) {
        // The map passes each element through unchanged before the list writer writes the elements
        // as strings.
        writer.writeList("externalId_in", externalId_in.value?.let { it.map { string -> string } }?.let { InputFieldWriter.ListWriter { listItemWriter ->
              it.forEach { value ->
                listItemWriter.writeString(value)
              }
            } })
      }
      if (externalId_exists.defined) {
        writer.writeBoolean("externalId_exists", externalId_exists.value)
      }
      if (workspace.defined) {
        writer.writeCustom("workspace", CustomType.NXRN, workspace.value)
      }
      if (workspace_ne.defined) {
        writer.writeCustom("workspace_ne", CustomType.NXRN, workspace_ne.value)
      }
      if (ubcode_in.defined) {
        // The ubcode lists hold String values but write them with the UBCODE custom tag, not with
        // writeString.
        writer.writeList("ubcode_in", ubcode_in.value?.let { InputFieldWriter.ListWriter { listItemWriter ->
              it.forEach { value ->
                listItemWriter.writeCustom(CustomType.UBCODE, value)
              }
            } })
      }
      if (ubcode_nin.defined) {
        writer.writeList("ubcode_nin", ubcode_nin.value?.let { InputFieldWriter.ListWriter { listItemWriter ->
              it.forEach { value ->
                listItemWriter.writeCustom(CustomType.UBCODE, value)
              }
            } })
      }
      if (ubcode_inRange.defined) {
        // The range is a nested input object, written through its own marshaller. A defined null
        // value writes the key as null.
        writer.writeObject("ubcode_inRange", ubcode_inRange.value?.marshaller())
      }
      if (ubcode_ninRange.defined) {
        writer.writeObject("ubcode_ninRange", ubcode_ninRange.value?.marshaller())
      }
      if (labels_in.defined) {
        // labels_in, labels_nin and labels_all share one shape: a list of strings, written element
        // by element.
        writer.writeList("labels_in", labels_in.value?.let { it.map { string -> string } }?.let { InputFieldWriter.ListWriter { listItemWriter ->
              it.forEach { value ->
                listItemWriter.writeString(value)
              }
            } })
      }
      if (labels_nin.defined) {
        writer.writeList("labels_nin", labels_nin.value?.let { it.map { string -> string } }?.let { InputFieldWriter.ListWriter { listItemWriter ->
              it.forEach { value ->
                listItemWriter.writeString(value)
              }
            } })
      }
      if (labels_all.defined) {
        writer.writeList("labels_all", labels_all.value?.let { it.map { string -> string } }?.let { InputFieldWriter.ListWriter { listItemWriter ->
              it.forEach { value ->
                listItemWriter.writeString(value)
              }
            } })
      }
      if (createdBy.defined) {
        writer.writeCustom("createdBy", CustomType.NXRN, createdBy.value)
      }
      if (creationDate.defined) {
        // The date fields hold String values but are written with the DATETIME custom tag. Each
        // comparison suffix (lt, lte, gt, gte) becomes its own key, so one filter can bound a date
        // on both sides.
        writer.writeCustom("creationDate", CustomType.DATETIME, creationDate.value)
      }
      if (creationDate_lt.defined) {
        writer.writeCustom("creationDate_lt", CustomType.DATETIME, creationDate_lt.value)
      }
      if (creationDate_lte.defined) {
        writer.writeCustom("creationDate_lte", CustomType.DATETIME, creationDate_lte.value)
      }
      if (creationDate_gt.defined) {
        writer.writeCustom("creationDate_gt", CustomType.DATETIME, creationDate_gt.value)
      }
      if (creationDate_gte.defined) {
        writer.writeCustom("creationDate_gte", CustomType.DATETIME, creationDate_gte.value)
      }
      if (lastUpdatedBy.defined) {
        writer.writeCustom("lastUpdatedBy", CustomType.NXRN, lastUpdatedBy.value)
      }
      if (lastUpdateDate.defined) {
        writer.writeCustom("lastUpdateDate", CustomType.DATETIME, lastUpdateDate.value)
      }
      if (lastUpdateDate_lt.defined) {
        writer.writeCustom("lastUpdateDate_lt", CustomType.DATETIME, lastUpdateDate_lt.value)
      }
      if (lastUpdateDate_lte.defined) {
        writer.writeCustom("lastUpdateDate_lte", CustomType.DATETIME, lastUpdateDate_lte.value)
      }
      if (lastUpdateDate_gt.defined) {
        writer.writeCustom("lastUpdateDate_gt", CustomType.DATETIME, lastUpdateDate_gt.value)
      }
      if (lastUpdateDate_gte.defined) {
        // This is the last key written. The writer receives nothing after it, so any new property
        // also needs its own defined check added here to be serialized.
        writer.writeCustom("lastUpdateDate_gte", CustomType.DATETIME, lastUpdateDate_gte.value)
      }
    }
  }
}
