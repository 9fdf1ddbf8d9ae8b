/*
 * Maps a GraphQL fragment on a Resource into nested Kotlin data classes, reading it from an Apollo
 * ResponseReader and writing it back through a ResponseFieldMarshaller. Each class keeps a private
 * RESPONSE_FIELDS array, and both its companion invoke (read) and its marshaller (write) refer to
 * fields by position in that array, so array order, read order and write order must stay aligned.
 * ResourceFragment holds one Link and one Metadata, Metadata holds a list of Attribute, and each
 * Attribute holds a list of Value. Reading and writing both recurse through this tree. Fields the
 * schema marks non-null are read with !!, so a missing value throws NullPointerException instead
 * of producing a partial object.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.store.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.jalrilio.openbleam.graphql.mobile.openbleam.store.type.CustomType
import java.net.URI

/**
 * Field order here matches RESPONSE_FIELDS indexes 0 to 10, which keeps the constructor, the
 * reader and the marshaller easy to compare line by line.
 */
data class ResourceFragment(
    val __typename: String,
    val id: URI,
    val name: String,
    val basename: String,
    val md5: String,
    val creationDate: String,
    val lastUpdateDate: String,
    /**
     * Gets a download link
     */
    val link: Link,
    val displaySize: String,
    val type: String?,
    val metadata: Metadata
) {
    /**
     * Returns a lambda rather than writing right away, so nothing is emitted until the caller
     * invokes it with a writer; fields are written in the same index order used when reading.
     */
    fun marshaller(): ResponseFieldMarshaller {
        return ResponseFieldMarshaller { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            // The cast is needed because writeCustom accepts only CustomTypeField; it succeeds
            // only because entry 1 was built with forCustomType, and changing that entry to
            // forString would fail with ClassCastException at write time.
            writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
            writer.writeString(RESPONSE_FIELDS[2], name)
            writer.writeString(RESPONSE_FIELDS[3], basename)
            writer.writeString(RESPONSE_FIELDS[4], md5)
            writer.writeCustom(RESPONSE_FIELDS[5] as ResponseField.CustomTypeField, creationDate)
            writer.writeCustom(RESPONSE_FIELDS[6] as ResponseField.CustomTypeField, lastUpdateDate)
            // The nested object is serialized by Link's own marshaller against Link's own field
            // array, not the outer one.
            writer.writeObject(RESPONSE_FIELDS[7], link.marshaller())
            writer.writeString(RESPONSE_FIELDS[8], displaySize)
            // type may be null here, matching the nullable flag (true) given to entry 9 in
            // RESPONSE_FIELDS.
            writer.writeCustom(RESPONSE_FIELDS[9] as ResponseField.CustomTypeField, type)
            writer.writeObject(RESPONSE_FIELDS[10], metadata.marshaller())
        }
    }

    /**
     * Gets a download link
     */
    data class Link(
        val __typename: String,
        val href: String
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                writer.writeString(RESPONSE_FIELDS[1], href)
            }
        }

        companion object {
            /**
             * This array is private to Link, so index 0 and 1 here are unrelated to the outer
             * class's indexes with the same numbers.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("href", "href", null, false, null)
            )

            /**
             * Declared as operator invoke so callers can write Link(reader); a null __typename or
             * href throws on !!.
             */
            operator fun invoke(reader: ResponseReader): Link {
                return Link(
                    __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                    href = reader.readString(RESPONSE_FIELDS[1])!!
                )
            }
        }
    }

    data class Value(
        val __typename: String,
        val value: String,
        val language: String?
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                writer.writeString(RESPONSE_FIELDS[1], value)
                // language is nullable, so it is written as given, with no !!, and is read back
                // the same way.
                writer.writeCustom(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField, language)
            }
        }

        companion object {
            /**
             * Entry 2 uses CustomType.LANGUAGE, so reading it goes through whatever adapter the
             * reader has for that custom type before being returned as String.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("value", "value", null, false, null),
                ResponseField.forCustomType("language", "language", null, true, CustomType.LANGUAGE, null)
            )

            operator fun invoke(reader: ResponseReader): Value {
                return Value(
                    __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                    value = reader.readString(RESPONSE_FIELDS[1])!!,
                    language = reader.readCustomType<String>(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField)
                )
            }
        }
    }

    data class Attribute(
        val __typename: String,
        val key: String,
        val values: List<Value>
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                writer.writeString(RESPONSE_FIELDS[1], key)
                // The list callback receives the list and a per-item writer; list?.forEach means a
                // null list writes no items, though values itself is non-null here.
                writer.writeList(RESPONSE_FIELDS[2], values) { list, listItemWriter ->
                    list?.forEach {
                        // Each Value writes itself through its own marshaller, giving one nested
                        // object per list element.
                        listItemWriter.writeObject(it.marshaller())
                    }
                }
            }
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("key", "key", null, false, null),
                ResponseField.forList("values", "values", null, false, null)
            )

            /**
             * Both the list and each element are forced non-null, so a response such as values
             * [v1, null] throws NullPointerException on the second element instead of being
             * filtered.
             */
            operator fun invoke(reader: ResponseReader): Attribute {
                return Attribute(
                    __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                    key = reader.readString(RESPONSE_FIELDS[1])!!,
                    values = reader.readList<Value>(RESPONSE_FIELDS[2]) { listItemReader ->
                        listItemReader.readObject<Value> { Value(it) }
                    }!!.map { it!! }
                )
            }
        }
    }

    data class Metadata(
        val __typename: String,
        /**
         * Attributes related to the resource
         */
        val attributes: List<Attribute>
    ) {
        /**
         * Writing mirrors reading: attributes are written in list order, each through Attribute's
         * marshaller, which in turn writes its Value list.
         */
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                writer.writeList(RESPONSE_FIELDS[1], attributes) { list, listItemWriter ->
                    list?.forEach {
                        listItemWriter.writeObject(it.marshaller())
                    }
                }
            }
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forList("attributes", "attributes", null, false, null)
            )

            /**
             * Reading recurses Metadata to Attribute to Value; any null list or null element at
             * either level throws through the !! calls.
             */
            operator fun invoke(reader: ResponseReader): Metadata {
                return Metadata(
                    __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                    attributes = reader.readList<Attribute>(RESPONSE_FIELDS[1]) { listItemReader ->
                        listItemReader.readObject<Attribute> { Attribute(it) }
                    }!!.map { it!! }
                )
            }
        }
    }

    companion object {
        /**
         * Eleven entries, indexes 0 to 10, used by position in both invoke and marshaller below;
         * inserting or reordering an entry requires updating every index in both places.
         */
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forString("__typename", "__typename", null, false, null),
            ResponseField.forCustomType("id", "id", null, false, CustomType.NXRN, null),
            ResponseField.forString("name", "name", null, false, null),
            ResponseField.forString("basename", "basename", null, false, null),
            ResponseField.forString("md5", "md5", null, false, null),
            ResponseField.forCustomType("creationDate", "creationDate", null, false, CustomType.DATETIME, null),
            ResponseField.forCustomType("lastUpdateDate", "lastUpdateDate", null, false, CustomType.DATETIME, null),
            ResponseField.forObject("link", "link", mapOf<String, Any>(
                "options" to mapOf<String, Any>(
                    "downloadMode" to "DOWNLOAD"
                )
            ), false, null),
            ResponseField.forString("displaySize", "displaySize", null, false, null),
            ResponseField.forCustomType("type", "type", null, true, CustomType.MIME, null),
            ResponseField.forObject("metadata", "metadata", null, false, null)
        )

        /**
         * GraphQL text of this fragment; its selection set lists the same fields, in the same
         * nesting, as the RESPONSE_FIELDS arrays of this class and its nested classes.
         */
        private val FRAGMENT_DEFINITION: String =
            "fragment ResourceFragment on Resource {\n" +
            "  __typename\n" +
            "  id\n" +
            "  name\n" +
            "  basename\n" +
            "  md5\n" +
            "  creationDate\n" +
            "  lastUpdateDate\n" +
            "  link(options: {downloadMode: DOWNLOAD}) {\n" +
            "    __typename\n" +
            "    href\n" +
            "  }\n" +
            "  displaySize\n" +
            "  type\n" +
            "  metadata {\n" +
            "    __typename\n" +
            "    attributes {\n" +
            "      __typename\n" +
            "      key\n" +
            "      values {\n" +
            "        __typename\n" +
            "        value\n" +
            "        language\n" +
            "      }\n" +
            "    }\n" +
            "  }\n" +
            "}"

        /**
         * id is read through the NXRN custom type as a URI, while the two DATETIME fields are read
         * as String; only type may come back null, every other field is forced with !!.
         */
        operator fun invoke(reader: ResponseReader): ResourceFragment {
            return ResourceFragment(
                __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                id = reader.readCustomType<URI>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!,
                name = reader.readString(RESPONSE_FIELDS[2])!!,
                basename = reader.readString(RESPONSE_FIELDS[3])!!,
                md5 = reader.readString(RESPONSE_FIELDS[4])!!,
                creationDate = reader.readCustomType<String>(RESPONSE_FIELDS[5] as ResponseField.CustomTypeField)!!,
                lastUpdateDate = reader.readCustomType<String>(RESPONSE_FIELDS[6] as ResponseField.CustomTypeField)!!,
                link = reader.readObject<Link>(RESPONSE_FIELDS[7]) { Link(it) }!!,
                displaySize = reader.readString(RESPONSE_FIELDS[8])!!,
                type = reader.readCustomType<String>(RESPONSE_FIELDS[9] as ResponseField.CustomTypeField),
                metadata = reader.readObject<Metadata>(RESPONSE_FIELDS[10]) { Metadata(it) }!!
            )
        }
    }
}
