package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.type.ComponentType

data class FormTemplateToSyncFragment(
        val __typename: String,
        val name: String
) {
    data class Label13(
        val __typename: String,
        val fragments: Fragments
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                val fragments = fragments
                // The fragment's marshaller writes into this same writer, so its fields sit beside
                // __typename rather than under a "fragments" key.
                fragments.marshaller().marshal(writer)
            }
        }

        data class Fragments(
                val i18NStringFragment: I18NStringFragment
        ) {
            fun marshaller(): ResponseFieldMarshaller {
                return ResponseFieldMarshaller { writer ->
                    val i18NStringFragment = i18NStringFragment
                    writer.writeFragment(i18NStringFragment.marshaller())
                }
            }

            companion object {
                private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                        ResponseField.forFragment("__typename", "__typename", null)
                )

                operator fun invoke(reader: ResponseReader): Fragments {
                    // The fragment is read from the same object as __typename, not from a nested
                    // field. A null result throws NullPointerException, so every label must carry
                    // the I18NStringFragment fields.
                    val i18NStringFragment = reader.readFragment<I18NStringFragment>(RESPONSE_FIELDS[0]) { reader ->
                        I18NStringFragment(reader)
                    }!!
                    return Fragments(i18NStringFragment)
                }
            }
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forString("__typename", "__typename", null, false, null)
            )

            operator fun invoke(reader: ResponseReader): Label13 {
                // __typename is required, and a null or missing value throws NullPointerException.
                val __typename = reader.readString(RESPONSE_FIELDS[0])!!
                // Fragments reads from this same reader, so the label object's own fields feed
                // I18NStringFragment.
                val fragments = Fragments(reader)
                return Label13(__typename, fragments)
            }
        }
    }

    data class AsBoolEditableValue(
        val __typename: String,
        val type: ComponentType,
        val label: List<Label13>,
        val order: Int,
        val mandatory: Boolean,
        val readOnly: Boolean,
        val name: String,
        val boolValue: Boolean?
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                // type goes out as its rawValue, the same string that safeValueOf receives when
                // reading.
                writer.writeString(RESPONSE_FIELDS[1], type.rawValue)
                writer.writeList(RESPONSE_FIELDS[2], label) { value, listItemWriter ->
                    value?.forEach { value ->
                        listItemWriter.writeObject(value.marshaller())
                    }

                }
                writer.writeInt(RESPONSE_FIELDS[3], order)
                writer.writeBoolean(RESPONSE_FIELDS[4], mandatory)
                writer.writeBoolean(RESPONSE_FIELDS[5], readOnly)
                writer.writeString(RESPONSE_FIELDS[6], name)
                // A null boolValue is written as a null under the response name "boolValue", not
                // under "value".
                writer.writeBoolean(RESPONSE_FIELDS[7], boolValue)
            }
        }

        /**
         * marshaller and invoke both use these indices, so reordering or inserting an entry must
         * be mirrored in both or values land under the wrong field.
         */
        companion object {
            // boolValue is the alias of the GraphQL field "value"
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forEnum("type", "type", null, false, null),
                    ResponseField.forList("label", "label", null, false, null),
                    ResponseField.forInt("order", "order", null, false, null),
                    ResponseField.forBoolean("mandatory", "mandatory", null, false, null),
                    ResponseField.forBoolean("readOnly", "readOnly", null, false, null),
                    ResponseField.forString("name", "name", null, false, null),
                    ResponseField.forBoolean("boolValue", "value", null, true, null)
            )

            operator fun invoke(reader: ResponseReader): AsBoolEditableValue {
                val __typename = reader.readString(RESPONSE_FIELDS[0])!!
                val type = ComponentType.safeValueOf(reader.readString(RESPONSE_FIELDS[1])!!)
                // A missing list or any null item throws NullPointerException, while an empty list
                // is accepted.
                val label = reader.readList<Label13>(RESPONSE_FIELDS[2]) { reader ->
                    reader.readObject<Label13> { reader ->
                        Label13(reader)
                    }
                }!!.map { it!! }
                val order = reader.readInt(RESPONSE_FIELDS[3])!!
                val mandatory = reader.readBoolean(RESPONSE_FIELDS[4])!!
                val readOnly = reader.readBoolean(RESPONSE_FIELDS[5])!!
                val name = reader.readString(RESPONSE_FIELDS[6])!!
                // This is the only read without !!, so an absent or null "value" gives boolValue
                // == null.
                val boolValue = reader.readBoolean(RESPONSE_FIELDS[7])
                return AsBoolEditableValue(__typename, type, label, order, mandatory, readOnly, name, boolValue)
            }
        }
    }

    /**
     * This has the same shape and wire layout as Label13: __typename, then an I18NStringFragment
     * read from the same object.
     */
    data class Label14(
        val __typename: String,
        val fragments: Fragments
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                val fragments = fragments
                fragments.marshaller().marshal(writer)
            }
        }

        data class Fragments(
                val i18NStringFragment: I18NStringFragment
        ) {
            fun marshaller(): ResponseFieldMarshaller {
                return ResponseFieldMarshaller { writer ->
                    val i18NStringFragment = i18NStringFragment
                    writer.writeFragment(i18NStringFragment.marshaller())
                }
            }

            companion object {
                private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                        ResponseField.forFragment("__typename", "__typename", null)
                )

                operator fun invoke(reader: ResponseReader): Fragments {
                    val i18NStringFragment = reader.readFragment<I18NStringFragment>(RESPONSE_FIELDS[0]) { reader ->
                        I18NStringFragment(reader)
                    }!!
                    return Fragments(i18NStringFragment)
                }
            }
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forString("__typename", "__typename", null, false, null)
            )

            operator fun invoke(reader: ResponseReader): Label14 {
                val __typename = reader.readString(RESPONSE_FIELDS[0])!!
                val fragments = Fragments(reader)
                return Label14(__typename, fragments)
            }
        }
    }
}
