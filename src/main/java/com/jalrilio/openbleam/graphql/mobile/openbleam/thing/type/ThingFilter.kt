/*
 * Builds a filter for querying things and turns it into GraphQL input fields through Apollo's
 * InputType contract. Each constructor parameter is an Input wrapper that defaults to
 * Input.absent(), so a caller sets only the conditions it needs. When Apollo serializes the
 * variables, marshaller() walks the properties in a fixed order and sends only the ones that are
 * defined. OR, AND, _or2 and _and2 hold nested ThingFilter lists and serialize recursively, and
 * metadata conditions delegate to MetadataFilter's own marshaller.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.thing.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter
import java.net.URI

/**
 * An immutable value holding one optional condition per field, where absent means "not sent" and
 * not "null". For example, ThingFilter(name = Input.fromNullable("lamp"), ubcode_exists =
 * Input.fromNullable(true)) writes exactly two keys, name and ubcode_exists, in that order.
 * Because it is a data class, copy() can derive a changed filter without touching the original.
 */
data class ThingFilter(val oR: Input<List<ThingFilter>> = Input.absent(),
val aND: Input<List<ThingFilter>> = Input.absent(),
    val _or2: Input<List<ThingFilter>> = Input.absent(),
    val _and2: Input<List<ThingFilter>> = Input.absent(),
val id: Input<URI> = Input.absent(),
val id_ne: Input<URI> = Input.absent(),
val id_in: Input<List<URI>> = Input.absent(),
val name: Input<String> = Input.absent(),
val name_eq_insensitive: Input<String> = Input.absent(),
val name_ne: Input<String> = Input.absent(),
val name_like: Input<String> = Input.absent(),
val ubcode: Input<String> = Input.absent(),
val ubcode_ne: Input<String> = Input.absent(),
val ubcode_like: Input<String> = Input.absent(),
val ubcode_exists: Input<Boolean> = Input.absent(),
val uniqueId: Input<String> = Input.absent(),
val uniqueId_eq_insensitive: Input<String> = Input.absent(),
val uniqueId_ne: Input<String> = Input.absent(),
val uniqueId_like: Input<String> = Input.absent(),
val workspace: Input<URI> = Input.absent(),
val metadata: Input<MetadataFilter> = Input.absent(),
val metadata_eq_insensitive: Input<MetadataFilter> = Input.absent(),
val metadata_ne: Input<MetadataFilter> = Input.absent(),
val metadata_like: Input<MetadataFilter> = Input.absent(),
val metadata_lt: Input<MetadataFilter> = Input.absent(),
val metadata_lte: Input<MetadataFilter> = Input.absent(),
val metadata_gt: Input<MetadataFilter> = Input.absent(),
val metadata_gte: Input<MetadataFilter> = Input.absent(),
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
val lastUpdateDate_gte: Input<String> = Input.absent(),
val lastPairedBy: Input<URI> = Input.absent(),
val lastPairDate: Input<String> = Input.absent(),
val lastPairDate_lt: Input<String> = Input.absent(),
val lastPairDate_lte: Input<String> = Input.absent(),
val lastPairDate_gt: Input<String> = Input.absent(),
val lastPairDate_gte: Input<String> = Input.absent(),
val lastUnpairedBy: Input<URI> = Input.absent(),
val lastUnpairDate: Input<String> = Input.absent(),
val lastUnpairDate_lt: Input<String> = Input.absent(),
val lastUnpairDate_lte: Input<String> = Input.absent(),
val lastUnpairDate_gt: Input<String> = Input.absent(),
val lastUnpairDate_gte: Input<String> = Input.absent()
) : InputType {
  // Only fields marked as defined are written; a defined null value is written as null
  override fun marshaller(): InputFieldMarshaller {
    // The lambda runs each time Apollo asks for the fields, and it reads the properties at that
    // moment. Keys are written in the order of the if-blocks below, and the string literals are
    // the wire names. Renaming a Kotlin property leaves the key unchanged, and changing a literal
    // changes what the server receives.
    return InputFieldMarshaller { writer ->
      if (oR.defined) {
        // The wire key is the upper-case "OR" even though the property is oR. Each element's
        // marshaller() is called in turn, so nesting goes as deep as the filter tree. A defined
        // but null list reaches writeList as null, because ?.let skips building a ListWriter.
        writer.writeList("OR", oR.value?.let { list -> InputFieldWriter.ListWriter { listItemWriter ->
          for (item in list) {
            listItemWriter.writeObject(item.marshaller())
          }
        } })
      }
      // Works the same way as OR, but the key is "AND". Each nested ThingFilter writes only its
      // own defined fields.
      if (aND.defined) {
        writer.writeList("AND", aND.value?.let { list -> InputFieldWriter.ListWriter { listItemWriter ->
          for (item in list) {
            listItemWriter.writeObject(item.marshaller())
          }
        } })
      }
      // Unlike OR and AND, the _or2 and _and2 keys match their property names exactly. These lists
      // are sent alongside OR and AND, not instead of them, so all four can appear in one request.
      if (_or2.defined) {
        writer.writeList("_or2", _or2.value?.let { list -> InputFieldWriter.ListWriter { listItemWriter ->
          for (item in list) {
            listItemWriter.writeObject(item.marshaller())
          }
        } })
      }
      if (_and2.defined) {
        writer.writeList("_and2", _and2.value?.let { list -> InputFieldWriter.ListWriter { listItemWriter ->
          for (item in list) {
            listItemWriter.writeObject(item.marshaller())
          }
        } })
      }
      // The URI is passed with CustomType.NXRN, so Apollo converts it through whatever adapter is
      // registered for that custom type. The conversion is not done here, so a missing adapter
      // fails when the writer runs, not when the filter is built.
      if (id.defined) {
        writer.writeCustom("id", CustomType.NXRN, id.value)
      }
      if (id_ne.defined) {
        writer.writeCustom("id_ne", CustomType.NXRN, id_ne.value)
      }
      if (id_in.defined) {
        // Every URI in the list goes through the same NXRN custom type as id. An empty list still
        // writes the key with no elements, which differs from leaving id_in absent.
        writer.writeList("id_in", id_in.value?.let { list -> InputFieldWriter.ListWriter { listItemWriter ->
          for (item in list) {
            listItemWriter.writeCustom(CustomType.NXRN, item)
          }
        } })
      }
      // Plain strings are written unchanged. Matching semantics such as case-insensitivity or
      // like-patterns are implied only by the key suffix, which the server interprets.
      if (name.defined) {
        writer.writeString("name", name.value)
      }
      if (name_eq_insensitive.defined) {
        writer.writeString("name_eq_insensitive", name_eq_insensitive.value)
      }
      if (name_ne.defined) {
        writer.writeString("name_ne", name_ne.value)
      }
      if (name_like.defined) {
        writer.writeString("name_like", name_like.value)
      }
      if (ubcode.defined) {
        writer.writeString("ubcode", ubcode.value)
      }
      if (ubcode_ne.defined) {
        writer.writeString("ubcode_ne", ubcode_ne.value)
      }
      if (ubcode_like.defined) {
        writer.writeString("ubcode_like", ubcode_like.value)
      }
      // This is the only Boolean field. Input.fromNullable(false) sends false, while leaving it
      // absent omits the condition entirely.
      if (ubcode_exists.defined) {
        writer.writeBoolean("ubcode_exists", ubcode_exists.value)
      }
      if (uniqueId.defined) {
        writer.writeString("uniqueId", uniqueId.value)
      }
      if (uniqueId_eq_insensitive.defined) {
        writer.writeString("uniqueId_eq_insensitive", uniqueId_eq_insensitive.value)
      }
      if (uniqueId_ne.defined) {
        writer.writeString("uniqueId_ne", uniqueId_ne.value)
      }
      if (uniqueId_like.defined) {
        writer.writeString("uniqueId_like", uniqueId_like.value)
      }
      // workspace is a single NXRN value with no _ne or _in variant in this type.
      if (workspace.defined) {
        writer.writeCustom("workspace", CustomType.NXRN, workspace.value)
      }
      // The nested object gets its content from MetadataFilter.marshaller(), and a defined null
      // value skips that call through ?.. All eight metadata keys take the same MetadataFilter
      // type and differ only in the key name.
      if (metadata.defined) {
        writer.writeObject("metadata", metadata.value?.marshaller())
      }
      if (metadata_eq_insensitive.defined) {
        writer.writeObject("metadata_eq_insensitive", metadata_eq_insensitive.value?.marshaller())
      }
      if (metadata_ne.defined) {
        writer.writeObject("metadata_ne", metadata_ne.value?.marshaller())
      }
      if (metadata_like.defined) {
        writer.writeObject("metadata_like", metadata_like.value?.marshaller())
      }
      if (metadata_lt.defined) {
        writer.writeObject("metadata_lt", metadata_lt.value?.marshaller())
      }
      if (metadata_lte.defined) {
        writer.writeObject("metadata_lte", metadata_lte.value?.marshaller())
      }
      if (metadata_gt.defined) {
        writer.writeObject("metadata_gt", metadata_gt.value?.marshaller())
      }
      if (metadata_gte.defined) {
        writer.writeObject("metadata_gte", metadata_gte.value?.marshaller())
      }
      // Label lists are written element by element as strings. labels_in, labels_nin and
      // labels_all can all be set at once, and each becomes its own key.
      if (labels_in.defined) {
        writer.writeList("labels_in", labels_in.value?.let { list -> InputFieldWriter.ListWriter { listItemWriter ->
          for (item in list) {
            listItemWriter.writeString(item)
          }
        } })
      }
      if (labels_nin.defined) {
        writer.writeList("labels_nin", labels_nin.value?.let { list -> InputFieldWriter.ListWriter { listItemWriter ->
          for (item in list) {
            listItemWriter.writeString(item)
          }
        } })
      }
      if (labels_all.defined) {
        writer.writeList("labels_all", labels_all.value?.let { list -> InputFieldWriter.ListWriter { listItemWriter ->
          for (item in list) {
            listItemWriter.writeString(item)
          }
        } })
      }
      if (createdBy.defined) {
        writer.writeCustom("createdBy", CustomType.NXRN, createdBy.value)
      }
      // Dates are held as String but written as CustomType.DATETIME, so the string is handed to
      // that type's adapter as is. No date parsing or format check happens in this class.
      if (creationDate.defined) {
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
      // The update, pair and unpair groups below repeat the creation pattern: one NXRN actor field
      // followed by an equality date and four range bounds.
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
        writer.writeCustom("lastUpdateDate_gte", CustomType.DATETIME, lastUpdateDate_gte.value)
      }
      // Setting both lastPairDate_gt and lastPairDate_lt writes two separate keys, and the server
      // combines them into the range.
      if (lastPairedBy.defined) {
        writer.writeCustom("lastPairedBy", CustomType.NXRN, lastPairedBy.value)
      }
      if (lastPairDate.defined) {
        writer.writeCustom("lastPairDate", CustomType.DATETIME, lastPairDate.value)
      }
      if (lastPairDate_lt.defined) {
        writer.writeCustom("lastPairDate_lt", CustomType.DATETIME, lastPairDate_lt.value)
      }
      if (lastPairDate_lte.defined) {
        writer.writeCustom("lastPairDate_lte", CustomType.DATETIME, lastPairDate_lte.value)
      }
      if (lastPairDate_gt.defined) {
        writer.writeCustom("lastPairDate_gt", CustomType.DATETIME, lastPairDate_gt.value)
      }
      if (lastPairDate_gte.defined) {
        writer.writeCustom("lastPairDate_gte", CustomType.DATETIME, lastPairDate_gte.value)
      }
      if (lastUnpairedBy.defined) {
        writer.writeCustom("lastUnpairedBy", CustomType.NXRN, lastUnpairedBy.value)
      }
      if (lastUnpairDate.defined) {
        writer.writeCustom("lastUnpairDate", CustomType.DATETIME, lastUnpairDate.value)
      }
      if (lastUnpairDate_lt.defined) {
        writer.writeCustom("lastUnpairDate_lt", CustomType.DATETIME, lastUnpairDate_lt.value)
      }
      if (lastUnpairDate_lte.defined) {
        writer.writeCustom("lastUnpairDate_lte", CustomType.DATETIME, lastUnpairDate_lte.value)
      }
      if (lastUnpairDate_gt.defined) {
        writer.writeCustom("lastUnpairDate_gt", CustomType.DATETIME, lastUnpairDate_gt.value)
      }
      if (lastUnpairDate_gte.defined) {
        // This is the last key written. Any field added to the constructor is sent only if a
        // matching if-block is also added to this lambda.
        writer.writeCustom("lastUnpairDate_gte", CustomType.DATETIME, lastUnpairDate_gte.value)
      }
    }
  }
}
