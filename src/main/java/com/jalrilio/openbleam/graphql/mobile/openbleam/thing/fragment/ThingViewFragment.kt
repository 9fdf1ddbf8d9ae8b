/*
 * Models the GraphQL fragment on `Thing` as nested immutable data classes that an Apollo
 * `ResponseReader` builds and a `ResponseWriter` writes back. Each class's companion `invoke`
 * reads fields in the order of its private `RESPONSE_FIELDS` array, and its `marshaller()` writes
 * them in that same order, so the array index links the reader to the writer. The top-level
 * `invoke` calls the nested `invoke` functions for each sub-object, and `marshaller()` passes the
 * nested marshallers to `writeObject`. The attribute-shaped wrappers read `__typename` and then
 * hand the same reader to `Fragments`, which parses an `AttributeFragment` spread inline. Required
 * values are forced with `!!`, so a missing one throws `NullPointerException` while parsing.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.thing.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import com.jalrilio.openbleam.graphql.mobile.openbleam.thing.type.CustomType

import java.net.URI

/**
 * Only `uniqueId` and `image` are nullable, matching the two entries declared optional in
 * `RESPONSE_FIELDS`. Every other property must be present in the response.
 */
data class ThingViewFragment(
    val __typename: String,
    val id: URI,
    val labels: List<String>,
    val workspace: Workspace,
    val nameAttribute: NameAttribute,
    val uniqueId: UniqueId?,
    val image: Image?,
    val metadata: Metadata
) {

  /**
   * Returns a new marshaller on each call that captures this instance's current values. It writes
   * eight entries in index order 0 to 7.
   */
  fun marshaller(): ResponseFieldMarshaller {
    return object : ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        // The cast is needed because `writeCustom` takes a `CustomTypeField`. It succeeds only
        // while index 1 is built with `forCustomType`, so reordering the array would make it throw
        // `ClassCastException`.
        writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
        // The list field itself is declared as a plain list, but each item is written with the
        // `CustomType.LABEL` adapter. The callback's `value` is typed nullable by the API, hence
        // the safe call. An empty `labels` list writes no items.
        writer.writeList(RESPONSE_FIELDS[2], labels) { value, listItemWriter ->
          value?.forEach { item ->
            listItemWriter.writeCustom(CustomType.LABEL, item)
          }
        }
        writer.writeObject(RESPONSE_FIELDS[3], workspace.marshaller())
        writer.writeObject(RESPONSE_FIELDS[4], nameAttribute.marshaller())
        // When `uniqueId` is null, the safe call passes a null marshaller, which writes this
        // optional object as null. `image` on the next line behaves the same way.
        writer.writeObject(RESPONSE_FIELDS[5], uniqueId?.marshaller())
        writer.writeObject(RESPONSE_FIELDS[6], image?.marshaller())
        writer.writeObject(RESPONSE_FIELDS[7], metadata.marshaller())
      }
    }
  }

  companion object {
    /**
     * The fourth argument of each factory marks the field optional. It is true only for `uniqueId`
     * and `image`. The reader and writer look entries up by position, so the order here must match
     * both.
     */
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("id", "id", null, false, CustomType.NXRN, null),
        ResponseField.forList("labels", "labels", null, false, null),
        ResponseField.forObject("workspace", "workspace", null, false, null),
        ResponseField.forObject("nameAttribute", "nameAttribute", null, false, null),
        ResponseField.forObject("uniqueId", "uniqueId", null, true, null),
        ResponseField.forObject("image", "image", null, true, null),
        ResponseField.forObject("metadata", "metadata", null, false, null)
    )

    /**
     * `trimMargin` strips each line's leading whitespace through the `|` marker, producing the
     * fragment text. Its selections mirror the nested classes: `workspace` maps to `Workspace`,
     * the three attribute objects map to their wrapper classes, and `metadata.attributes` maps to
     * a list of `Attribute`.
     */
    val FRAGMENT_DEFINITION: String = """fragment ThingViewFragment on Thing {
        |  __typename
        |  id
        |  labels
        |  workspace {
        |    __typename
        |    nodeId
        |  }
        |  nameAttribute {
        |    __typename
        |    ...AttributeFragment
        |  }
        |  uniqueId {
        |    __typename
        |    ...AttributeFragment
        |  }
        |  image {
        |    __typename
        |    ...AttributeFragment
        |  }
        |  metadata {
        |    __typename
        |    attributes {
        |      __typename
        |      ...AttributeFragment
        |    }
        |  }
        |}""".trimMargin()

    /**
     * Builds the fragment by reading every field in index order. The `!!` on required fields turns
     * an absent value into an immediate exception. For example, a response without `workspace`
     * fails at index 3 before `metadata` is read.
     */
    operator fun invoke(reader: ResponseReader): ThingViewFragment {
      return ThingViewFragment(
          reader.readString(RESPONSE_FIELDS[0])!!,
          reader.readCustomType<URI>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!,
          reader.readList(RESPONSE_FIELDS[2]) { value ->
            value.readCustomType<String>(CustomType.LABEL)
          }!!.map { it!! },
          reader.readObject<Workspace>(RESPONSE_FIELDS[3]) { marshaller ->
            Workspace.invoke(marshaller)
          }!!,
          reader.readObject<NameAttribute>(RESPONSE_FIELDS[4]) { marshaller ->
            NameAttribute.invoke(marshaller)
          }!!,
          reader.readObject<UniqueId>(RESPONSE_FIELDS[5]) { marshaller ->
            UniqueId.invoke(marshaller)
          },
          reader.readObject<Image>(RESPONSE_FIELDS[6]) { marshaller ->
            Image.invoke(marshaller)
          },
          reader.readObject<Metadata>(RESPONSE_FIELDS[7]) { marshaller ->
            Metadata.invoke(marshaller)
          }!!
      )
    }
  }

  /**
   * Holds only the workspace's type name and its `nodeId`, which is parsed with the same `NXRN`
   * custom type as the thing's `id`.
   */
  data class Workspace(
    val __typename: String,
    val nodeId: URI
  ) {

    fun marshaller(): ResponseFieldMarshaller {
      return object : ResponseFieldMarshaller {
        override fun marshal(writer: ResponseWriter) {
          writer.writeString(RESPONSE_FIELDS[0], __typename)
          writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, nodeId)
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forCustomType("nodeId", "nodeId", null, false, CustomType.NXRN, null)
      )

      /**
       * Both fields are required. A missing `nodeId` throws at the `!!` rather than producing a
       * partial `Workspace`.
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
   * Wraps the `nameAttribute` object: its `__typename` plus an `AttributeFragment` parsed from the
   * same object's fields.
   */
  data class NameAttribute(
    val __typename: String,
    val fragments: Fragments
  ) {

    fun marshaller(): ResponseFieldMarshaller {
      return object : ResponseFieldMarshaller {
        override fun marshal(writer: ResponseWriter) {
          writer.writeString(RESPONSE_FIELDS[0], __typename)
          // The fragment's fields are written into the same writer rather than as a nested object,
          // so they sit beside `__typename` in one object.
          fragments.marshaller().marshal(writer)
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("__typename", "__typename", null, false, null)
      )

      /**
       * Reads `__typename` first, then passes the same reader to `Fragments`. The fragment spread
       * shares this object's field set, so no nested `readObject` is involved.
       */
      operator fun invoke(reader: ResponseReader): NameAttribute {
        return NameAttribute(
            reader.readString(RESPONSE_FIELDS[0])!!,
            Fragments.invoke(reader)
        )
      }
    }

    /**
     * Holds the single `AttributeFragment` spread into the enclosing object.
     */
    data class Fragments(
      val attributeFragment: AttributeFragment
    ) {

      fun marshaller(): ResponseFieldMarshaller {
        return object : ResponseFieldMarshaller {
          override fun marshal(writer: ResponseWriter) {
            writer.writeFragment(attributeFragment.marshaller())
          }
        }
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forFragment("__typename", "__typename", null)
        )

        /**
         * `readFragment` uses a `forFragment` entry keyed on `__typename`, and its result is
         * forced non-null. The lambda's `reader` parameter shadows the outer one and is the reader
         * passed to `AttributeFragment.invoke`.
         */
        operator fun invoke(reader: ResponseReader): Fragments {
          return Fragments(
              reader.readFragment(RESPONSE_FIELDS[0]) { reader ->
                AttributeFragment.invoke(reader)
              }!!
          )
        }
      }
    }
  }

  /**
   * Has the same shape and parsing path as `NameAttribute`. Whether it may be absent is decided by
   * the parent, which declares `uniqueId` optional and skips `!!` for it.
   */
  data class UniqueId(
    val __typename: String,
    val fragments: Fragments
  ) {

    fun marshaller(): ResponseFieldMarshaller {
      return object : ResponseFieldMarshaller {
        override fun marshal(writer: ResponseWriter) {
          writer.writeString(RESPONSE_FIELDS[0], __typename)
          fragments.marshaller().marshal(writer)
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("__typename", "__typename", null, false, null)
      )

      /**
       * Runs only when the parent's `readObject` finds a non-null `uniqueId`. Inside the object,
       * `__typename` and the fragment are still required.
       */
      operator fun invoke(reader: ResponseReader): UniqueId {
        return UniqueId(
            reader.readString(RESPONSE_FIELDS[0])!!,
            Fragments.invoke(reader)
        )
      }
    }

    data class Fragments(
      val attributeFragment: AttributeFragment
    ) {

      fun marshaller(): ResponseFieldMarshaller {
        return object : ResponseFieldMarshaller {
          override fun marshal(writer: ResponseWriter) {
            writer.writeFragment(attributeFragment.marshaller())
          }
        }
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forFragment("__typename", "__typename", null)
        )

        operator fun invoke(reader: ResponseReader): Fragments {
          return Fragments(
              reader.readFragment(RESPONSE_FIELDS[0]) { reader ->
                AttributeFragment.invoke(reader)
              }!!
          )
        }
      }
    }
  }

  /**
   * Has the same structure as `NameAttribute`, used for the optional `image` object. When the
   * response has no image, the parent stores null and this class is never constructed.
   */
  data class Image(
    val __typename: String,
    val fragments: Fragments
  ) {

    fun marshaller(): ResponseFieldMarshaller {
      return object : ResponseFieldMarshaller {
        override fun marshal(writer: ResponseWriter) {
          writer.writeString(RESPONSE_FIELDS[0], __typename)
          fragments.marshaller().marshal(writer)
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("__typename", "__typename", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Image {
        return Image(
            reader.readString(RESPONSE_FIELDS[0])!!,
            Fragments.invoke(reader)
        )
      }
    }

    data class Fragments(
      val attributeFragment: AttributeFragment
    ) {

      fun marshaller(): ResponseFieldMarshaller {
        return object : ResponseFieldMarshaller {
          override fun marshal(writer: ResponseWriter) {
            writer.writeFragment(attributeFragment.marshaller())
          }
        }
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forFragment("__typename", "__typename", null)
        )

        operator fun invoke(reader: ResponseReader): Fragments {
          return Fragments(
              reader.readFragment(RESPONSE_FIELDS[0]) { reader ->
                AttributeFragment.invoke(reader)
              }!!
          )
        }
      }
    }
  }

  /**
   * Element type of `Metadata.attributes`. Each list item is parsed like the other attribute
   * wrappers: `__typename`, then an inline `AttributeFragment`.
   */
  data class Attribute(
    val __typename: String,
    val fragments: Fragments
  ) {

    fun marshaller(): ResponseFieldMarshaller {
      return object : ResponseFieldMarshaller {
        override fun marshal(writer: ResponseWriter) {
          writer.writeString(RESPONSE_FIELDS[0], __typename)
          // As with the other wrappers, the fragment's fields are written flat into this item's
          // writer after `__typename`.
          fragments.marshaller().marshal(writer)
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("__typename", "__typename", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Attribute {
        return Attribute(
            reader.readString(RESPONSE_FIELDS[0])!!,
            Fragments.invoke(reader)
        )
      }
    }

    data class Fragments(
      val attributeFragment: AttributeFragment
    ) {

      fun marshaller(): ResponseFieldMarshaller {
        return object : ResponseFieldMarshaller {
          override fun marshal(writer: ResponseWriter) {
            writer.writeFragment(attributeFragment.marshaller())
          }
        }
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forFragment("__typename", "__typename", null)
        )

        operator fun invoke(reader: ResponseReader): Fragments {
          return Fragments(
              reader.readFragment(RESPONSE_FIELDS[0]) { reader ->
                AttributeFragment.invoke(reader)
              }!!
          )
        }
      }
    }
  }

  /**
   * Carries the metadata object's type name and its list of attributes. The list is required and
   * may be empty.
   */
  data class Metadata(
    val __typename: String,
    val attributes: List<Attribute>
  ) {

    fun marshaller(): ResponseFieldMarshaller {
      return object : ResponseFieldMarshaller {
        override fun marshal(writer: ResponseWriter) {
          writer.writeString(RESPONSE_FIELDS[0], __typename)
          // Each `Attribute` is written as an object item through its own marshaller. The order of
          // `attributes` is preserved in the output.
          writer.writeList(RESPONSE_FIELDS[1], attributes) { value, listItemWriter ->
            value?.forEach { item ->
              listItemWriter.writeObject(item.marshaller())
            }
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
       * `readList` must return a non-null list, and `readObject` must yield a non-null `Attribute`
       * for each item, or `map { it!! }` throws. For example, a list of three attributes whose
       * second item is null fails at that item.
       */
      operator fun invoke(reader: ResponseReader): Metadata {
        return Metadata(
            reader.readString(RESPONSE_FIELDS[0])!!,
            reader.readList(RESPONSE_FIELDS[1]) { value ->
              value.readObject<Attribute> { reader ->
                Attribute.invoke(reader)
              }
            }!!
                .map { it!! }
        )
      }
    }
  }
}
