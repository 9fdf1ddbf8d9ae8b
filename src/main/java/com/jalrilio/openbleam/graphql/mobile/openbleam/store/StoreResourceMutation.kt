package com.jalrilio.openbleam.graphql.mobile.openbleam.store

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller

class StoreResourceMutation {
  class Data : Operation.Data {
    /**
     * Always null. No constructor or reader ever sets it.
     */
    val storeResource: StoreResource? = null

    /**
     * Always writes null for storeResource.
     */
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], null)
    }

    /**
     * Since storeResource is always null, any two Data instances are equal.
     */
    override fun equals(other: Any?): Boolean {
      return if (this === other) {
        true
      } else if (other is Data) {
        storeResource == other.storeResource
      } else {
        false
      }
    }

    /**
     * Always 0, because storeResource is null.
     */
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
       * These variableName entries must match the variable names declared in the mutation
       * document.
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

  class StoreResource
}
