/*
 * Reads a Bleam response object, with its id, ubcode and nested workspace, into a data class and
 * writes it back. The companion's invoke reads the top-level fields by RESPONSE_FIELDS index and
 * hands the workspace sub-reader to Workspace's own invoke; marshaller mirrors this, delegating
 * the nested object to workspace.marshaller(). Custom scalars use the CustomType from the offline
 * bleam package, NXRN for id and nodeId and UBCODE for ubcode.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.bleam.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.bleam.type.CustomType

import java.net.URI

data class BleamToSyncFragment(
  val __typename: String,
  val id: URI,
  val ubcode: String,
  val workspace: Workspace
) {
  fun marshaller(): ResponseFieldMarshaller {
    return ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      // The cast holds only because index 1 was built with forCustomType; reordering
      // RESPONSE_FIELDS would throw ClassCastException here and in invoke.
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
      writer.writeCustom(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField, ubcode)
      writer.writeObject(RESPONSE_FIELDS[3], workspace.marshaller())
    }
  }

  companion object {
    private val FRAGMENT_DEFINITION: String = """fragment BleamToSyncFragment on Bleam {
  |  __typename
  |  id
  |  ubcode
  |  workspace {
  |    __typename
  |    nodeId
  |  }
  |}
  """.trimMargin()

    /**
     * Order sets the indexes used by marshaller and invoke; all four fields are non-optional.
     */
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forCustomType("id", "id", null, false, CustomType.NXRN, null),
      ResponseField.forCustomType("ubcode", "ubcode", null, false, CustomType.UBCODE, null),
      ResponseField.forObject("workspace", "workspace", null, false, null))

    operator fun invoke(reader: ResponseReader): BleamToSyncFragment {
      val __typename = reader.readString(RESPONSE_FIELDS[0])!!
      val id = reader.readCustomType<URI>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
      val ubcode = reader.readCustomType<String>(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField)!!
      // The lambda's reader is scoped to the workspace object and shadows the outer one; !! throws
      // if workspace is null.
      val workspace = reader.readObject<Workspace>(RESPONSE_FIELDS[3]) { reader ->
        Workspace(reader)
      }!!
      return BleamToSyncFragment(
          __typename = __typename,
          id = id,
          ubcode = ubcode,
          workspace = workspace
      )
    }
  }

  data class Workspace(
    val __typename: String,
    val nodeId: URI
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        // Inside Workspace, RESPONSE_FIELDS resolves to Workspace's own companion array, so index
        // 1 here is nodeId, not the outer id.
        writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, nodeId)
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("nodeId", "nodeId", null, false, CustomType.NXRN, null))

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
}
