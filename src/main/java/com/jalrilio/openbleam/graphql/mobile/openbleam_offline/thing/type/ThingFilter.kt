/*
 * Holds a filter on things for a GraphQL query and turns it into the query's input object. Each
 * property wraps an optional value in Apollo's Input. The generated marshaller writes only the
 * properties whose Input is defined, in the order they are declared. OR, AND, _or2 and _and2 hold
 * further ThingFilter instances, so a filter can nest to any depth. URI and date values are
 * written as custom scalars; metadata values are written by MetadataFilter's own marshaller.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.thing.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter
import java.net.URI

/**
 * Every property defaults to Input.absent(), so a filter sets only what the caller names. For
 * example, ThingFilter(name = Input.fromNullable("lamp")) marshals to just name = "lamp". An Input
 * built from null is still defined, so it sends an explicit null rather than leaving the key out.
 * Because this is a data class, two filters with equal Inputs compare equal.
 */
data class ThingFilter(
  val oR: Input<List<ThingFilter>?> = Input.absent(),
  val aND: Input<List<ThingFilter>?> = Input.absent(),
  val _or2: Input<List<ThingFilter>?> = Input.absent(),
        val _and2: Input<List<ThingFilter>?> = Input.absent(),
        val id: Input<URI?> = Input.absent(),
        val id_ne: Input<URI?> = Input.absent(),
        val id_in: Input<List<URI?>?> = Input.absent(),
        val name: Input<String?> = Input.absent(),
        val name_eq_insensitive: Input<String?> = Input.absent(),
        val name_ne: Input<String?> = Input.absent(),
        val name_like: Input<String?> = Input.absent(),
        val ubcode: Input<String?> = Input.absent(),
        val ubcode_ne: Input<String?> = Input.absent(),
        val ubcode_like: Input<String?> = Input.absent(),
        val ubcode_exists: Input<Boolean?> = Input.absent(),
        val uniqueId: Input<String?> = Input.absent(),
        val uniqueId_eq_insensitive: Input<String?> = Input.absent(),
        val uniqueId_ne: Input<String?> = Input.absent(),
        val uniqueId_like: Input<String?> = Input.absent(),
        val workspace: Input<URI?> = Input.absent(),
        val metadata: Input<MetadataFilter?> = Input.absent(),
        val metadata_eq_insensitive: Input<MetadataFilter?> = Input.absent(),
        val metadata_ne: Input<MetadataFilter?> = Input.absent(),
        val metadata_like: Input<MetadataFilter?> = Input.absent(),
        val metadata_lt: Input<MetadataFilter?> = Input.absent(),
        val metadata_lte: Input<MetadataFilter?> = Input.absent(),
        val metadata_gt: Input<MetadataFilter?> = Input.absent(),
        val metadata_gte: Input<MetadataFilter?> = Input.absent(),
        val labels_in: Input<List<String?>?> = Input.absent(),
        val labels_nin: Input<List<String?>?> = Input.absent(),
        val labels_all: Input<List<String?>?> = Input.absent(),
        val createdBy: Input<URI?> = Input.absent(),
        val creationDate: Input<String?> = Input.absent(),
        val creationDate_lt: Input<String?> = Input.absent(),
        val creationDate_lte: Input<String?> = Input.absent(),
        val creationDate_gt: Input<String?> = Input.absent(),
        val creationDate_gte: Input<String?> = Input.absent(),
        val lastUpdatedBy: Input<URI?> = Input.absent(),
        val lastUpdateDate: Input<String?> = Input.absent(),
        val lastUpdateDate_lt: Input<String?> = Input.absent(),
        val lastUpdateDate_lte: Input<String?> = Input.absent(),
        val lastUpdateDate_gt: Input<String?> = Input.absent(),
        val lastUpdateDate_gte: Input<String?> = Input.absent(),
        val lastPairedBy: Input<URI?> = Input.absent(),
        val lastPairDate: Input<String?> = Input.absent(),
        val lastPairDate_lt: Input<String?> = Input.absent(),
        val lastPairDate_lte: Input<String?> = Input.absent(),
        val lastPairDate_gt: Input<String?> = Input.absent(),
        val lastPairDate_gte: Input<String?> = Input.absent(),
        val lastUnpairedBy: Input<URI?> = Input.absent(),
        val lastUnpairDate: Input<String?> = Input.absent(),
        val lastUnpairDate_lt: Input<String?> = Input.absent(),
        val lastUnpairDate_lte: Input<String?> = Input.absent(),
        val lastUnpairDate_gt: Input<String?> = Input.absent(),
        val lastUnpairDate_gte: Input<String?> = Input.absent()) : InputType {
  // The lambda does not run here. Apollo invokes it later with a writer, so each call to
  // marshaller() yields a new marshaller that reads the current, immutable property values.
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
        if (oR.defined) {
          // The Kotlin property oR is sent under the key "OR". If the Input is defined but holds
          // null, the ?.let yields a null ListWriter, so "OR" goes out as an explicit null rather
          // than an empty list. Each element is written by calling its own marshaller(), which
          // recurses through every nested filter.
          writer.writeList("OR", oR.value?.let { list ->
                    InputFieldWriter.ListWriter  { _listItemWriter ->
                  list.forEach { _item ->
                      _listItemWriter.writeObject(_item.marshaller())
                      }
                }
              })
        }
        // Works the same way as the OR branch, under the key "AND". For example, aND =
        // Input.fromNullable(listOf(ThingFilter(name = Input.fromNullable("a")),
        // ThingFilter(ubcode_exists = Input.fromNullable(true)))) writes AND as a list of two
        // objects, {name: "a"} and {ubcode_exists: true}.
        if (aND.defined) {
          writer.writeList("AND", aND.value?.let { list ->
                    InputFieldWriter.ListWriter  { _listItemWriter ->
                  list.forEach { _item ->
                      _listItemWriter.writeObject(_item.marshaller())
                      }
                }
              })
        }
        // Unlike oR and aND, this key is sent with the property's own name, "_or2". Its elements
        // are nested filters written recursively.
        if (_or2.defined) {
          writer.writeList("_or2", _or2.value?.let { list ->
                    InputFieldWriter.ListWriter  { _listItemWriter ->
                  list.forEach { _item ->
                      _listItemWriter.writeObject(_item.marshaller())
                      }
                }
              })
        }
        // Sent under "_and2" with recursive element marshalling, in the same way as _or2.
        if (_and2.defined) {
          writer.writeList("_and2", _and2.value?.let { list ->
                    InputFieldWriter.ListWriter  { _listItemWriter ->
                  list.forEach { _item ->
                      _listItemWriter.writeObject(_item.marshaller())
                      }
                }
              })
        }
        // URI values pass through writeCustom tagged CustomType.NXRN. The writer uses that tag to
        // choose how the URI is serialized.
        if (id.defined) {
          writer.writeCustom("id", CustomType.NXRN, id.value)
        }
        if (id_ne.defined) {
          writer.writeCustom("id_ne", CustomType.NXRN, id_ne.value)
        }
        // The list itself may be null, which writes an explicit null. Single elements may also be
        // null, and each one is passed to writeCustom unchanged.
        if (id_in.defined) {
          writer.writeList("id_in", id_in.value?.let { list ->
                    InputFieldWriter.ListWriter  { _listItemWriter ->
                  list.forEach { _item ->
                    _listItemWriter.writeCustom(CustomType.NXRN, _item)
                      }
                }
              })
        }
        // The plain string filters on name below are written as-is. A defined null value sends
        // null for that key.
        if (name.defined) {
          writer.writeString("name", name.value)
        }
        // Each operator suffix becomes its own separate key. The writer does not combine these
        // with name.
        if (name_eq_insensitive.defined) {
          writer.writeString("name_eq_insensitive", name_eq_insensitive.value)
        }
        if (name_ne.defined) {
          writer.writeString("name_ne", name_ne.value)
        }
        if (name_like.defined) {
          writer.writeString("name_like", name_like.value)
        }
        // The ubcode string filters follow the same pattern as the name filters.
        if (ubcode.defined) {
          writer.writeString("ubcode", ubcode.value)
        }
        if (ubcode_ne.defined) {
          writer.writeString("ubcode_ne", ubcode_ne.value)
        }
        if (ubcode_like.defined) {
          writer.writeString("ubcode_like", ubcode_like.value)
        }
        // This is the only Boolean field, so it is the one that uses writeBoolean. A defined null
        // still writes the key with a null value.
        if (ubcode_exists.defined) {
          writer.writeBoolean("ubcode_exists", ubcode_exists.value)
        }
        // The uniqueId string filters mirror the name group, key for key.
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
        // The workspace URI is tagged NXRN, like id.
        if (workspace.defined) {
          writer.writeCustom("workspace", CustomType.NXRN, workspace.value)
        }
        // MetadataFilter builds its own marshaller. When the value is null, ?.marshaller() passes
        // null and the key is written as null. The eight metadata keys that follow use the same
        // call and differ only in the key name.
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
        // Label lists are written one string at a time. Null entries inside the list are passed to
        // writeString as they are.
        if (labels_in.defined) {
          writer.writeList("labels_in", labels_in.value?.let { list ->
                    InputFieldWriter.ListWriter  { _listItemWriter ->
                  list.forEach { _item ->
                    _listItemWriter.writeString(_item)
                      }
                }
              })
        }
        // Like labels_in, this is written element by element under the key "labels_nin".
        if (labels_nin.defined) {
          writer.writeList("labels_nin", labels_nin.value?.let { list ->
                    InputFieldWriter.ListWriter  { _listItemWriter ->
                  list.forEach { _item ->
                    _listItemWriter.writeString(_item)
                      }
                }
              })
        }
        // Like labels_in, this is written element by element under the key "labels_all".
        if (labels_all.defined) {
          writer.writeList("labels_all", labels_all.value?.let { list ->
                    InputFieldWriter.ListWriter  { _listItemWriter ->
                  list.forEach { _item ->
                    _listItemWriter.writeString(_item)
                      }
                }
              })
        }
        // The user references in this filter (createdBy, lastUpdatedBy, lastPairedBy,
        // lastUnpairedBy) are all URIs tagged NXRN.
        if (createdBy.defined) {
          writer.writeCustom("createdBy", CustomType.NXRN, createdBy.value)
        }
        // Date values are held as Strings but are written through writeCustom tagged
        // CustomType.DATETIME. The writer therefore treats them as a custom scalar rather than a
        // plain string. The _lt, _lte, _gt and _gte variants follow the same rule.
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
        // The lastUpdate group repeats the creation pattern: a URI tagged NXRN followed by
        // DATETIME-tagged strings.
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
        // The lastPair group has the same layout as the lastUpdate group.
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
        // The lastUnpair group has the same layout as the lastPair group.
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
        // This is the last key written. Because keys go out in declaration order, the output order
        // changes only if the properties or these branches are reordered.
        if (lastUnpairDate_gte.defined) {
          writer.writeCustom("lastUnpairDate_gte", CustomType.DATETIME, lastUnpairDate_gte.value)
        }
      }
}
