/*
 * Converts a GraphQL Attribute fragment between Apollo response readers and writers and a Kotlin
 * data class, with a nested Value class for each localized entry. The companion invoke reads the
 * fields by index into RESPONSE_FIELDS and builds each nested Value through Value.invoke.
 * marshaller writes them back with the same descriptors, so the array order must stay in step with
 * both directions.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.thing.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.thing.type.CustomType

data class AttributeFragment (
	val __typename: String,
	val key: String,
	val value: String?,
	val values: List<Value>
) {
	companion object {
		private val FRAGMENT_DEFINITION: String =
			"fragment AttributeFragment on Attribute {\n" +
					"  __typename\n" +
					"  key\n" +
					"  value\n" +
					"  values {\n" +
					"    __typename\n" +
					"    language\n" +
					"    value\n" +
					"  }\n" +
					"}"

		/**
		 * The fourth argument marks a field as nullable; only value is nullable here, which is why
		 * invoke applies !! to the other three.
		 */
		private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
			ResponseField.forString("__typename", "__typename", null, false, null),
			ResponseField.forString("key", "key", null, false, null),
			ResponseField.forString("value", "value", null, true, null),
			ResponseField.forList("values", "values", null, false, null)
		)

		/**
		 * A missing values list, or any null element in it, throws NullPointerException through
		 * the !! checks instead of producing an empty or partial list.
		 */
		operator fun invoke(reader: ResponseReader): AttributeFragment = AttributeFragment(
			__typename = reader.readString(RESPONSE_FIELDS[0])!!,
			key = reader.readString(RESPONSE_FIELDS[1])!!,
			value = reader.readString(RESPONSE_FIELDS[2]),
			values = reader.readList(RESPONSE_FIELDS[3]) { listItemReader: ResponseReader.ListItemReader ->
				listItemReader.readObject { itemReader: ResponseReader ->
					AttributeFragment.Value.invoke(itemReader)
				}
			}!!.map { it!! }
		)
	}

	fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke {
		it.writeString(RESPONSE_FIELDS[0], __typename)
		it.writeString(RESPONSE_FIELDS[1], key)
		it.writeString(RESPONSE_FIELDS[2], value)
		// The list lambda receives a nullable list; on null it writes no items.
		it.writeList(RESPONSE_FIELDS[3], values) { list: List<AttributeFragment.Value>?, listItemWriter: ResponseWriter.ListItemWriter ->
			list?.forEach { item: AttributeFragment.Value ->
				listItemWriter.writeObject(item.marshaller())
			}
		}
	}

	data class Value (
		val __typename: String,
		val language: String?,
		val value: String
	) {
		companion object {
			/**
			 * language is a custom scalar; the cast to CustomTypeField is needed because the array
			 * is typed as the base ResponseField.
			 */
			private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
				ResponseField.forString("__typename", "__typename", null, false, null),
				ResponseField.forCustomType("language", "language", null, true, CustomType.LANGUAGE, null),
				ResponseField.forString("value", "value", null, false, null)
			)

			operator fun invoke(reader: ResponseReader): Value = Value(
				__typename = reader.readString(RESPONSE_FIELDS[0])!!,
				language = reader.readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField),
				value = reader.readString(RESPONSE_FIELDS[2])!!
			)
		}

		fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke {
			it.writeString(RESPONSE_FIELDS[0], __typename)
			it.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, language)
			it.writeString(RESPONSE_FIELDS[2], value)
		}
	}
}
