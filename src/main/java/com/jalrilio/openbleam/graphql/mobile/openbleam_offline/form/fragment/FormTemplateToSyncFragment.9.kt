package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.type.BarcodeType
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.type.ComponentType

data class FormTemplateToSyncFragment(
    val __typename: String,
    val name: String
) {
    companion object {
        /**
         * The false flag marks each field as required, which is why readers use double-bang on
         * these values.
         */
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forString("__typename", "__typename", null, false, null),
            ResponseField.forString("name", "name", null, false, null)
        )
        
    }

    /**
     * A localized label: its __typename plus the spread I18NStringFragment.
     */
    data class Label10(
        val __typename: String,
        val fragments: Fragments
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], this.__typename)
                // The fragment's fields are written into the same object as __typename, mirroring
                // how the reader spreads them in.
                this.fragments.marshaller().marshal(writer)
            }
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("__typename", "__typename", null, false, null)
            )

            operator fun invoke(reader: ResponseReader): Label10 = reader.run {
                val __typename = readString(RESPONSE_FIELDS[0])!!
                // Fragments reads from this same reader rather than a nested object, so the
                // fragment's fields come from the label object itself.
                val fragments = Fragments(reader)
                Label10(__typename, fragments)
            }
            
        }

        data class Fragments(
            val i18NStringFragment: I18NStringFragment
        ) {
            fun marshaller(): ResponseFieldMarshaller {
                return ResponseFieldMarshaller { writer ->
                    writer.writeFragment(this.i18NStringFragment.marshaller())
                }
            }

            companion object {
                private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forFragment("__typename", "__typename", null)
                )

                operator fun invoke(reader: ResponseReader): Fragments = reader.run {
                    // The double-bang turns an absent fragment into a NullPointerException, so
                    // every label must carry the I18NStringFragment fields.
                    val i18NStringFragment = readFragment<I18NStringFragment>(RESPONSE_FIELDS[0]) { fragmentReader ->
                        I18NStringFragment(fragmentReader)
                    }!!
                    Fragments(i18NStringFragment)
                }
                
            }
            
        }
        
    }

    /**
     * Barcode component of a form template; every property is required and non-null.
     */
    data class AsBarcode(
        val __typename: String,
        val type: ComponentType,
        val label: List<Label10>,
        val order: Int,
        val mandatory: Boolean,
        val readOnly: Boolean,
        val name: String,
        val barcodeTypes: List<BarcodeType>
    ) {
        /**
         * Fields are written in RESPONSE_FIELDS index order, matching the order invoke reads them.
         */
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], this.__typename)
                writer.writeString(RESPONSE_FIELDS[1], this.type.rawValue)
                // value is the list handed back by the writer; the safe call skips the loop when
                // it is null.
                writer.writeList(RESPONSE_FIELDS[2], this.label) { value, listItemWriter ->
                    value?.forEach { item -> listItemWriter.writeObject(item.marshaller()) }
                }
                writer.writeInt(RESPONSE_FIELDS[3], this.order)
                writer.writeBoolean(RESPONSE_FIELDS[4], this.mandatory)
                writer.writeBoolean(RESPONSE_FIELDS[5], this.readOnly)
                writer.writeString(RESPONSE_FIELDS[6], this.name)
                writer.writeList(RESPONSE_FIELDS[7], this.barcodeTypes) { value, listItemWriter ->
                    value?.forEach { item -> listItemWriter.writeString(item.rawValue) }
                }
            }
        }

        companion object {
            /**
             * Indices here are shared with both marshaller and invoke; reordering this array
             * without updating every RESPONSE_FIELDS[n] reference would pair values with the wrong
             * keys and types.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forEnum("type", "type", null, false, null),
                ResponseField.forList("label", "label", null, false, null),
                ResponseField.forInt("order", "order", null, false, null),
                ResponseField.forBoolean("mandatory", "mandatory", null, false, null),
                ResponseField.forBoolean("readOnly", "readOnly", null, false, null),
                ResponseField.forString("name", "name", null, false, null),
                ResponseField.forList("barcodeTypes", "barcodeTypes", null, false, null)
            )

            operator fun invoke(reader: ResponseReader): AsBarcode = reader.run {
                val __typename = readString(RESPONSE_FIELDS[0])!!
                // The enum travels as its raw string; marshaller writes rawValue back, so a
                // read-then-write keeps the same text.
                val type = ComponentType.safeValueOf(readString(RESPONSE_FIELDS[1])!!)
                // A null list or a null entry throws through the double-bang, so the result always
                // holds only non-null labels.
                val label = readList<Label10>(RESPONSE_FIELDS[2]) { listItemReader ->
                    listItemReader.readObject<Label10> { objectReader -> Label10(objectReader) }
                }!!.map { it!! }
                val order = readInt(RESPONSE_FIELDS[3])!!
                val mandatory = readBoolean(RESPONSE_FIELDS[4])!!
                val readOnly = readBoolean(RESPONSE_FIELDS[5])!!
                val name = readString(RESPONSE_FIELDS[6])!!
                // Each entry is read as a plain string and converted with BarcodeType.safeValueOf;
                // null lists or items throw as with label.
                val barcodeTypes = readList<BarcodeType>(RESPONSE_FIELDS[7]) { listItemReader ->
                    BarcodeType.safeValueOf(listItemReader.readString())
                }!!.map { it!! }
                AsBarcode(__typename, type, label, order, mandatory, readOnly, name, barcodeTypes)
            }
            
        }
        
    }

    /**
     * Same shape and parsing rules as Label10, kept as a separate type.
     */
    data class Label11(
        val __typename: String,
        val fragments: Fragments
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], this.__typename)
                this.fragments.marshaller().marshal(writer)
            }
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("__typename", "__typename", null, false, null)
            )

            operator fun invoke(reader: ResponseReader): Label11 = reader.run {
                val __typename = readString(RESPONSE_FIELDS[0])!!
                val fragments = Fragments(reader)
                Label11(__typename, fragments)
            }
            
        }

        data class Fragments(
            val i18NStringFragment: I18NStringFragment
        ) {
            fun marshaller(): ResponseFieldMarshaller {
                return ResponseFieldMarshaller { writer ->
                    writer.writeFragment(this.i18NStringFragment.marshaller())
                }
            }

            companion object {
                private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forFragment("__typename", "__typename", null)
                )

                operator fun invoke(reader: ResponseReader): Fragments = reader.run {
                    val i18NStringFragment = readFragment<I18NStringFragment>(RESPONSE_FIELDS[0]) { fragmentReader ->
                        I18NStringFragment(fragmentReader)
                    }!!
                    Fragments(i18NStringFragment)
                }
                
            }
            
        }
        
    }
    
}
