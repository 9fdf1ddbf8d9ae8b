/*
 * Converts one GraphQL Thing object, selected by the ThingToSyncFragment text, to and from Kotlin
 * values with the Apollo runtime. Reading starts in the companion invoke operator, which reads
 * RESPONSE_FIELDS in order and hands a scoped reader to each nested type's own invoke, which does
 * the same with its own field table. Writing runs the other way: each marshaller writes its own
 * fields and delegates nested objects to their marshallers. Within every class the field table,
 * the reader and the marshaller are matched by array index, so all three must change together.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.thing.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.thing.type.CustomType
import java.net.URI

/**
 * Non-null properties match entries flagged non-optional in RESPONSE_FIELDS. The date-like values
 * creationDate, lastUpdateDate, lastPairDate and lastUnpairDate are held as plain String values.
 */
data class ThingToSyncFragment(
  val __typename: String,
  val id: URI,
  val name: String,
  val workspace: Workspace,
  val bleam: Bleam?,
  val nameAttribute: NameAttribute,
  val uniqueId: UniqueId?,
  val image: Image?,
  val metadata: Metadata,
  val labels: List<String>,
  val createdBy: CreatedBy,
  val creationDate: String,
  val lastUpdatedBy: LastUpdatedBy,
  val lastUpdateDate: String,
  val lastPairedBy: LastPairedBy?,
  val lastPairDate: String?,
  val lastUnpairedBy: LastUnpairedBy?,
  val lastUnpairDate: String?
) {
  /**
   * Writes the fields with the same indices that invoke reads them by; for example index 9 is
   * labels in both places. Inserting a field in the middle shifts every later index in the table,
   * the reader and this writer.
   */
  fun marshaller(): ResponseFieldMarshaller {
    return ResponseFieldMarshaller {
      it.writeString(RESPONSE_FIELDS[0], __typename)
      // id is declared with the NXRN custom type, so it goes through writeCustom instead of
      // writeString; the cast to CustomTypeField works only because entry 1 was built with
      // forCustomType.
      it.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
      it.writeString(RESPONSE_FIELDS[2], name)
      it.writeObject(RESPONSE_FIELDS[3], workspace.marshaller())
      // When bleam is null, the safe call passes a null marshaller and the field is written as
      // null; uniqueId, image, lastPairedBy and lastUnpairedBy below are handled the same way.
      it.writeObject(RESPONSE_FIELDS[4], bleam?.marshaller())
      it.writeObject(RESPONSE_FIELDS[5], nameAttribute.marshaller())
      it.writeObject(RESPONSE_FIELDS[6], uniqueId?.marshaller())
      it.writeObject(RESPONSE_FIELDS[7], image?.marshaller())
      it.writeObject(RESPONSE_FIELDS[8], metadata.marshaller())
      // The writer lambda receives the list as a nullable value, hence value?.; each label is
      // written as a plain string item, in list order.
      it.writeList(RESPONSE_FIELDS[9], labels) { value, listItemWriter ->
        value?.forEach { label -> listItemWriter.writeString(label) }
      }
      it.writeObject(RESPONSE_FIELDS[10], createdBy.marshaller())
      // DATETIME values are passed as the strings held in the properties; lastPairDate and
      // lastUnpairDate may be null because their entries are flagged optional.
      it.writeCustom(RESPONSE_FIELDS[11] as ResponseField.CustomTypeField, creationDate)
      it.writeObject(RESPONSE_FIELDS[12], lastUpdatedBy.marshaller())
      it.writeCustom(RESPONSE_FIELDS[13] as ResponseField.CustomTypeField, lastUpdateDate)
      it.writeObject(RESPONSE_FIELDS[14], lastPairedBy?.marshaller())
      it.writeCustom(RESPONSE_FIELDS[15] as ResponseField.CustomTypeField, lastPairDate)
      it.writeObject(RESPONSE_FIELDS[16], lastUnpairedBy?.marshaller())
      it.writeCustom(RESPONSE_FIELDS[17] as ResponseField.CustomTypeField, lastUnpairDate)
    }
  }

  companion object {
    /**
     * GraphQL text of the selection this class models, with fields in the same order as
     * RESPONSE_FIELDS. The ...AttributeFragment spreads are why NameAttribute, UniqueId, Image and
     * Attribute each carry a Fragments holder.
     */
    private const val FRAGMENT_DEFINITION: String =
        "fragment ThingToSyncFragment on Thing {\n"+
            "  __typename\n"+
            "  id\n"+
            "  name\n"+
            "  workspace {\n"+
            "    __typename\n"+
            "    nodeId\n"+
            "  }\n"+
            "  bleam {\n"+
            "    __typename\n"+
            "    ubcode\n"+
            "  }\n"+
            "  nameAttribute {\n"+
            "    __typename\n"+
            "    ...AttributeFragment\n"+
            "  }\n"+
            "  uniqueId {\n"+
            "    __typename\n"+
            "    ...AttributeFragment\n"+
            "  }\n"+
            "  image {\n"+
            "    __typename\n"+
            "    ...AttributeFragment\n"+
            "  }\n"+
            "  metadata {\n"+
            "    __typename\n"+
            "    attributes {\n"+
            "      __typename\n"+
            "      ...AttributeFragment\n"+
            "    }\n"+
            "  }\n"+
            "  labels\n"+
            "  createdBy {\n"+
            "    __typename\n"+
            "    nodeId\n"+
            "  }\n"+
            "  creationDate\n"+
            "  lastUpdatedBy {\n"+
            "    __typename\n"+
            "    nodeId\n"+
            "  }\n"+
            "  lastUpdateDate\n"+
            "  lastPairedBy {\n"+
            "    __typename\n"+
            "    nodeId\n"+
            "  }\n"+
            "  lastPairDate\n"+
            "  lastUnpairedBy {\n"+
            "    __typename\n"+
            "    nodeId\n"+
            "  }\n"+
            "  lastUnpairDate\n"+
            "}"

    /**
     * The arguments are response name, field name, field arguments, an optional flag and
     * conditions. The optional flag must agree with whether invoke applies !! to that value: entry
     * 4 (bleam) is true and is read without !!, while entry 3 (workspace) is false and is read
     * with it.
     */
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("id", "id", null, false, CustomType.NXRN, null),
        ResponseField.forString("name", "name", null, false, null),
        ResponseField.forObject("workspace", "workspace", null, false, null),
        ResponseField.forObject("bleam", "bleam", null, true, null),
        ResponseField.forObject("nameAttribute", "nameAttribute", null, false, null),
        ResponseField.forObject("uniqueId", "uniqueId", null, true, null),
        ResponseField.forObject("image", "image", null, true, null),
        ResponseField.forObject("metadata", "metadata", null, false, null),
        ResponseField.forList("labels", "labels", null, false, null),
        ResponseField.forObject("createdBy", "createdBy", null, false, null),
        ResponseField.forCustomType("creationDate", "creationDate", null, false, CustomType.DATETIME, null),
        ResponseField.forObject("lastUpdatedBy", "lastUpdatedBy", null, false, null),
        ResponseField.forCustomType("lastUpdateDate", "lastUpdateDate", null, false, CustomType.DATETIME, null),
        ResponseField.forObject("lastPairedBy", "lastPairedBy", null, true, null),
        ResponseField.forCustomType("lastPairDate", "lastPairDate", null, true, CustomType.DATETIME, null),
        ResponseField.forObject("lastUnpairedBy", "lastUnpairedBy", null, true, null),
        ResponseField.forCustomType("lastUnpairDate", "lastUnpairDate", null, true, CustomType.DATETIME, null)
    )

    /**
     * Lets callers write ThingToSyncFragment(reader) as if calling a constructor; overload
     * resolution separates it from the real constructor by its single ResponseReader argument.
     * Each !! turns a missing required value into a NullPointerException, so a response with a
     * null name or workspace fails here instead of producing a partial object.
     */
    operator fun invoke(reader: ResponseReader): ThingToSyncFragment {
      // Arguments are passed by position in constructor order, which is also the RESPONSE_FIELDS
      // order. Each readObject lambda gets a reader scoped to the nested object, and it shadows
      // the outer reader, so Workspace(reader) reads workspace's own __typename and nodeId. For
      // labels, a null list or a null element both throw: ["a", "b"] becomes a two-item list,
      // while ["a", null] stops at the element's !!.
      return ThingToSyncFragment(
          reader.readString(RESPONSE_FIELDS[0])!!,
          reader.readCustomType<URI>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!,
          reader.readString(RESPONSE_FIELDS[2])!!,
          reader.readObject<Workspace>(RESPONSE_FIELDS[3]) { reader ->
            Workspace(reader)
          }!!,
          reader.readObject<Bleam>(RESPONSE_FIELDS[4]) { reader ->
            Bleam(reader)
          },
          reader.readObject<NameAttribute>(RESPONSE_FIELDS[5]) { reader ->
            NameAttribute(reader)
          }!!,
          reader.readObject<UniqueId>(RESPONSE_FIELDS[6]) { reader ->
            UniqueId(reader)
          },
          reader.readObject<Image>(RESPONSE_FIELDS[7]) { reader ->
            Image(reader)
          },
          reader.readObject<Metadata>(RESPONSE_FIELDS[8]) { reader ->
            Metadata(reader)
          }!!,
          reader.readList<String>(RESPONSE_FIELDS[9]) { listItemReader ->
            listItemReader.readString()!!
          }!!.map { it!! },
          reader.readObject<CreatedBy>(RESPONSE_FIELDS[10]) { reader ->
            CreatedBy(reader)
          }!!,
          reader.readCustomType<String>(RESPONSE_FIELDS[11] as
              ResponseField.CustomTypeField)!!,
          reader.readObject<LastUpdatedBy>(RESPONSE_FIELDS[12]) { reader ->
            LastUpdatedBy(reader)
          }!!,
          reader.readCustomType<String>(RESPONSE_FIELDS[13] as
              ResponseField.CustomTypeField)!!,
          reader.readObject<LastPairedBy>(RESPONSE_FIELDS[14]) { reader ->
            LastPairedBy(reader)
          },
          reader.readCustomType<String>(RESPONSE_FIELDS[15] as
              ResponseField.CustomTypeField),
          reader.readObject<LastUnpairedBy>(RESPONSE_FIELDS[16]) { reader ->
            LastUnpairedBy(reader)
          },
          reader.readCustomType<String>(RESPONSE_FIELDS[17] as
              ResponseField.CustomTypeField)
      )
    }
  }

  /**
   * Workspace reference selected by the fragment, holding its type name and a required NXRN node
   * id read as URI.
   */
  data class Workspace(
    val __typename: String,
    val nodeId: URI
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller {
        it.writeString(RESPONSE_FIELDS[0], __typename)
        // nodeId is written through writeCustom, matching the NXRN entry at index 1.
        it.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, nodeId)
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forCustomType("nodeId", "nodeId", null, false, CustomType.NXRN, null)
      )

      /**
       * nodeId is required here, unlike in CreatedBy and the other actor types, so a workspace
       * without one fails at the !! instead of yielding null.
       */
      operator fun invoke(reader: ResponseReader): Workspace {
        return Workspace(
            reader.readString(RESPONSE_FIELDS[0])!!,
            reader.readCustomType<URI>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
        )
      }
    }
  }

  /**
   * The bleam object is optional on the Thing, and its ubcode is optional as well, so either level
   * can be null on its own: a present bleam with ubcode null reads as Bleam(typename, null).
   */
  data class Bleam(
    val __typename: String,
    val ubcode: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller {
        it.writeString(RESPONSE_FIELDS[0], __typename)
        // ubcode uses the UBCODE custom type and is held as a String, so it goes through
        // writeCustom like the NXRN values.
        it.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, ubcode)
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forCustomType("ubcode", "ubcode", null, true, CustomType.UBCODE, null)
      )

      operator fun invoke(reader: ResponseReader): Bleam {
        return Bleam(
            reader.readString(RESPONSE_FIELDS[0])!!,
            reader.readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)
        )
      }
    }
  }

  /**
   * Holds the name attribute as a type name plus the AttributeFragment spread on the same object;
   * the fragment's fields sit beside __typename in the response, not under a nested key.
   */
  data class NameAttribute(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller {
        it.writeString(RESPONSE_FIELDS[0], __typename)
        // The fragment writes into the same writer, which keeps its fields at the same level as
        // __typename, matching how invoke reads them.
        fragments.marshaller().marshal(it)
      }
    }

    /**
     * Holder for the fragments spread on this object; here it carries only AttributeFragment.
     */
    data class Fragments(
      val attributeFragment: AttributeFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller {
        return ResponseFieldMarshaller {
          it.writeFragment(attributeFragment.marshaller())
        }
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forFragment("__typename", "__typename", null)
        )

        /**
         * readFragment uses the __typename entry and builds AttributeFragment from the same
         * reader; the !! makes a missing fragment throw instead of leaving attributeFragment
         * unset.
         */
        operator fun invoke(reader: ResponseReader): Fragments {
          return Fragments(
              reader.readFragment<AttributeFragment>(RESPONSE_FIELDS[0]) { reader ->
                AttributeFragment(reader)
              }!!
          )
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("__typename", "__typename", null, false, null)
      )

      /**
       * Passes the same reader, not a nested one, to Fragments, so the fragment reads its fields
       * from this object once __typename has been taken.
       */
      operator fun invoke(reader: ResponseReader): NameAttribute {
        return NameAttribute(
            reader.readString(RESPONSE_FIELDS[0])!!,
            Fragments(reader)
        )
      }
    }
  }

  /**
   * Same layout as NameAttribute, but optional on the Thing: the parent reads it without !! and
   * writes null when it is absent.
   */
  data class UniqueId(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller {
        it.writeString(RESPONSE_FIELDS[0], __typename)
        // Delegates to the fragment marshaller on the same writer, so the fragment fields land
        // next to __typename.
        fragments.marshaller().marshal(it)
      }
    }

    data class Fragments(
      val attributeFragment: AttributeFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller {
        return ResponseFieldMarshaller {
          it.writeFragment(attributeFragment.marshaller())
        }
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forFragment("__typename", "__typename", null)
        )

        /**
         * Same rule as the other Fragments readers: the fragment must be present, or the !!
         * throws.
         */
        operator fun invoke(reader: ResponseReader): Fragments {
          return Fragments(
              reader.readFragment<AttributeFragment>(RESPONSE_FIELDS[0]) { reader ->
                AttributeFragment(reader)
              }!!
          )
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("__typename", "__typename", null, false, null)
      )

      /**
       * The same reader is shared with Fragments, as in NameAttribute.
       */
      operator fun invoke(reader: ResponseReader): UniqueId {
        return UniqueId(
            reader.readString(RESPONSE_FIELDS[0])!!,
            Fragments(reader)
        )
      }
    }
  }

  /**
   * Image follows the UniqueId pattern: an optional holder of __typename plus AttributeFragment,
   * read from a single object level.
   */
  data class Image(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller {
        it.writeString(RESPONSE_FIELDS[0], __typename)
        fragments.marshaller().marshal(it)
      }
    }

    data class Fragments(
      val attributeFragment: AttributeFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller {
        return ResponseFieldMarshaller {
          it.writeFragment(attributeFragment.marshaller())
        }
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forFragment("__typename", "__typename", null)
        )

        /**
         * Builds AttributeFragment from this object's reader; a null result throws at the !!.
         */
        operator fun invoke(reader: ResponseReader): Fragments {
          return Fragments(
              reader.readFragment<AttributeFragment>(RESPONSE_FIELDS[0]) { reader ->
                AttributeFragment(reader)
              }!!
          )
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("__typename", "__typename", null, false, null)
      )

      /**
       * Reads __typename first, then hands the same reader to Fragments.
       */
      operator fun invoke(reader: ResponseReader): Image {
        return Image(
            reader.readString(RESPONSE_FIELDS[0])!!,
            Fragments(reader)
        )
      }
    }
  }

  /**
   * Element type of Metadata.attributes, with the same __typename plus AttributeFragment layout as
   * the three named attribute holders.
   */
  data class Attribute(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller {
        it.writeString(RESPONSE_FIELDS[0], __typename)
        // Called once per list item by Metadata's marshaller, which wraps each call in
        // writeObject.
        fragments.marshaller().marshal(it)
      }
    }

    data class Fragments(
      val attributeFragment: AttributeFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller {
        return ResponseFieldMarshaller {
          it.writeFragment(attributeFragment.marshaller())
        }
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forFragment("__typename", "__typename", null)
        )

        /**
         * As in the other holders, the fragment is read from the item's own reader and is
         * required.
         */
        operator fun invoke(reader: ResponseReader): Fragments {
          return Fragments(
              reader.readFragment<AttributeFragment>(RESPONSE_FIELDS[0]) { reader ->
                AttributeFragment(reader)
              }!!
          )
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("__typename", "__typename", null, false, null)
      )

      /**
       * Metadata's invoke calls this once per list element, each time with a reader positioned on
       * that element.
       */
      operator fun invoke(reader: ResponseReader): Attribute {
        return Attribute(
            reader.readString(RESPONSE_FIELDS[0])!!,
            Fragments(reader)
        )
      }
    }
  }

  /**
   * Wraps the required attributes list; each element is written through Attribute's marshaller and
   * read back through Attribute's invoke.
   */
  data class Metadata(
    val __typename: String,
    val attributes: List<Attribute>
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller {
        it.writeString(RESPONSE_FIELDS[0], __typename)
        // Each attribute becomes one object item in list order; an empty list produces no items.
        it.writeList(RESPONSE_FIELDS[1], attributes) { value, listItemWriter ->
          value?.forEach { attribute -> listItemWriter.writeObject(attribute.marshaller()) }
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forList("attributes", "attributes", null, false, null)
      )

      /**
       * Both the list and each element are required: a null list fails at the outer !!, and a null
       * element fails at the inner readObject's !!. Three elements in the response give a
       * three-item list of Attribute in response order.
       */
      operator fun invoke(reader: ResponseReader): Metadata {
        return Metadata(
            reader.readString(RESPONSE_FIELDS[0])!!,
            reader.readList<Attribute>(RESPONSE_FIELDS[1]) { listItemReader ->
              listItemReader.readObject<Attribute> { reader ->
                Attribute(reader)
              }!!
            }!!.map { it!! }
        )
      }
    }
  }

  /**
   * Required on the Thing, but its nodeId is optional: an object with __typename present and
   * nodeId null reads as CreatedBy(typename, null).
   */
  data class CreatedBy(
    val __typename: String,
    val nodeId: URI?
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller {
        it.writeString(RESPONSE_FIELDS[0], __typename)
        it.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, nodeId)
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forCustomType("nodeId", "nodeId", null, true, CustomType.NXRN, null)
      )

      /**
       * The nodeId read has no !!, matching the optional flag on entry 1.
       */
      operator fun invoke(reader: ResponseReader): CreatedBy {
        return CreatedBy(
            reader.readString(RESPONSE_FIELDS[0])!!,
            reader.readCustomType<URI>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)
        )
      }
    }
  }

  /**
   * Same shape and rules as CreatedBy: the object is required by the parent, and the node id may
   * be null.
   */
  data class LastUpdatedBy(
    val __typename: String,
    val nodeId: URI?
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller {
        it.writeString(RESPONSE_FIELDS[0], __typename)
        it.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, nodeId)
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forCustomType("nodeId", "nodeId", null, true, CustomType.NXRN, null)
      )

      /**
       * __typename must be present, while a null nodeId passes through unchanged.
       */
      operator fun invoke(reader: ResponseReader): LastUpdatedBy {
        return LastUpdatedBy(
            reader.readString(RESPONSE_FIELDS[0])!!,
            reader.readCustomType<URI>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)
        )
      }
    }
  }

  /**
   * Optional at both levels: the parent reads it without !!, and its nodeId may be null as well,
   * matching the optional lastPairDate string.
   */
  data class LastPairedBy(
    val __typename: String,
    val nodeId: URI?
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller {
        it.writeString(RESPONSE_FIELDS[0], __typename)
        it.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, nodeId)
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forCustomType("nodeId", "nodeId", null, true, CustomType.NXRN, null)
      )

      /**
       * A null nodeId is kept as null; only a missing __typename throws.
       */
      operator fun invoke(reader: ResponseReader): LastPairedBy {
        return LastPairedBy(
            reader.readString(RESPONSE_FIELDS[0])!!,
            reader.readCustomType<URI>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)
        )
      }
    }
  }

  /**
   * Same shape as LastPairedBy and optional at both levels, paired with the optional
   * lastUnpairDate string.
   */
  data class LastUnpairedBy(
    val __typename: String,
    val nodeId: URI?
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller {
        it.writeString(RESPONSE_FIELDS[0], __typename)
        it.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, nodeId)
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forCustomType("nodeId", "nodeId", null, true, CustomType.NXRN, null)
      )

      /**
       * Reads __typename with !!, then nodeId as an optional URI, in table order.
       */
      operator fun invoke(reader: ResponseReader): LastUnpairedBy {
        return LastUnpairedBy(
            reader.readString(RESPONSE_FIELDS[0])!!,
            reader.readCustomType<URI>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)
        )
      }
    }
  }
}
