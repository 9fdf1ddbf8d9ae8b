/*
 * Converts a GraphQL Thing fragment between an Apollo response reader or writer and a tree of
 * Kotlin data classes. The companion invoke reads the fields by their RESPONSE_FIELDS index and
 * hands each nested object to that nested class's own invoke. marshaller writes the same fields
 * back with the same indexes, and each nested class does the same for its own fields. Each nested
 * class keeps its own private RESPONSE_FIELDS array, so indexes are local to the class that uses
 * them. Required values are forced with !!, so a missing one throws during the read instead of
 * producing a partial object.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.thing.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import com.jalrilio.openbleam.graphql.mobile.openbleam.thing.type.CustomType
import java.net.URI

/**
 * Holds one decoded Thing. Only uniqueId, image and bleam may be null, because only their response
 * fields are optional; invoke fails if any other value is missing.
 */
data class ThingFragment(
    val __typename: String,
    val id: URI,
    val workspace: Workspace,
    val nameAttribute: NameAttribute,
    val uniqueId: UniqueId?,
    val image: Image?,
    val labels: List<String>,
    val bleam: Bleam?
) {
    /**
     * Writes each property under the same RESPONSE_FIELDS index that invoke reads it from. Adding
     * a field therefore means changing three places: the array, invoke and this marshaller.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        // The cast is needed because RESPONSE_FIELDS is typed as an array of the base
        // ResponseField, while writeCustom takes the custom-type subtype that forCustomType
        // builds.
        writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
        writer.writeObject(RESPONSE_FIELDS[2], workspace.marshaller())
        writer.writeObject(RESPONSE_FIELDS[3], nameAttribute.marshaller())
        // When uniqueId is null, the safe call passes a null marshaller, so the optional object is
        // written without content; image and bleam below are handled the same way.
        writer.writeObject(RESPONSE_FIELDS[4], uniqueId?.marshaller())
        writer.writeObject(RESPONSE_FIELDS[5], image?.marshaller())
        // Each label is written through the LABEL custom scalar, mirroring how invoke reads the
        // labels back one item at a time.
        writer.writeList(RESPONSE_FIELDS[6], labels) { value, listItemWriter ->
            value?.forEach { listItemWriter.writeCustom(CustomType.LABEL, it) }
        }
        writer.writeObject(RESPONSE_FIELDS[7], bleam?.marshaller())
    }


    /**
     * Carries only the workspace's typename and node identifier, and both are required; nodeId
     * uses the same NXRN scalar as the thing's own id.
     */
    data class Workspace(
        val __typename: String,
        val nodeId: URI
    ) {
        companion object {
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forString(
                    responseName = "__typename",
                    fieldName = "__typename",
                    arguments = null,
                    optional = false,
                    conditions = null
                ),
                ResponseField.forCustomType(
                    responseName = "nodeId",
                    fieldName = "nodeId",
                    arguments = null,
                    optional = false,
                    scalarType = CustomType.NXRN,
                    conditions = null
                )
            )

            /**
             * Reads the two fields by index. If either is null, !! throws a NullPointerException,
             * which aborts the whole ThingFragment read because the caller forces the result as
             * well.
             */
            operator fun invoke(reader: ResponseReader): Workspace {
                val __typename = reader.readString(RESPONSE_FIELDS[0])!!
                val nodeId = reader.readCustomType<URI>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
                return Workspace(
                    __typename = __typename,
                    nodeId = nodeId
                )
            }
        }

        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, nodeId)
        }
    }

    /**
     * Has no fields of its own beyond __typename. Its content comes from an AttributeFragment
     * spread, which is read from the same reader rather than from a further nested object.
     */
    data class NameAttribute(
        val __typename: String,
        val fragments: Fragments
    ) {
        companion object {
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forString(
                    responseName = "__typename",
                    fieldName = "__typename",
                    arguments = null,
                    optional = false,
                    conditions = null
                ),
                ResponseField.forString(
                    responseName = "__typename",
                    fieldName = "__typename",
                    arguments = null,
                    optional = false,
                    conditions = null
                )
            )

            /**
             * Reads __typename first and then passes the same reader to Fragments, so the
             * fragment's fields come from this object's level of the response.
             */
            operator fun invoke(reader: ResponseReader): NameAttribute {
                val __typename = reader.readString(RESPONSE_FIELDS[0])!!
                val fragments = Fragments.invoke(reader)
                return NameAttribute(
                    __typename = __typename,
                    fragments = fragments
                )
            }
        }

        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            // Writes the fragment inline into this object's writer instead of as a nested object,
            // matching how invoke reads it.
            fragments.marshaller().marshal(writer)
        }


        /**
         * Groups the fragment spreads selected on this object, which here is only
         * AttributeFragment.
         */
        data class Fragments(
            val attributeFragment: AttributeFragment
        ) {
            companion object {
                private val RESPONSE_FIELDS = arrayOf(
                    ResponseField.forFragment(
                        responseName = "__typename",
                        fieldName = "__typename",
                        conditions = null
                    )
                )

                /**
                 * readFragment hands a reader to the lambda, and the lambda builds the
                 * AttributeFragment. The result is forced with !!, so a name attribute without the
                 * fragment throws.
                 */
                operator fun invoke(reader: ResponseReader): Fragments {
                    val attributeFragment = reader.readFragment<AttributeFragment>(RESPONSE_FIELDS[0]) {
                        AttributeFragment.invoke(it)
                    }!!
                    return Fragments(
                        attributeFragment = attributeFragment
                    )
                }
            }

            fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
                writer.writeFragment(attributeFragment.marshaller())
            }
        }
    }

    /**
     * Has the same shape and read/write path as NameAttribute, but keeps its own nested Fragments
     * class and field array.
     */
    data class UniqueId(
        val __typename: String,
        val fragments: Fragments
    ) {
        companion object {
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forString(
                    responseName = "__typename",
                    fieldName = "__typename",
                    arguments = null,
                    optional = false,
                    conditions = null
                ),
                ResponseField.forString(
                    responseName = "__typename",
                    fieldName = "__typename",
                    arguments = null,
                    optional = false,
                    conditions = null
                )
            )

            /**
             * The caller in ThingFragment does not force this result, so an absent uniqueId object
             * becomes null rather than an exception. Inside a present object, __typename and the
             * fragment are still required.
             */
            operator fun invoke(reader: ResponseReader): UniqueId {
                val __typename = reader.readString(RESPONSE_FIELDS[0])!!
                val fragments = Fragments.invoke(reader)
                return UniqueId(
                    __typename = __typename,
                    fragments = fragments
                )
            }
        }

        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            fragments.marshaller().marshal(writer)
        }


        data class Fragments(
            val attributeFragment: AttributeFragment
        ) {
            companion object {
                private val RESPONSE_FIELDS = arrayOf(
                    ResponseField.forFragment(
                        responseName = "__typename",
                        fieldName = "__typename",
                        conditions = null
                    )
                )

                /**
                 * Same forced fragment read as in NameAttribute: a uniqueId object that is present
                 * but lacks AttributeFragment throws here.
                 */
                operator fun invoke(reader: ResponseReader): Fragments {
                    val attributeFragment = reader.readFragment<AttributeFragment>(RESPONSE_FIELDS[0]) {
                        AttributeFragment.invoke(it)
                    }!!
                    return Fragments(
                        attributeFragment = attributeFragment
                    )
                }
            }

            fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
                writer.writeFragment(attributeFragment.marshaller())
            }
        }
    }

    /**
     * This is the third wrapper with the __typename plus AttributeFragment layout, and like
     * uniqueId it is optional at the ThingFragment level.
     */
    data class Image(
        val __typename: String,
        val fragments: Fragments
    ) {
        companion object {
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forString(
                    responseName = "__typename",
                    fieldName = "__typename",
                    arguments = null,
                    optional = false,
                    conditions = null
                ),
                ResponseField.forString(
                    responseName = "__typename",
                    fieldName = "__typename",
                    arguments = null,
                    optional = false,
                    conditions = null
                )
            )

            /**
             * Mirrors NameAttribute: it reads __typename, then reads the AttributeFragment from
             * the same reader.
             */
            operator fun invoke(reader: ResponseReader): Image {
                val __typename = reader.readString(RESPONSE_FIELDS[0])!!
                val fragments = Fragments.invoke(reader)
                return Image(
                    __typename = __typename,
                    fragments = fragments
                )
            }
        }

        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            fragments.marshaller().marshal(writer)
        }


        data class Fragments(
            val attributeFragment: AttributeFragment
        ) {
            companion object {
                private val RESPONSE_FIELDS = arrayOf(
                    ResponseField.forFragment(
                        responseName = "__typename",
                        fieldName = "__typename",
                        conditions = null
                    )
                )

                operator fun invoke(reader: ResponseReader): Fragments {
                    val attributeFragment = reader.readFragment<AttributeFragment>(RESPONSE_FIELDS[0]) {
                        AttributeFragment.invoke(it)
                    }!!
                    return Fragments(
                        attributeFragment = attributeFragment
                    )
                }
            }

            fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
                writer.writeFragment(attributeFragment.marshaller())
            }
        }
    }

    /**
     * Holds ubcode, which is the only nullable scalar in this file; the object's __typename is
     * still required.
     */
    data class Bleam(
        val __typename: String,
        val ubcode: String?
    ) {
        companion object {
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forString(
                    responseName = "__typename",
                    fieldName = "__typename",
                    arguments = null,
                    optional = false,
                    conditions = null
                ),
                ResponseField.forCustomType(
                    responseName = "ubcode",
                    fieldName = "ubcode",
                    arguments = null,
                    optional = true,
                    scalarType = CustomType.UBCODE,
                    conditions = null
                )
            )

            operator fun invoke(reader: ResponseReader): Bleam {
                val __typename = reader.readString(RESPONSE_FIELDS[0])!!
                // There is no !! here because the ubcode field is declared optional, so a missing
                // value stays null in the result.
                val ubcode = reader.readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)
                return Bleam(
                    __typename = __typename,
                    ubcode = ubcode
                )
            }
        }

        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            // A null ubcode is handed to writeCustom as is, so the field is written as null rather
            // than skipped by this code.
            writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, ubcode)
        }
    }


    /**
     * The array order fixes indexes 0 to 7 for both invoke and marshaller: typename, id,
     * workspace, nameAttribute, uniqueId, image, labels, bleam. Reordering entries without
     * updating both users would read or write the wrong field.
     */
    companion object {
        private val RESPONSE_FIELDS = arrayOf(
            ResponseField.forString(
                responseName = "__typename",
                fieldName = "__typename",
                arguments = null,
                optional = false,
                conditions = null
            ),
            ResponseField.forCustomType(
                responseName = "id",
                fieldName = "id",
                arguments = null,
                optional = false,
                scalarType = CustomType.NXRN,
                conditions = null
            ),
            ResponseField.forObject(
                responseName = "workspace",
                fieldName = "workspace",
                arguments = null,
                optional = false,
                conditions = null
            ),
            ResponseField.forObject(
                responseName = "nameAttribute",
                fieldName = "nameAttribute",
                arguments = null,
                optional = false,
                conditions = null
            ),
            ResponseField.forObject(
                responseName = "uniqueId",
                fieldName = "uniqueId",
                arguments = null,
                optional = true,
                conditions = null
            ),
            ResponseField.forObject(
                responseName = "image",
                fieldName = "image",
                arguments = null,
                optional = true,
                conditions = null
            ),
            ResponseField.forList(
                responseName = "labels",
                fieldName = "labels",
                arguments = null,
                optional = false,
                conditions = null
            ),
            ResponseField.forObject(
                responseName = "bleam",
                fieldName = "bleam",
                arguments = null,
                optional = true,
                conditions = null
            )
        )

        /**
         * The GraphQL text of this fragment. Its selections correspond field for field to
         * RESPONSE_FIELDS and the nested classes, and its three AttributeFragment spreads
         * correspond to the three Fragments wrappers.
         */
        private const val FRAGMENT_DEFINITION: String = "fragment ThingFragment on Thing {\n  __typename\n  id\n  workspace {\n    __typename\n    nodeId\n  }\n  nameAttribute {\n    __typename\n    ...AttributeFragment\n  }\n  uniqueId {\n    __typename\n    ...AttributeFragment\n  }\n  image {\n    __typename\n    ...AttributeFragment\n  }\n  labels\n  bleam {\n    __typename\n    ubcode\n  }\n}"


        /**
         * Builds a ThingFragment by reading the fields in index order. It forces the required
         * values and leaves the optional objects nullable.
         */
        operator fun invoke(reader: ResponseReader): ThingFragment {
            val __typename = reader.readString(RESPONSE_FIELDS[0])!!
            val id = reader.readCustomType<URI>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
            // The lambda's reader shadows the outer one. It is the reader for the nested workspace
            // object, so Workspace.invoke sees indexes relative to its own array.
            val workspace = reader.readObject<Workspace>(RESPONSE_FIELDS[2]) { reader ->
                Workspace.invoke(reader)
            }!!
            val nameAttribute = reader.readObject<NameAttribute>(RESPONSE_FIELDS[3]) { reader ->
                NameAttribute.invoke(reader)
            }!!
            val uniqueId = reader.readObject<UniqueId>(RESPONSE_FIELDS[4]) { reader ->
                UniqueId.invoke(reader)
            }
            val image = reader.readObject<Image>(RESPONSE_FIELDS[5]) { reader ->
                Image.invoke(reader)
            }
            // Both the list and each element are forced, so a null labels list or a null label
            // throws and labels never holds null. For example, a response with labels ["a","b"]
            // reads each item through the LABEL scalar and yields listOf("a","b").
            val labels = reader.readList<String>(RESPONSE_FIELDS[6]) { reader ->
                reader.readCustomType<String>(CustomType.LABEL)
            }!!.map { it!! }
            // bleam is optional, so an absent bleam object yields null. When the object is
            // present, Bleam.invoke still requires its __typename.
            val bleam = reader.readObject<Bleam>(RESPONSE_FIELDS[7]) { reader ->
                Bleam.invoke(reader)
            }
            return ThingFragment(
                __typename = __typename,
                id = id,
                workspace = workspace,
                nameAttribute = nameAttribute,
                uniqueId = uniqueId,
                image = image,
                labels = labels,
                bleam = bleam
            )
        }
    }
}
