/*
 * Defines a GraphQL mutation for the Apollo client that registers a device installation. The four
 * constructor values become operation variables, and composeRequestBody sends them with the
 * minified query document. Responses are parsed from the top down: responseFieldMapper builds
 * Data, Data reads RegisterInstallation, that reads Installation, and Installation reads its
 * __typename and then Fragments from the same reader. Each nested class has a marshaller that
 * writes the same fields back, using indexes into its own private RESPONSE_FIELDS array that must
 * match the reads. Only the top-level registerInstallation may be null; nested values are
 * unwrapped with !!, so a missing one throws.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.installation

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.jalrilio.openbleam.graphql.mobile.SimpleOperation
import com.jalrilio.openbleam.graphql.mobile.openbleam.installation.fragment.InstallationFragment
import com.jalrilio.openbleam.graphql.mobile.openbleam.installation.type.CustomType
import com.jalrilio.openbleam.graphql.mobile.openbleam.installation.type.NotificationTokenType
import java.net.URI
import okio.ByteString

/**
 * Equality and hash combine all four constructor values, so two mutations built from the same
 * inputs compare equal. tokenType and token are Input wrappers so a caller can leave them out of
 * the request rather than send a value.
 */
class RegisterInstallationMutation(
        val deviceId: String,
        val applicationId: URI,
        val tokenType: Input<NotificationTokenType>,
        val token: Input<String>
) : Mutation<RegisterInstallationMutation.Data, RegisterInstallationMutation.Data, Operation.Variables>, SimpleOperation<RegisterInstallationMutation.Data> {
    /**
     * The installation object under registerInstallation; __typename is read as a plain field and
     * its other selected data lives in fragments.
     */
    class Installation(
            val __typename: String,
            val fragments: Fragments
    ) {
        /**
         * Holds the InstallationFragment that is parsed from the same reader as the enclosing
         * Installation, not from a child object.
         */
        class Fragments(
                val installationFragment: InstallationFragment
        ) {
            /**
             * Uses writeFragment so that InstallationFragment's own marshaller decides which
             * fields are written.
             */
            fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
                writer.writeFragment(installationFragment.marshaller())
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other is Fragments) {
                    if (this.installationFragment != other.installationFragment) return false
                    return true
                }
                return false
            }

            override fun hashCode(): Int = installationFragment.hashCode()

            override fun toString(): String = 
                "Fragments(" +
                    "installationFragment=$installationFragment" +
                ")"

            companion object {
                /**
                 * The only entry; invoke reads the fragment through index 0.
                 */
                private val RESPONSE_FIELDS = arrayOf(
                        ResponseField.forFragment("__typename", "__typename", null)
                )

                operator fun invoke(reader: ResponseReader): Fragments {
                    // The !! turns a null fragment result into a NullPointerException instead of a
                    // Fragments with no data.
                    val installationFragment = reader.readFragment<InstallationFragment>(RESPONSE_FIELDS[0]) { reader ->
                        InstallationFragment(reader)
                    }!!
                    return Fragments(
                            installationFragment = installationFragment
                    )
                }
            }
        }

        /**
         * Writes __typename through index 0 and then lets the fragment write into the same writer,
         * so the fields land in one flat object rather than a nested one.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            fragments.marshaller().marshal(writer)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other is Installation) {
                if (this.__typename != other.__typename) return false
                if (this.fragments != other.fragments) return false
                return true
            }
            return false
        }

        /**
         * Combines both fields with the usual 31 multiplier, matching the fields that equals
         * compares.
         */
        override fun hashCode(): Int {
            var result = __typename.hashCode()
            result = 31 * result + (fragments.hashCode())
            return result
        }

        override fun toString(): String = 
            "Installation(" +
                "__typename=$__typename, " +
                "fragments=$fragments" +
            ")"

        companion object {
            private val RESPONSE_FIELDS = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forString("__typename", "__typename", null, false, null)
            )

            /**
             * Reads __typename first and then hands the same reader to Fragments, so the
             * fragment's fields are taken from this object.
             */
            operator fun invoke(reader: ResponseReader): Installation {
                return Installation(
                        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                        fragments = Fragments(reader)
                )
            }
        }
    }

    /**
     * The payload of the mutation field, wrapping the registered installation.
     */
    class RegisterInstallation(
            val __typename: String,
            val installation: Installation
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            // Writes the installation as a nested object, using Installation's marshaller for its
            // contents.
            writer.writeObject(RESPONSE_FIELDS[1], installation.marshaller())
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other is RegisterInstallation) {
                if (this.__typename != other.__typename) return false
                if (this.installation != other.installation) return false
                return true
            }
            return false
        }

        override fun hashCode(): Int {
            var result = __typename.hashCode()
            result = 31 * result + (installation.hashCode())
            return result
        }

        override fun toString(): String = 
            "RegisterInstallation(" +
                "__typename=$__typename, " +
                "installation=$installation" +
            ")"

        companion object {
            /**
             * Both fields are marked non-optional (the false argument), which matches the !!
             * unwrapping in invoke.
             */
            private val RESPONSE_FIELDS = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forObject("installation", "installation", null, false, null)
            )

            /**
             * Throws if either __typename or installation is missing from the response.
             */
            operator fun invoke(reader: ResponseReader): RegisterInstallation {
                return RegisterInstallation(
                        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                        installation = reader.readObject<Installation>(RESPONSE_FIELDS[1]) { reader ->
                          Installation(reader)
                        }!!
                )
            }
        }
    }

    /**
     * The root of the response; registerInstallation is nullable because its field is declared
     * optional.
     */
    class Data(
            val registerInstallation: RegisterInstallation?
    ) : Operation.Data {
        /**
         * When registerInstallation is null, the marshaller passed is null and the field is
         * written as null.
         */
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeObject(RESPONSE_FIELDS[0], registerInstallation?.marshaller())
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other is Data) {
                if (this.registerInstallation != other.registerInstallation) return false
                return true
            }
            return false
        }

        /**
         * Kotlin's hashCode on a nullable value gives 0 for null, so Data(null) hashes to 0.
         */
        override fun hashCode(): Int = registerInstallation.hashCode()

        override fun toString(): String = 
            "Data(" +
                "registerInstallation=$registerInstallation" +
            ")"

        companion object {
            /**
             * The argument map mirrors the input object in QUERY_DOCUMENT. Each entry is a
             * Variable reference to a key in valueMap, so the input's type argument is filled from
             * the variable named tokenType. The true argument marks the field optional.
             */
            private val RESPONSE_FIELDS = arrayOf(
                    ResponseField.forObject("registerInstallation", "registerInstallation", mapOf<String, Any>(
                      "input" to mapOf<String, Any>(
                        "deviceId" to mapOf<String, Any>(
                          "kind" to "Variable",
                          "variableName" to "deviceId"
                        ),
                        "applicationId" to mapOf<String, Any>(
                          "kind" to "Variable",
                          "variableName" to "applicationId"
                        ),
                        "type" to mapOf<String, Any>(
                          "kind" to "Variable",
                          "variableName" to "tokenType"
                        ),
                        "token" to mapOf<String, Any>(
                          "kind" to "Variable",
                          "variableName" to "token"
                        )
                      )
                    ), true, null)
            )

            /**
             * No !! here: a null or missing registerInstallation produces Data(null) instead of
             * failing.
             */
            operator fun invoke(reader: ResponseReader): Data {
                return Data(
                        registerInstallation = reader.readObject<RegisterInstallation>(RESPONSE_FIELDS[0]) { reader ->
                          RegisterInstallation(reader)
                        }
                )
            }
        }
    }


    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        // deviceId and applicationId are always present. A tokenType or token Input that is
        // defined but holds null puts a null entry in the map, while an undefined Input leaves its
        // key out. For example, with only token defined, as null, the map is {deviceId,
        // applicationId, token=null}.
        override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
          put("deviceId", deviceId)
          put("applicationId", applicationId)
          if (tokenType.defined) {
            put("tokenType", tokenType.value)
          }
          if (token.defined) {
            put("token", token.value)
          }
        }

        // Writes the variables JSON in the same order and with the same defined-checks as
        // valueMap.
        override fun marshaller(): InputFieldMarshaller {
          return InputFieldMarshaller { writer ->
            writer.writeString("deviceId", deviceId)
            // applicationId and token go through the custom scalar adapters for CustomType.NXRN
            // and CustomType.TOKEN, not through plain string writing.
            writer.writeCustom("applicationId", CustomType.NXRN, applicationId)
            if (tokenType.defined) {
              // The enum is sent by its rawValue; a defined but null tokenType is written as an
              // explicit null.
              writer.writeString("tokenType", if (tokenType.value != null) tokenType.value!!.rawValue else null)
            }
            if (token.defined) {
              writer.writeCustom("token", CustomType.TOKEN, token.value)
            }
          }
        }
    }

    override fun variables(): Operation.Variables = variables

    /**
     * The entry point for parsing a response; everything nested is read through Data's invoke.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { reader ->
      Data(reader)
    }

    /**
     * The raw and wrapped data types are both Data, so no conversion is needed.
     */
    override fun wrapData(data: Data?): Data? = data

    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun name(): OperationName = OPERATION_NAME

    /**
     * A constant identifier for this operation, which the request composer can send when automatic
     * persisted queries are requested.
     */
    override fun operationId(): String = "f34d0be841a5fb0109fdbb355f1f051f14deb2ca04be2e8d434b269616bd7604"

    /**
     * withQueryDocument controls whether QUERY_DOCUMENT goes into the body; the variables always
     * come from variables().
     */
    override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): ByteString = OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other is RegisterInstallationMutation) {
        if (this.deviceId != other.deviceId) return false
        if (this.applicationId != other.applicationId) return false
        if (this.tokenType != other.tokenType) return false
        if (this.token != other.token) return false
        return true
      }
      return false
    }

    override fun hashCode(): Int {
      var result = deviceId.hashCode()
      result = 31 * result + applicationId.hashCode()
      result = 31 * result + tokenType.hashCode()
      result = 31 * result + token.hashCode()
      return result
    }

    override fun toString(): String = 
        "RegisterInstallationMutation(" +
            "deviceId=$deviceId, " +
            "applicationId=$applicationId, " +
            "tokenType=$tokenType, " +
            "token=$token" +
        ")"

    companion object {
      /**
       * Must match the operation name declared in QUERY_DOCUMENT.
       */
      private val OPERATION_NAME: OperationName = object : OperationName {
        override fun name(): String = "RegisterInstallation"
      }

      /**
       * Whitespace is removed once, when the class loads. The fragment definition must be part of
       * the document because the selection spreads InstallationFragment. The $-variable names must
       * match the keys in valueMap and the variableName entries in Data's RESPONSE_FIELDS.
       */
      private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          "mutation RegisterInstallation(\$deviceId: String!, \$applicationId: NXRN!, \$tokenType: NotificationTokenType, \$token: Token) {\n" +
              "  registerInstallation(input: {deviceId: \$deviceId, applicationId: \$applicationId, type: \$tokenType, token: \$token}) {\n" +
              "    __typename\n" +
              "    installation {\n" +
              "      __typename\n" +
              "      ...InstallationFragment\n" +
              "    }\n" +
              "  }\n" +
              "}\n" +
              "fragment InstallationFragment on Installation {\n" +
              "  __typename\n" +
              "  id\n" +
              "}"
      )
    }
}
