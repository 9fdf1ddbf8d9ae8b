/*
 * Builds a filter for thing shapes as a GraphQL input object and writes it out through Apollo's
 * input writer. Each property is an Input wrapper that defaults to absent, so a caller sets only
 * the criteria it needs. When the request is serialized, marshaller() walks every property in
 * declaration order and writes a key only for those that are defined. The OR and AND lists hold
 * further ThingShapeFilter instances, and these are written recursively, so filters can nest to
 * any depth.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.thing.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter
import java.net.URI

/**
 * Every property defaults to Input.absent(), so ThingShapeFilter() with no arguments writes an
 * empty object. A value of Input.fromNullable(null) counts as defined and passes null to the
 * writer, whereas an absent value writes no key at all.
 */
data class ThingShapeFilter(
    val oR: Input<List<ThingShapeFilter>?> = Input.absent(),
    val aND: Input<List<ThingShapeFilter>?> = Input.absent(),
    val id: Input<URI?> = Input.absent(),
    val id_in: Input<List<URI?>?> = Input.absent(),
    val externalId: Input<String?> = Input.absent(),
    val externalId_like: Input<String?> = Input.absent(),
    val externalId_ne: Input<String?> = Input.absent(),
    val externalId_in: Input<List<String?>?> = Input.absent(),
    val workspace: Input<URI?> = Input.absent(),
    val name: Input<String?> = Input.absent(),
    val name_eq_insensitive: Input<String?> = Input.absent(),
    val name_ne: Input<String?> = Input.absent(),
    val name_like: Input<String?> = Input.absent(),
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
    val lastUpdateDate_gte: Input<String?> = Input.absent()
) : InputType {
  // The returned marshaller reads the properties only when the writer invokes it, so it writes the
  // values held by this data class instance at that point.
  override fun marshaller(): InputFieldMarshaller {
    // Keys are written in the same order as the constructor parameters. For example,
    // ThingShapeFilter(name = Input.fromNullable("pump"), aND =
    // Input.fromNullable(listOf(ThingShapeFilter(labels_in = Input.fromNullable(listOf("a"))))))
    // writes AND first, holding one object with labels_in, and then name.
    return InputFieldMarshaller.invoke { writer ->
          if (oR.defined) {
            // The property oR is written under the key "OR", and aND under "AND", so these wire
            // keys differ from the Kotlin names. A defined null list passes null, while each
            // element's own marshaller() runs inside the list writer, giving a recursive descent.
            writer.writeList("OR", oR.value?.let { value ->
              InputFieldWriter.ListWriter { listItemWriter ->
                value.forEach { listItemWriter.writeObject(it.marshaller()) }
              }
            })
          }
          // This works the same way as OR. Because the list element type is non-null, every item
          // has a marshaller to call.
          if (aND.defined) {
            writer.writeList("AND", aND.value?.let { value ->
              InputFieldWriter.ListWriter { listItemWriter ->
                value.forEach { listItemWriter.writeObject(it.marshaller()) }
              }
            })
          }
          if (id.defined) {
            // NXRN identifiers go through writeCustom with CustomType.NXRN, so any conversion of
            // the URI to its wire form is left to the custom type handling, not done here. The
            // same applies to workspace, createdBy and lastUpdatedBy.
            writer.writeCustom("id", CustomType.NXRN, id.value)
          }
          if (id_in.defined) {
            // Elements of id_in may be null, and each one is passed to writeCustom as it is. An
            // empty list still writes the key, with no items.
            writer.writeList("id_in", id_in.value?.let { value ->
              InputFieldWriter.ListWriter { listItemWriter ->
                value.forEach { listItemWriter.writeCustom(CustomType.NXRN, it) }
              }
            })
          }
          // The externalId and name variants are plain strings written with writeString. The
          // suffix in each key (_like, _ne, _eq_insensitive) is passed through unchanged for the
          // server to interpret.
          if (externalId.defined) {
            writer.writeString("externalId", externalId.value)
          }
          if (externalId_like.defined) {
            writer.writeString("externalId_like", externalId_like.value)
          }
          if (externalId_ne.defined) {
            writer.writeString("externalId_ne", externalId_ne.value)
          }
          if (externalId_in.defined) {
            writer.writeList("externalId_in", externalId_in.value?.let { value ->
              InputFieldWriter.ListWriter { listItemWriter ->
                value.forEach { listItemWriter.writeString(it) }
              }
            })
          }
          if (workspace.defined) {
            writer.writeCustom("workspace", CustomType.NXRN, workspace.value)
          }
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
          if (metadata.defined) {
            // Each metadata comparison delegates to the nested MetadataFilter's own marshaller,
            // and writes null if the wrapped value is null.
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
          // The three label lists share one shape, with string items that may be null, and differ
          // only in their key: labels_in, labels_nin or labels_all.
          if (labels_in.defined) {
            writer.writeList("labels_in", labels_in.value?.let { value ->
              InputFieldWriter.ListWriter { listItemWriter ->
                value.forEach { listItemWriter.writeString(it) }
              }
            })
          }
          if (labels_nin.defined) {
            writer.writeList("labels_nin", labels_nin.value?.let { value ->
              InputFieldWriter.ListWriter { listItemWriter ->
                value.forEach { listItemWriter.writeString(it) }
              }
            })
          }
          if (labels_all.defined) {
            writer.writeList("labels_all", labels_all.value?.let { value ->
              InputFieldWriter.ListWriter { listItemWriter ->
                value.forEach { listItemWriter.writeString(it) }
              }
            })
          }
          if (createdBy.defined) {
            writer.writeCustom("createdBy", CustomType.NXRN, createdBy.value)
          }
          if (creationDate.defined) {
            // Date fields are declared as String but written with CustomType.DATETIME, so the
            // string is passed to the custom type handling rather than written as a plain string.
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
          // The lastUpdateDate fields repeat the creationDate pattern exactly, and each bound is
          // written independently. Setting both _gt and _lt therefore sends two keys, which
          // together form a range.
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
        }
  }
}
