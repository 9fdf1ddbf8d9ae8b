/*
 * Builds the filter input object for resource queries and turns it into GraphQL input fields
 * through Apollo's InputFieldMarshaller. Every constructor property is an Apollo Input that
 * defaults to absent. marshaller() checks them in a fixed order and writes only those whose
 * defined flag is set, so unset fields leave no key at all, while a field set explicitly to null
 * is sent as null. Nested ResourceFilter lists recurse through their own marshallers, and the
 * metadata fields hand off to MetadataFilter's marshaller.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.store.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter
import java.net.URI

/**
 * Each property maps to one wire key. The four list properties all hold further ResourceFilter
 * values, so a filter can be a tree of any depth. OR/AND and _or2/_and2 are separate properties
 * with separate keys, and if both pairs are set, both are written; nothing here merges them. As a
 * data class, equality and copy() work on the Input wrappers, so an absent field and a
 * defined-null field compare as different.
 */
data class ResourceFilter(
        val oR: Input<List<ResourceFilter>> = Input.absent(),
        val aND: Input<List<ResourceFilter>> = Input.absent(),
        val _or2: Input<List<ResourceFilter>> = Input.absent(),
        val _and2: Input<List<ResourceFilter>> = Input.absent(),
        val name: Input<String> = Input.absent(),
        val name_ne: Input<String> = Input.absent(),
        val name_like: Input<String> = Input.absent(),
        val md5: Input<String> = Input.absent(),
        val size: Input<Long> = Input.absent(),
        val size_gt: Input<Long> = Input.absent(),
        val size_gte: Input<Long> = Input.absent(),
        val size_lt: Input<Long> = Input.absent(),
        val size_lte: Input<Long> = Input.absent(),
        val metadata: Input<MetadataFilter> = Input.absent(),
        val metadata_ne: Input<MetadataFilter> = Input.absent(),
        val metadata_like: Input<MetadataFilter> = Input.absent(),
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
        val lastDownloadedBy: Input<URI> = Input.absent(),
        val lastDownloadDate: Input<String> = Input.absent(),
        val lastDownloadDate_lt: Input<String> = Input.absent(),
        val lastDownloadDate_lte: Input<String> = Input.absent(),
        val lastDownloadDate_gt: Input<String> = Input.absent(),
        val lastDownloadDate_gte: Input<String> = Input.absent(),
        val expirationDate: Input<String> = Input.absent(),
        val expirationDate_gt: Input<String> = Input.absent(),
        val expirationDate_gte: Input<String> = Input.absent(),
        val expirationDate_lt: Input<String> = Input.absent(),
        val expirationDate_lte: Input<String> = Input.absent(),
        val expirationDate_exists: Input<Boolean> = Input.absent()
) : InputType {
    // The returned lambda writes nothing until Apollo calls it with a writer. Each nested filter's
    // marshaller() is built and run inside that same call, so recursion depth follows how deeply
    // the filters are nested.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
        if (oR.defined) {
            // The wire key is upper-case "OR", unlike the property name. A defined null list makes
            // value?.let yield null, so the key is written as null. An empty list writes an empty
            // array. For example, listOf(f1, f2) becomes "OR": [f1's fields, f2's fields], in list
            // order.
            writer.writeList("OR", oR.value?.let { value ->
                InputFieldWriter.ListWriter { listItemWriter ->
                    value.forEach { listItemWriter.writeObject(it.marshaller()) }
                }
            })
        }
        // Same pattern as OR, written under the key "AND".
        if (aND.defined) {
            writer.writeList("AND", aND.value?.let { value ->
                InputFieldWriter.ListWriter { listItemWriter ->
                    value.forEach { listItemWriter.writeObject(it.marshaller()) }
                }
            })
        }
        // Written under the literal key "_or2", separate from "OR". Its items are serialized the
        // same recursive way.
        if (_or2.defined) {
            writer.writeList("_or2", _or2.value?.let { value ->
                InputFieldWriter.ListWriter { listItemWriter ->
                    value.forEach { listItemWriter.writeObject(it.marshaller()) }
                }
            })
        }
        // Written under the literal key "_and2", separate from "AND".
        if (_and2.defined) {
            writer.writeList("_and2", _and2.value?.let { value ->
                InputFieldWriter.ListWriter { listItemWriter ->
                    value.forEach { listItemWriter.writeObject(it.marshaller()) }
                }
            })
        }
        // Plain strings are written as given. A defined null writes a null value.
        if (name.defined) {
            writer.writeString("name", name.value)
        }
        if (name_ne.defined) {
            writer.writeString("name_ne", name_ne.value)
        }
        if (name_like.defined) {
            writer.writeString("name_like", name_like.value)
        }
        // md5 is sent as an ordinary string with no format check here.
        if (md5.defined) {
            writer.writeString("md5", md5.value)
        }
        // The Long goes through the CustomType.LONG scalar via writeCustom, not a built-in number
        // writer, so its wire form depends on how the client handles that custom type.
        if (size.defined) {
            writer.writeCustom("size", CustomType.LONG, size.value)
        }
        // The range bounds are independent keys, and no consistency check is made. size_gt = 100
        // together with size_lt = 50 is sent unchanged, and so is setting both gt and gte.
        if (size_gt.defined) {
            writer.writeCustom("size_gt", CustomType.LONG, size_gt.value)
        }
        if (size_gte.defined) {
            writer.writeCustom("size_gte", CustomType.LONG, size_gte.value)
        }
        if (size_lt.defined) {
            writer.writeCustom("size_lt", CustomType.LONG, size_lt.value)
        }
        if (size_lte.defined) {
            writer.writeCustom("size_lte", CustomType.LONG, size_lte.value)
        }
        // A defined MetadataFilter is written as a nested object from its own marshaller. A
        // defined null gives a null marshaller, which writes null.
        if (metadata.defined) {
            writer.writeObject("metadata", metadata.value?.marshaller())
        }
        if (metadata_ne.defined) {
            writer.writeObject("metadata_ne", metadata_ne.value?.marshaller())
        }
        if (metadata_like.defined) {
            writer.writeObject("metadata_like", metadata_like.value?.marshaller())
        }
        // Each label is written as a string item, in list order, with no de-duplication. A defined
        // null list writes null, and an empty list writes an empty array.
        if (labels_in.defined) {
            writer.writeList("labels_in", labels_in.value?.let { value ->
                InputFieldWriter.ListWriter { listItemWriter ->
                    value.forEach { listItemWriter.writeString(it) }
                }
            })
        }
        // Same string-list handling as labels_in, under "labels_nin".
        if (labels_nin.defined) {
            writer.writeList("labels_nin", labels_nin.value?.let { value ->
                InputFieldWriter.ListWriter { listItemWriter ->
                    value.forEach { listItemWriter.writeString(it) }
                }
            })
        }
        // Same string-list handling, under "labels_all".
        if (labels_all.defined) {
            writer.writeList("labels_all", labels_all.value?.let { value ->
                InputFieldWriter.ListWriter { listItemWriter ->
                    value.forEach { listItemWriter.writeString(it) }
                }
            })
        }
        // URIs are sent as the NXRN custom scalar, so their conversion happens wherever
        // CustomType.NXRN is handled rather than here.
        if (createdBy.defined) {
            writer.writeCustom("createdBy", CustomType.NXRN, createdBy.value)
        }
        if (creationDate.defined) {
            // Dates are kept as Strings and passed to the DATETIME custom scalar unparsed. The
            // caller must supply text in whatever format that scalar accepts.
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
        // lastUpdatedBy uses the same NXRN scalar as createdBy.
        if (lastUpdatedBy.defined) {
            writer.writeCustom("lastUpdatedBy", CustomType.NXRN, lastUpdatedBy.value)
        }
        // The lastUpdateDate group mirrors the creationDate group: one exact key plus four
        // independent bounds.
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
        // lastDownloadedBy also goes through NXRN, and the lastDownloadDate bounds that follow
        // repeat the DATETIME pattern.
        if (lastDownloadedBy.defined) {
            writer.writeCustom("lastDownloadedBy", CustomType.NXRN, lastDownloadedBy.value)
        }
        if (lastDownloadDate.defined) {
            writer.writeCustom("lastDownloadDate", CustomType.DATETIME, lastDownloadDate.value)
        }
        if (lastDownloadDate_lt.defined) {
            writer.writeCustom("lastDownloadDate_lt", CustomType.DATETIME, lastDownloadDate_lt.value)
        }
        if (lastDownloadDate_lte.defined) {
            writer.writeCustom("lastDownloadDate_lte", CustomType.DATETIME, lastDownloadDate_lte.value)
        }
        if (lastDownloadDate_gt.defined) {
            writer.writeCustom("lastDownloadDate_gt", CustomType.DATETIME, lastDownloadDate_gt.value)
        }
        if (lastDownloadDate_gte.defined) {
            writer.writeCustom("lastDownloadDate_gte", CustomType.DATETIME, lastDownloadDate_gte.value)
        }
        // The expirationDate bounds are written in gt, gte, lt, lte order, which differs from the
        // lt-first order of the other date groups. That ordering affects only the order of the
        // written keys.
        if (expirationDate.defined) {
            writer.writeCustom("expirationDate", CustomType.DATETIME, expirationDate.value)
        }
        if (expirationDate_gt.defined) {
            writer.writeCustom("expirationDate_gt", CustomType.DATETIME, expirationDate_gt.value)
        }
        if (expirationDate_gte.defined) {
            writer.writeCustom("expirationDate_gte", CustomType.DATETIME, expirationDate_gte.value)
        }
        if (expirationDate_lt.defined) {
            writer.writeCustom("expirationDate_lt", CustomType.DATETIME, expirationDate_lt.value)
        }
        if (expirationDate_lte.defined) {
            writer.writeCustom("expirationDate_lte", CustomType.DATETIME, expirationDate_lte.value)
        }
        // This Boolean is the last field written. Leaving it absent omits the key, while a defined
        // false or null is written explicitly.
        if (expirationDate_exists.defined) {
            writer.writeBoolean("expirationDate_exists", expirationDate_exists.value)
        }
    }
}
