/*
 * Holds the workspace fields selected by a GraphQL fragment and converts them to and from Apollo
 * response data. Each class has a private RESPONSE_FIELDS array. Its invoke(reader) reads values
 * by index from that array, and its marshaller() writes them back by the same indices, so those
 * indices must stay aligned with the array. The outer reader and writer pass the createdBy and
 * lastUpdatedBy sub-objects to the nested classes. The id and node ids are read as URI custom
 * types, and the dates are read as String custom types.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.user.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.user.type.CustomType
import java.net.URI

data class WorkspaceToSyncFragment(
  val __typename: String,
  val id: URI,
  val name: String,
  val createdBy: CreatedBy,
  val creationDate: String,
  val lastUpdatedBy: LastUpdatedBy,
  val lastUpdateDate: String
) {
  fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer: ResponseWriter ->
    writer.writeString(RESPONSE_FIELDS[0], __typename)
    // writeCustom requires a CustomTypeField, so entry 1 is cast; the cast only succeeds because
    // that entry was built with forCustomType.
    writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
    writer.writeString(RESPONSE_FIELDS[2], name)
    writer.writeObject(RESPONSE_FIELDS[3], createdBy.marshaller())
    // This entry is declared with CustomType.DATETIME, yet the value is held and written as a
    // plain String.
    writer.writeCustom(RESPONSE_FIELDS[4] as ResponseField.CustomTypeField, creationDate)
    writer.writeObject(RESPONSE_FIELDS[5], lastUpdatedBy.marshaller())
    writer.writeCustom(RESPONSE_FIELDS[6] as ResponseField.CustomTypeField, lastUpdateDate)
  }

  /**
   * Sub-object for the creator. Its nodeId is nullable because its field entry is flagged optional
   * (true).
   */
  data class CreatedBy(
    val __typename: String,
    val nodeId: URI?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer: ResponseWriter ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, nodeId)
    }

    companion object {
      /**
       * Indices 0 and 1 in this class refer to this array, not to the outer RESPONSE_FIELDS.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("nodeId", "nodeId", null, true, CustomType.NXRN, null)
      )

      /**
       * __typename is asserted non-null and throws NullPointerException when missing. nodeId is
       * passed through as null when absent.
       */
      operator fun invoke(reader: ResponseReader): CreatedBy {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val nodeId = reader.readCustomType<URI>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)
        return CreatedBy(__typename, nodeId)
      }
    }
  }

  /**
   * Has the same shape and field list as CreatedBy but is a separate type, so either one can
   * change alone.
   */
  data class LastUpdatedBy(
    val __typename: String,
    val nodeId: URI?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer: ResponseWriter ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, nodeId)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("nodeId", "nodeId", null, true, CustomType.NXRN, null)
      )

      operator fun invoke(reader: ResponseReader): LastUpdatedBy {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val nodeId = reader.readCustomType<URI>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)
        return LastUpdatedBy(__typename, nodeId)
      }
    }
  }

  companion object {
    /**
     * Arguments are response name, field name, no arguments, optional flag, and no conditions.
     * Position i is the index used by marshaller() and invoke(); reordering breaks both.
     */
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forCustomType("id", "id", null, false, CustomType.NXRN, null),
      ResponseField.forString("name", "name", null, false, null),
      ResponseField.forObject("createdBy", "createdBy", null, false, null),
      ResponseField.forCustomType("creationDate", "creationDate", null, false, CustomType.DATETIME, null),
      ResponseField.forObject("lastUpdatedBy", "lastUpdatedBy", null, false, null),
      ResponseField.forCustomType("lastUpdateDate", "lastUpdateDate", null, false, CustomType.DATETIME, null)
    )

    /**
     * Selects the same fields, in the same nesting, as RESPONSE_FIELDS and the nested arrays.
     */
    private const val FRAGMENT_DEFINITION: String = "fragment WorkspaceToSyncFragment on Workspace {\n" +
        "  __typename\n" +
        "  id\n" +
        "  name\n" +
        "  createdBy {\n" +
        "    __typename\n" +
        "    nodeId\n" +
        "  }\n" +
        "  creationDate\n" +
        "  lastUpdatedBy {\n" +
        "    __typename\n" +
        "    nodeId\n" +
        "  }\n" +
        "  lastUpdateDate\n" +
        "}"

    /**
     * Each !! enforces a non-optional field, so a response missing any of them fails with
     * NullPointerException rather than producing a partial object.
     */
    operator fun invoke(reader: ResponseReader): WorkspaceToSyncFragment {
      val __typename = reader.readString(RESPONSE_FIELDS[0])!!
      val id = reader.readCustomType<URI>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
      val name = reader.readString(RESPONSE_FIELDS[2])!!
      // The lambda gets a reader scoped to the createdBy object and hands it to CreatedBy.invoke.
      // A null object still fails at the trailing !!.
      val createdBy = reader.readObject<CreatedBy>(RESPONSE_FIELDS[3]) { reader ->
          CreatedBy(reader)
      }!!
      val creationDate = reader.readCustomType<String>(RESPONSE_FIELDS[4] as ResponseField.CustomTypeField)!!
      val lastUpdatedBy = reader.readObject<LastUpdatedBy>(RESPONSE_FIELDS[5]) { reader ->
          LastUpdatedBy(reader)
      }!!
      val lastUpdateDate = reader.readCustomType<String>(RESPONSE_FIELDS[6] as ResponseField.CustomTypeField)!!
      // Named arguments keep each value tied to its property, whatever the order of the reads
      // above.
      return WorkspaceToSyncFragment(
          __typename = __typename,
          id = id,
          name = name,
          createdBy = createdBy,
          creationDate = creationDate,
          lastUpdatedBy = lastUpdatedBy,
          lastUpdateDate = lastUpdateDate
        )
    }
  }
}
