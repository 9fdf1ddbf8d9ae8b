/*
 * Converts one GraphQL role record between Apollo's ResponseReader and ResponseWriter, so a role
 * can be parsed from a response and written back in the same shape. Each class reads through a
 * companion invoke that walks its RESPONSE_FIELDS array by index, and writes through marshaller(),
 * which emits the same fields in the same index order. The nested objects (privileges, createdBy,
 * lastUpdatedBy) each keep a private field table and are read and written by recursion from the
 * parent. Each privilege entry hands its body to PrivilegeToSyncFragment through a Fragments
 * wrapper.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.user.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.user.type.CustomType
import java.net.URI

/**
 * Every property is non-null except description. creationDate and lastUpdateDate are declared as
 * DATETIME custom fields but are stored as the String that readCustomType returns.
 */
data class RoleToSyncFragment(
  val __typename: String,
  val id: URI,
  val name: String,
  val description: String?,
  val privileges: Privileges,
  val createdBy: CreatedBy,
  val creationDate: String,
  val lastUpdatedBy: LastUpdatedBy,
  val lastUpdateDate: String
) {
  /**
   * Writes the nine top-level fields in RESPONSE_FIELDS index order, which is the order invoke
   * reads them in. Reordering the array changes both paths at once, but each call's index must
   * still name the field whose value it passes.
   */
  fun marshaller(): ResponseFieldMarshaller {
    return ResponseFieldMarshaller { writer ->
      writer.writeString(
          field = RESPONSE_FIELDS[0],
          value = __typename
      )
      // The cast holds because index 1 is built with forCustomType. If that entry were built by
      // another factory, this cast would throw ClassCastException.
      writer.writeCustom(
          field = RESPONSE_FIELDS[1] as ResponseField.CustomTypeField,
          value = id
      )
      writer.writeString(
          field = RESPONSE_FIELDS[2],
          value = name
      )
      // Index 3 is the only top-level field declared nullable, so a null description is written
      // as-is.
      writer.writeString(
          field = RESPONSE_FIELDS[3],
          value = description
      )
      // Privileges writes with its own private RESPONSE_FIELDS. Inside it, index 0 means its own
      // __typename, not this class's.
      writer.writeObject(
          RESPONSE_FIELDS[4],
          privileges.marshaller()
      )
      writer.writeObject(
          RESPONSE_FIELDS[5],
          createdBy.marshaller()
      )
      writer.writeCustom(
          field = RESPONSE_FIELDS[6] as ResponseField.CustomTypeField,
          value = creationDate
      )
      writer.writeObject(
          RESPONSE_FIELDS[7],
          lastUpdatedBy.marshaller()
      )
      writer.writeCustom(
          field = RESPONSE_FIELDS[8] as ResponseField.CustomTypeField,
          value = lastUpdateDate
      )
    }
  }

  /**
   * Wraps the privilege list together with a mask string. All three fields are declared non-null.
   */
  data class Privileges(
    val __typename: String,
    val privileges: List<Privilege>,
    val mask: String
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeString(
            field = RESPONSE_FIELDS[0],
            value = __typename
        )
        // The lambda writes each Privilege as an object item. The value?. guard only matters if
        // the writer hands back a null list.
        writer.writeList(
            field = RESPONSE_FIELDS[1],
            values = privileges
        ) { value, listItemWriter ->
          value?.forEach {
            listItemWriter.writeObject(it.marshaller())
          }
        }
        writer.writeString(
            field = RESPONSE_FIELDS[2],
            value = mask
        )
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forList("privileges", "privileges", null, false, null),
          ResponseField.forString("mask", "mask", null, false, null)
      )

      /**
       * Reads __typename, the list and mask in array order. Each !! throws NullPointerException
       * when the response lacks that value, matching the non-null flags in the table.
       */
      operator fun invoke(reader: ResponseReader): Privileges {
        return reader.run {
          val __typename = readString(RESPONSE_FIELDS[0])!!
          // Each list item is built by Privilege(reader). listItemReader!! assumes no item is
          // null.
          val privileges = readList<Privilege>(RESPONSE_FIELDS[1]) { listItemReader ->
            listItemReader!!.readObject<Privilege> { reader ->
              Privilege(reader)
            }
          }!!
          val mask = readString(RESPONSE_FIELDS[2])!!
          Privileges(
              __typename = __typename,
              privileges = privileges.map { it!! },
              mask = mask
          )
        }
      }
    }
  }

  /**
   * Pairs the item's __typename with the fields of PrivilegeToSyncFragment, which are carried in
   * Fragments.
   */
  data class Privilege(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeString(
            field = RESPONSE_FIELDS[0],
            value = __typename
        )
        // The fragment marshals into the same writer, not into a nested object, so its fields sit
        // at the same level as __typename.
        fragments.marshaller().marshal(writer)
      }
    }

    data class Fragments(
      val privilegeToSyncFragment: PrivilegeToSyncFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller {
        return ResponseFieldMarshaller { writer ->
          val `$privilegeToSyncFragment` = privilegeToSyncFragment
          writer.writeFragment(`$privilegeToSyncFragment`.marshaller())
        }
      }

      companion object {
        /**
         * The single forFragment entry is the field handed to readFragment below.
         */
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forFragment("__typename", "__typename", null)
        )

        operator fun invoke(reader: ResponseReader): Fragments {
          // The !! below makes a missing fragment fail with NullPointerException rather than
          // produce a Privilege without a body.
          val privilegeToSyncFragment = reader.readFragment<PrivilegeToSyncFragment>(RESPONSE_FIELDS[0]) { reader ->
            PrivilegeToSyncFragment(reader)
          }
          return Fragments(
              privilegeToSyncFragment = privilegeToSyncFragment!!
          )
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("__typename", "__typename", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Privilege {
        return reader.run {
          val __typename = readString(RESPONSE_FIELDS[0])!!
          // Fragments reads from this same reader right after __typename, so the fragment's fields
          // come from the same object level.
          val fragments = Fragments(reader)
          Privilege(
              __typename = __typename,
              fragments = fragments
          )
        }
      }
    }
  }

  /**
   * nodeId is flagged nullable (true) with the NXRN custom type. It is read without !!, so a null
   * value passes through unchanged.
   */
  data class CreatedBy(
    val __typename: String,
    val nodeId: URI?
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeString(
            field = RESPONSE_FIELDS[0],
            value = __typename
        )
        writer.writeCustom(
            field = RESPONSE_FIELDS[1] as ResponseField.CustomTypeField,
            value = nodeId
        )
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forCustomType("nodeId", "nodeId", null, true, CustomType.NXRN, null)
      )

      operator fun invoke(reader: ResponseReader): CreatedBy {
        return reader.run {
          val __typename = readString(RESPONSE_FIELDS[0])!!
          val nodeId = readCustomType<URI>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)
          CreatedBy(
              __typename = __typename,
              nodeId = nodeId
          )
        }
      }
    }
  }

  /**
   * Same shape and rules as CreatedBy: a non-null __typename and a nullable NXRN nodeId, each with
   * its own field table.
   */
  data class LastUpdatedBy(
    val __typename: String,
    val nodeId: URI?
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeString(
            field = RESPONSE_FIELDS[0],
            value = __typename
        )
        writer.writeCustom(
            field = RESPONSE_FIELDS[1] as ResponseField.CustomTypeField,
            value = nodeId
        )
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forCustomType("nodeId", "nodeId", null, true, CustomType.NXRN, null)
      )

      operator fun invoke(reader: ResponseReader): LastUpdatedBy {
        return reader.run {
          val __typename = readString(RESPONSE_FIELDS[0])!!
          val nodeId = readCustomType<URI>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)
          LastUpdatedBy(
              __typename = __typename,
              nodeId = nodeId
          )
        }
      }
    }
  }

  /**
   * Position i in this array matches the i-th value that invoke reads and that marshaller writes.
   */
  companion object {
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("id", "id", null, false, CustomType.NXRN, null),
        ResponseField.forString("name", "name", null, false, null),
        ResponseField.forString("description", "description", null, true, null),
        ResponseField.forObject("privileges", "privileges", null, false, null),
        ResponseField.forObject("createdBy", "createdBy", null, false, null),
        ResponseField.forCustomType("creationDate", "creationDate", null, false, CustomType.DATETIME, null),
        ResponseField.forObject("lastUpdatedBy", "lastUpdatedBy", null, false, null),
        ResponseField.forCustomType("lastUpdateDate", "lastUpdateDate", null, false, CustomType.DATETIME, null)
    )

    /**
     * The GraphQL text selects the same fields as RESPONSE_FIELDS, including the nested spread of
     * PrivilegeToSyncFragment under privileges.
     */
    private const val FRAGMENT_DEFINITION: String = "fragment RoleToSyncFragment on Role {\n  __typename\n  id\n  name\n  description\n  privileges {\n    __typename\n    privileges {\n      __typename\n      ... PrivilegeToSyncFragment\n    }\n    mask\n  }\n  createdBy {\n    __typename\n    nodeId\n  }\n  creationDate\n  lastUpdatedBy {\n    __typename\n    nodeId\n  }\n  lastUpdateDate\n}"

    /**
     * Reads all nine fields in array order. Every non-null field gets !!, and only description is
     * read plain. Nested objects are read through readObject, with the child constructors passed
     * as lambdas.
     */
    operator fun invoke(reader: ResponseReader): RoleToSyncFragment {
      return reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        // Reads id as a URI through the NXRN custom type. The !! matches its non-null flag.
        val id = readCustomType<URI>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
        val name = readString(RESPONSE_FIELDS[2])!!
        val description = readString(RESPONSE_FIELDS[3])
        val privileges = readObject<Privileges>(RESPONSE_FIELDS[4]) { reader ->
          Privileges(reader)
        }!!
        val createdBy = readObject<CreatedBy>(RESPONSE_FIELDS[5]) { reader ->
          CreatedBy(reader)
        }!!
        // Both date fields are read as String even though the table declares them DATETIME. The !!
        // fails construction if either is absent.
        val creationDate = readCustomType<String>(RESPONSE_FIELDS[6] as ResponseField.CustomTypeField)!!
        val lastUpdatedBy = readObject<LastUpdatedBy>(RESPONSE_FIELDS[7]) { reader ->
          LastUpdatedBy(reader)
        }!!
        val lastUpdateDate = readCustomType<String>(RESPONSE_FIELDS[8] as ResponseField.CustomTypeField)!!
        RoleToSyncFragment(
            __typename = __typename,
            id = id,
            name = name,
            description = description,
            privileges = privileges,
            createdBy = createdBy,
            creationDate = creationDate,
            lastUpdatedBy = lastUpdatedBy,
            lastUpdateDate = lastUpdateDate
        )
      }
    }
  }
}
