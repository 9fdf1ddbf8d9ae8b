/*
 * Converts one GraphQL ThingShape fragment result between Apollo's response reader and writer and
 * Kotlin data classes. Each class pairs an invoke(reader), which reads fields by index from its
 * RESPONSE_FIELDS array, with a marshaller() that writes them back at the same indices. The
 * top-level reader hands nested objects to Workspace, NameAttribute and Image. NameAttribute and
 * Image then pass their body to a Fragments holder that parses the shared AttributeFragment.
 * Required values are forced with !!, so a null for any of them throws NullPointerException during
 * reading.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.thing.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.jalrilio.openbleam.graphql.mobile.openbleam.thing.type.CustomType
import java.net.URI

/**
 * The id and workspace node id are URIs read as the NXRN custom type, and each label is read as
 * the LABEL custom type.
 */
data class ThingShapeFragment(
  val __typename: String,
  val id: URI,
  val workspace: Workspace,
  val nameAttribute: NameAttribute?,
  val externalId: String?,
  val image: Image?,
  val labels: List<String>
) {
  /**
   * Field indices here must stay aligned with invoke and RESPONSE_FIELDS. A null nameAttribute or
   * image passes a null marshaller, so that field is written as null.
   */
  fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
    writer.writeString(RESPONSE_FIELDS[0], __typename)
    writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
    writer.writeObject(RESPONSE_FIELDS[2], workspace.marshaller())
    writer.writeObject(RESPONSE_FIELDS[3], nameAttribute?.marshaller())
    writer.writeString(RESPONSE_FIELDS[4], externalId)
    writer.writeObject(RESPONSE_FIELDS[5], image?.marshaller())
    // The writer callback receives a nullable list, so the safe call writes no items for null.
    // Each label goes out through the LABEL custom type rather than as a plain string.
    writer.writeList(RESPONSE_FIELDS[6], labels) { value, listItemWriter ->
      value?.forEach { listItemWriter.writeCustom(CustomType.LABEL, it) }
    }
  }

  /**
   * A reference to the owning workspace that carries only its typename and node id.
   */
  data class Workspace(
    val __typename: String,
    val nodeId: URI
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, nodeId)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forCustomType("nodeId", "nodeId", null, false, CustomType.NXRN, null)
      )

      /**
       * Both fields are required, so a null from the reader for either one throws on !!.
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
  }

  data class NameAttribute(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      // The fragment's fields are written into this same writer, beside __typename, rather than as
      // a nested object, matching the spread in the query text.
      fragments.marshaller().marshal(writer)
    }

    /**
     * Wraps the AttributeFragment spread of a name attribute so it can be read and written
     * separately from the plain fields.
     */
    data class Fragments(
      val attributeFragment: AttributeFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(attributeFragment.marshaller())
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forFragment("__typename", "__typename", null)
        )

        operator fun invoke(reader: ResponseReader): Fragments {
          // The fragment is read through the __typename field entry. The !! makes it mandatory, so
          // every name attribute must carry AttributeFragment data.
          val attributeFragment = reader.readFragment<AttributeFragment>(RESPONSE_FIELDS[0]) { reader ->
            AttributeFragment(reader)
          }!!
          return Fragments(
              attributeFragment = attributeFragment
          )
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("__typename", "__typename", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): NameAttribute {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // Fragments reads from the same reader as __typename, because fragment fields live in the
        // same JSON object and not in a child.
        val fragments = reader.run {
          Fragments(reader)
        }
        return NameAttribute(
            __typename = __typename,
            fragments = fragments
        )
      }
    }
  }

  /**
   * Has the same shape as NameAttribute: a typename plus an AttributeFragment spread, nullable on
   * the parent.
   */
  data class Image(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      fragments.marshaller().marshal(writer)
    }

    data class Fragments(
      val attributeFragment: AttributeFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(attributeFragment.marshaller())
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forFragment("__typename", "__typename", null)
        )

        operator fun invoke(reader: ResponseReader): Fragments {
          val attributeFragment = reader.readFragment<AttributeFragment>(RESPONSE_FIELDS[0]) { reader ->
            AttributeFragment(reader)
          }!!
          return Fragments(
              attributeFragment = attributeFragment
          )
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("__typename", "__typename", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Image {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // As in NameAttribute, the fragment is parsed from the current object's reader.
        val fragments = reader.run {
          Fragments(reader)
        }
        return Image(
            __typename = __typename,
            fragments = fragments
        )
      }
    }
  }

  companion object {
    /**
     * The selection in this text must match RESPONSE_FIELDS and the readers. For example,
     * nameAttribute and image each spread ...AttributeFragment, which their Fragments classes
     * parse.
     */
    private const val FRAGMENT_DEFINITION: String =
        "fragment ThingShapeFragment on ThingShape {\n  __typename\n  id\n  workspace {\n    __typename\n    nodeId\n  }\n  nameAttribute {\n    __typename\n    ...AttributeFragment\n  }\n  externalId\n  image {\n    __typename\n    ...AttributeFragment\n  }\n  labels\n}"

    /**
     * The fourth argument marks optional fields: true only for nameAttribute, externalId and
     * image, the three that invoke reads without !!.
     */
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("id", "id", null, false, CustomType.NXRN, null),
        ResponseField.forObject("workspace", "workspace", null, false, null),
        ResponseField.forObject("nameAttribute", "nameAttribute", null, true, null),
        ResponseField.forString("externalId", "externalId", null, true, null),
        ResponseField.forObject("image", "image", null, true, null),
        ResponseField.forList("labels", "labels", null, false, null)
    )

    /**
     * Reads indices 0 to 6 in order. A missing required field such as workspace throws, while
     * absent optional ones stay null.
     */
    operator fun invoke(reader: ResponseReader): ThingShapeFragment {
      val __typename = reader.readString(RESPONSE_FIELDS[0])!!
      val id = reader.readCustomType<URI>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
      val workspace = reader.readObject<Workspace>(RESPONSE_FIELDS[2]) { reader ->
        Workspace(reader)
      }!!
      val nameAttribute = reader.readObject<NameAttribute>(RESPONSE_FIELDS[3]) { reader ->
        NameAttribute(reader)
      }
      val externalId = reader.readString(RESPONSE_FIELDS[4])
      val image = reader.readObject<Image>(RESPONSE_FIELDS[5]) { reader ->
        Image(reader)
      }
      // Each item is decoded through LABEL into a String, and both the list and every item are
      // forced non-null. For example, a response list of ["a", null] throws inside map.
      val labels = reader.readList<String>(RESPONSE_FIELDS[6]) { reader ->
        reader.readCustomType<String>(CustomType.LABEL)
      }!!.map { it!! }
      return ThingShapeFragment(
          __typename = __typename,
          id = id,
          workspace = workspace,
          nameAttribute = nameAttribute,
          externalId = externalId,
          image = image,
          labels = labels
      )
    }
  }
}
