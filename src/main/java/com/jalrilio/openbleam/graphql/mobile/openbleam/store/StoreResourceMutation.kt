/*
 * Describes only the response side of a store-resource mutation: Data wraps an optional
 * StoreResource, which wraps an optional Resource holding a name and an optional Link with its
 * href. Each marshaller writes its own fields by index into its RESPONSE_FIELDS array and hands a
 * nested object to that child's marshaller, or passes null when the child is absent. Instances are
 * made through their constructors; the companions hold only field descriptors.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.store

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller

/**
 * Acts only as a namespace for the nested response types and has no members of its own.
 */
class StoreResourceMutation {
  /**
   * A plain class, so equals, hashCode and toString are written out by hand, while the nested
   * types are data classes and get them generated.
   */
  class Data(
    val storeResource: StoreResource?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], storeResource?.marshaller())
    }

    override fun equals(other: Any?): Boolean {
      return if (this === other) {
        true
      } else if (other is Data) {
        storeResource == other.storeResource
      } else {
        false
      }
    }

    override fun hashCode(): Int {
      return storeResource.hashCode()
    }

    override fun toString(): String {
      var o = "Data("
      o += "storeResource="
      o += storeResource
      o += ")"
      return o
    }

    companion object {
      /**
       * Each input argument is a Variable reference, so its value comes from the operation's
       * variables at request time rather than being fixed here.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject(
            "storeResource", "storeResource", mapOf(
            Pair("input", mapOf(
            Pair("bucketId", mapOf(
            Pair("kind", "Variable"),
            Pair("variableName", "bucketId")
            )),
            Pair("overwrite", mapOf(
            Pair("kind", "Variable"),
            Pair("variableName", "overwrite")
            )),
            Pair("partName", mapOf(
            Pair("kind", "Variable"),
            Pair("variableName", "partName")
            )),
            Pair("detectMediaType", mapOf(
            Pair("kind", "Variable"),
            Pair("variableName", "detectMediaType")
            ))
            ))
            ), true, null
            )
      )
    }
  }

  /**
   * As a data class, its equality covers the nested Resource and, through it, the Link.
   */
  data class StoreResource(
    val resource: Resource?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], resource?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("resource", "resource", null, true, null)
      )
    }
  }

  data class Resource(
    val name: String,
    val link: Link?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], name)
      writer.writeObject(RESPONSE_FIELDS[1], link?.marshaller())
    }

    companion object {
      /**
       * Unlike the storeResource arguments, downloadMode is a fixed literal OPEN, so each link
       * requested through this descriptor uses that mode whatever the variables are.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("name", "name", null, false, null),
        ResponseField.forObject("link", "link", mapOf(
            Pair("options", mapOf(
            Pair("downloadMode", "OPEN")
            ))
            ), true, null)
      )
    }
  }

  data class Link(
    val href: String
  ) {
    /**
     * href is non-null here, matching the false optional flag in its descriptor.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], href)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("href", "href", null, false, null)
      )
    }
  }
}
