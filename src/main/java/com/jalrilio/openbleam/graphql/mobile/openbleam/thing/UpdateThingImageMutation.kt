/*
 * Builds a GraphQL mutation that sets an image attribute on a thing, identified by an id, and
 * turns the server's reply into typed objects. The variables object exposes the constructor
 * arguments twice: once as a map and once as a marshaller. Both leave out either optional input
 * when it is undefined. composeRequestBody passes this operation, including its minified query
 * document, to OperationRequestBodyComposer. Replies are parsed from Data down to UpdateThingImage
 * and then Image, and each level reads through its own RESPONSE_FIELDS array; the marshallers
 * write the same path back out, so every array index must stay matched to the field order declared
 * beside it.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.thing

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
import com.apollographql.apollo.api.internal.ResponseWriter
import com.jalrilio.openbleam.graphql.mobile.SimpleOperation
import com.jalrilio.openbleam.graphql.mobile.openbleam.thing.type.CustomType
import okio.ByteString
import java.net.URI

class UpdateThingImageMutation(
	val id: URI,
	val imageAttributeKey: Input<String>,
	val value: Input<String>
) : Mutation<UpdateThingImageMutation.Data, UpdateThingImageMutation.Data, Operation.Variables>, SimpleOperation<UpdateThingImageMutation.Data> {

	@Transient
	private val variables: Operation.Variables = object : Operation.Variables() {

		// id is always written, but the other two keys appear only when their Input is defined. An
		// Input that is defined but holds null therefore yields a key mapped to null, while an
		// undefined one yields no key at all.
		override fun valueMap(): Map<String, Any?> {
			val result = mutableMapOf<String, Any?>()
			result["id"] = this@UpdateThingImageMutation.id
			if (this@UpdateThingImageMutation.imageAttributeKey.defined) {
				result["imageAttributeKey"] = this@UpdateThingImageMutation.imageAttributeKey.value
			}
			if (this@UpdateThingImageMutation.value.defined) {
				result["value"] = this@UpdateThingImageMutation.value.value
			}
			return result
		}

		// Follows the same presence rules as valueMap. id is written through the CustomType.NXRN
		// custom scalar, so the scalar adapters in use need an entry for that type.
		override fun marshaller(): InputFieldMarshaller {
			return InputFieldMarshaller { writer ->
				writer.writeCustom("id", CustomType.NXRN, this@UpdateThingImageMutation.id)
				if (this@UpdateThingImageMutation.imageAttributeKey.defined) {
					writer.writeString("imageAttributeKey", this@UpdateThingImageMutation.imageAttributeKey.value)
				}
				if (this@UpdateThingImageMutation.value.defined) {
					writer.writeString("value", this@UpdateThingImageMutation.value.value)
				}
			}
		}

	}

	override fun responseFieldMapper(): ResponseFieldMapper<Data> {
		// Parsing starts at Data.invoke, which walks down to the nested types.
		return ResponseFieldMapper { responseReader -> Data.invoke(responseReader) }
	}

	override fun queryDocument(): String = QUERY_DOCUMENT

	/**
	 * The raw and wrapped data types are both Data, so the value passes through unchanged.
	 */
	override fun wrapData(data: Data?): Data? = data

	override fun variables(): Operation.Variables = variables

	override fun name(): OperationName = OPERATION_NAME

	override fun composeRequestBody(
		autoPersistQueries: Boolean,
		withQueryDocument: Boolean,
		scalarTypeAdapters: ScalarTypeAdapters
	): ByteString {
		// Builds the request body from this operation's name, variables and query document, with
		// the persisted-query flags decided by the caller.
		return OperationRequestBodyComposer.compose(
			operation = this,
			autoPersistQueries = autoPersistQueries,
			withQueryDocument = withQueryDocument,
			scalarTypeAdapters = scalarTypeAdapters
		)

	}

	/**
	 * Two mutations are equal when their id and both Input values are equal, which is what
	 * hashCode combines.
	 */
	override fun equals(other: Any?): Boolean = this === other || other is UpdateThingImageMutation
			&& this.id == other.id
			&& this.imageAttributeKey == other.imageAttributeKey
			&& this.value == other.value

	override fun hashCode(): Int {
		// Folds the three fields in the same order equals compares them, using the usual
		// multiply-by-31 mixing.
		var result = this.id.hashCode()
		result = 31 * result + this.imageAttributeKey.hashCode()
		result = 31 * result + this.value.hashCode()
		return result
	}

	override fun operationId(): String = "9d0f14d0873339f210779e68c468b45098fb3ed177fa6b62797b8d1db7034490"

	override fun toString(): String =
		"UpdateThingImageMutation(id=${this.id}, imageAttributeKey=${this.imageAttributeKey}, value=${this.value})"

	data class Data(
		val updateThingImage: UpdateThingImage?
	) : Operation.Data {

		/**
		 * Writes null for the field when updateThingImage is absent.
		 */
		override fun marshaller(): ResponseFieldMarshaller {
			return ResponseFieldMarshaller { writer: ResponseWriter ->
				writer.writeObject(
					RESPONSE_FIELDS[0],
					this@Data.updateThingImage?.marshaller()
				)
			}
		}

		companion object {
			/**
			 * The argument map points each input field at the variable of the same name, matching
			 * the input object in the query text. The true flag marks the field as optional.
			 */
			private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
				ResponseField.forObject(
					"updateThingImage",
					"updateThingImage",
					mapOf<String, Any>(
						"input" to mapOf<String, Any>(
							"id" to mapOf<String, Any>("kind" to "Variable", "variableName" to "id"),
							"imageAttributeKey" to mapOf<String, Any>("kind" to "Variable", "variableName" to "imageAttributeKey"),
							"value" to mapOf<String, Any>("kind" to "Variable", "variableName" to "value")
						)
					),
					true,
					null
				)
			)

			/**
			 * readObject returns null for a null field, so updateThingImage can be null.
			 */
			operator fun invoke(reader: ResponseReader): Data {
				return Data(
					updateThingImage = reader.readObject(RESPONSE_FIELDS[0]) { reader ->
						UpdateThingImage(reader)
					}
				)
			}
		}

	}

	data class UpdateThingImage(
		val __typename: String,
		val image: Image
	) {

		fun marshaller(): ResponseFieldMarshaller {
			return ResponseFieldMarshaller { writer: ResponseWriter ->
				writer.writeString(RESPONSE_FIELDS[0], this@UpdateThingImage.__typename)
				writer.writeObject(
					RESPONSE_FIELDS[1],
					this@UpdateThingImage.image.marshaller()
				)
			}
		}

		companion object {
			/**
			 * Both fields are declared non-optional (false), matching the non-null properties
			 * below.
			 */
			private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
				ResponseField.forString("__typename", "__typename", null, false, null),
				ResponseField.forObject("image", "image", null, false, null)
			)

			/**
			 * The !! operators throw if the reply lacks __typename or image despite those fields
			 * being non-optional.
			 */
			operator fun invoke(reader: ResponseReader): UpdateThingImage {
				return UpdateThingImage(
					__typename = reader.readString(RESPONSE_FIELDS[0])!!,
					image = reader.readObject<Image>(RESPONSE_FIELDS[1]) { reader ->
						Image(reader)
					}!!
				)
			}
		}

	}

	data class Image(
		val __typename: String,
		val key: String
	) {

		fun marshaller(): ResponseFieldMarshaller {
			return ResponseFieldMarshaller { writer: ResponseWriter ->
				writer.writeString(RESPONSE_FIELDS[0], this@Image.__typename)
				writer.writeString(RESPONSE_FIELDS[1], this@Image.key)
			}
		}

		companion object {
			private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
				ResponseField.forString("__typename", "__typename", null, false, null),
				ResponseField.forString("key", "key", null, false, null)
			)

			/**
			 * Throws through !! when either string is null in the reply.
			 */
			operator fun invoke(reader: ResponseReader): Image {
				return Image(
					__typename = reader.readString(RESPONSE_FIELDS[0])!!,
					key = reader.readString(RESPONSE_FIELDS[1])!!
				)
			}
		}

	}

	companion object {
		/**
		 * Minified once when the class loads. ${'$'} puts literal dollar signs into the text for
		 * the GraphQL variables, and trimMargin strips the leading | margins.
		 */
		private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
			"""mutation UpdateThingImage(${'$'}id: NXRN!, ${'$'}imageAttributeKey: String, ${'$'}value: String) {
			|  updateThingImage(input: {id: ${'$'}id, imageAttributeKey: ${'$'}imageAttributeKey, value: ${'$'}value}) {
			|    __typename
			|    image {
			|      __typename
			|      key
			|    }
			|  }
			|}""".trimMargin()
		)

		/**
		 * Returns the same name the query document declares for the mutation.
		 */
		private val OPERATION_NAME: OperationName = object : OperationName {
			override fun name(): String = "UpdateThingImage"
		}
	}

}
