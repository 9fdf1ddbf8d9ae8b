/*
 * Fetches a single user by id for syncing, as an Apollo GraphQL query. The constructor id is
 * exposed through variables and written as the NXRN custom scalar when composeRequestBody builds
 * the request, together with the minified query document or the operation id. On response,
 * responseFieldMapper hands the reader to Data, which reads the nullable user object. User then
 * reads __typename and passes the same reader to Fragments, which parses the object into a
 * UserToSyncFragment. Two queries are equal exactly when their ids are equal.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.user

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import com.jalrilio.openbleam.graphql.mobile.SimpleOperation
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.user.fragment.UserToSyncFragment
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.user.type.CustomType
import java.net.URI
import okio.ByteString

class GetUserToSyncQuery(
    val id: URI
) : Query<GetUserToSyncQuery.Data, GetUserToSyncQuery.Data, Operation.Variables>, SimpleOperation<GetUserToSyncQuery.Data> {
    /**
     * Transient excludes this anonymous object from Java serialization; both of its methods read
     * id from the enclosing query each time they are called.
     */
    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        override fun valueMap(): Map<String, Any?> {
            val result = mutableMapOf<String, Any?>()
            // The key id must match the $id variable in QUERY_DOCUMENT and the variableName in the
            // argument map of Data's user field.
            result["id"] = id
            return result
        }

        override fun marshaller(): InputFieldMarshaller {
            // Writes id through the NXRN custom type, so the ScalarTypeAdapters given to
            // composeRequestBody need an adapter for that type to turn the URI into JSON.
            return InputFieldMarshaller { writer ->
                writer.writeCustom("id", CustomType.NXRN, id)
            }
        }
    }

    /**
     * Fixed string identifying this operation; with automatic persisted queries it can be sent in
     * place of the full document.
     */
    override fun operationId(): String = "3d10a0f1f0fff116ff88d1c3e28ef4cdc574d255f2319e5191137ed62c4461af"

    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun variables(): Operation.Variables = variables

    override fun name(): OperationName = OPERATION_NAME

    /**
     * Parsing starts here: the reader positioned at the response data goes to Data.invoke, which
     * builds the result tree from the top down.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper {
        Data.invoke(it)
    }

    /**
     * Data is both the response type and the wrapped type, so it is returned unchanged, null
     * included.
     */
    override fun wrapData(data: Data?): Data? = data

    /**
     * Delegates to the library composer, which reads operationId, queryDocument, name and
     * variables from this object; the two flags choose whether the id, the document or both go
     * into the body.
     */
    override fun composeRequestBody(
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString = OperationRequestBodyComposer.compose(
        operation = this,
        autoPersistQueries = autoPersistQueries,
        withQueryDocument = withQueryDocument,
        scalarTypeAdapters = scalarTypeAdapters
    )

    /**
     * Equality uses only id, and hashCode matches it, so two queries for the same id compare equal
     * and hash alike, for example as map keys.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other !is GetUserToSyncQuery) {
            return false
        } else {
            if (this.id == other.id) {
                return true
            } else {
                return false
            }
        }
    }

    override fun hashCode(): Int {
        return this.id.hashCode()
    }

    override fun toString(): String {
        return "GetUserToSyncQuery(id=$id)"
    }

    /**
     * Root of the response; user is null when the server returns no user for the id.
     */
    class Data(
        val user: User?
    ) : Operation.Data {
        /**
         * Writes the user back under the same response field it was read from; a null user is
         * written as null.
         */
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeObject(RESPONSE_FIELDS[0], user?.marshaller())
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || other !is Data) {
                return false
            } else {
                if (this.user == other.user) {
                    return true
                } else {
                    return false
                }
            }
        }

        override fun hashCode(): Int {
            return this.user?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "Data(user=$user)"
        }

        companion object {
            /**
             * Single field user, whose id argument takes its value from the operation variable id
             * rather than from a literal; the true flag marks the field optional, matching the
             * nullable user property.
             */
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forObject(
                    "user",
                    "user", mapOf(
                        "id" to mapOf(
                            "kind" to "Variable",
                            "variableName" to "id"
                        )
                    ), true, null
                )
            )

            /**
             * readObject invokes the lambda only when the user object is present; a null field
             * yields a null user.
             */
            operator fun invoke(reader: ResponseReader): GetUserToSyncQuery.Data = Data(
                user = reader.readObject<User>(
                    RESPONSE_FIELDS[0]
                ) { reader ->
                    User.invoke(reader)
                }
            )
        }
    }

    /**
     * A user object whose data fields live in the fragment, while __typename is kept here so it
     * can be written back alongside the fragment.
     */
    class User(
        val __typename: String,
        val fragments: Fragments
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            // Fragment fields are written into the same writer after __typename, so they end up
            // flat in the user object rather than nested under a key.
            fragments.marshaller().marshal(writer)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || other !is User) {
                return false
            } else {
                if (this.__typename == other.__typename && this.fragments == other.fragments) {
                    return true
                } else {
                    return false
                }
            }
        }

        /**
         * Combines the two hashes with multiplier 31; for example, a typename hash of 2 and a
         * fragments hash of 5 give 2*31+5 = 67.
         */
        override fun hashCode(): Int {
            var result = this.__typename.hashCode()
            result = result * 31 + this.fragments.hashCode()
            return result
        }

        override fun toString(): String {
            return "User(__typename=$__typename, fragments=$fragments)"
        }

        /**
         * Typed holder for the UserToSyncFragment spread in the user selection.
         */
        class Fragments(
            val userToSyncFragment: UserToSyncFragment
        ) {
            fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
                writer.writeFragment(userToSyncFragment.marshaller())
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other == null || other !is Fragments) {
                    return false
                } else {
                    if (this.userToSyncFragment == other.userToSyncFragment) {
                        return true
                    } else {
                        return false
                    }
                }
            }

            override fun hashCode(): Int {
                return this.userToSyncFragment.hashCode()
            }

            override fun toString(): String {
                return "Fragments(userToSyncFragment=$userToSyncFragment)"
            }

            companion object {
                /**
                 * The fragment field is keyed on __typename and has no type conditions.
                 */
                private val RESPONSE_FIELDS = arrayOf(
                    ResponseField.forFragment("__typename", "__typename", null)
                )

                /**
                 * The not-null assertion throws a NullPointerException if the reader yields no
                 * fragment; the fragment reads its fields from the same reader User was given.
                 */
                operator fun invoke(reader: ResponseReader): GetUserToSyncQuery.User.Fragments = Fragments(
                    userToSyncFragment = reader.readFragment<UserToSyncFragment>(
                        RESPONSE_FIELDS[0]
                    ) { reader ->
                        UserToSyncFragment.invoke(reader)
                    }!!
                )
            }
        }

        companion object {
            /**
             * Only index 0 is read, as the non-null __typename string.
             */
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("__typename", "__typename", null, false, null)
            )

            /**
             * __typename is read first and must be present, otherwise the assertion throws;
             * Fragments then parses the remaining fields from the same reader.
             */
            operator fun invoke(reader: ResponseReader): GetUserToSyncQuery.User = User(
                __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                fragments = Fragments.invoke(reader)
            )
        }
    }

    companion object {
        /**
         * trimMargin strips the leading bars and indentation, then the minifier collapses
         * whitespace to shrink the request. Every fragment reached from UserToSyncFragment,
         * directly or through RoleToSyncFragment, is defined in the same document, since GraphQL
         * rejects a spread of a fragment that is not defined in the request.
         */
        private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
            """
          |query GetUserToSync(${'$'}id: NXRN!) {
          |  user(id: ${'$'}id) {
          |    __typename
          |    ... UserToSyncFragment
          |  }
          |}
          |fragment UserToSyncFragment on User {
          |  __typename
          |  id
          |  externalId
          |  firstName
          |  lastName
          |  email
          |  phone
          |  country
          |  preferences {
          |    __typename
          |    language
          |  }
          |  organization {
          |    __typename
          |    id
          |  }
          |  workspaceRoles {
          |    __typename
          |    workspace {
          |      __typename
          |      ... WorkspaceToSyncFragment
          |    }
          |    roles {
          |      __typename
          |      ... WorkspaceRoleToSyncFragment
          |    }
          |  }
          |  roles {
          |    __typename
          |    ... OrganizationRoleToSyncFragment
          |  }
          |  disabled
          |  verified
          |  emailVerificationStatus
          |  bleam {
          |    __typename
          |    ubcode
          |  }
          |  labels
          |  additionalProperties {
          |    __typename
          |    edges {
          |      __typename
          |      nodeId
          |    }
          |  }
          |  createdBy {
          |    __typename
          |    nodeId
          |  }
          |  creationDate
          |  lastUpdatedBy {
          |    __typename
          |    nodeId
          |  }
          |  lastUpdateDate
          |  lastPasswordChangedBy {
          |    __typename
          |    nodeId
          |  }
          |  lastPasswordChangeDate
          |  lastVerificationEmailSentDate
          |  lastEmailVerificationDate
          |}
          |fragment OrganizationRoleToSyncFragment on OrganizationRole {
          |  __typename
          |  ... RoleToSyncFragment
          |}
          |fragment RoleToSyncFragment on Role {
          |  __typename
          |  id
          |  name
          |  description
          |  privileges {
          |    __typename
          |    privileges {
          |      __typename
          |      ... PrivilegeToSyncFragment
          |    }
          |    mask
          |  }
          |  createdBy {
          |    __typename
          |    nodeId
          |  }
          |  creationDate
          |  lastUpdatedBy {
          |    __typename
          |    nodeId
          |  }
          |  lastUpdateDate
          |}
          |fragment PrivilegeToSyncFragment on Privilege {
          |  __typename
          |  id
          |  ordinal
          |  name
          |}
          |fragment WorkspaceToSyncFragment on Workspace {
          |  __typename
          |  id
          |  name
          |  createdBy {
          |    __typename
          |    nodeId
          |  }
          |  creationDate
          |  lastUpdatedBy {
          |    __typename
          |    nodeId
          |  }
          |  lastUpdateDate
          |}
          |fragment WorkspaceRoleToSyncFragment on WorkspaceRole {
          |  __typename
          |  ... RoleToSyncFragment
          |  weight
          |}
          """.trimMargin()
        )

        /**
         * The name returned here matches the operation name GetUserToSync declared in
         * QUERY_DOCUMENT.
         */
        private val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "GetUserToSync"
        }
    }
}
