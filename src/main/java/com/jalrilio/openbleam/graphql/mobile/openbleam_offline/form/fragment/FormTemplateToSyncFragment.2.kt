package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.type.CustomType
import java.net.URI

data class FormTemplateToSyncFragment(
	val __typename: String,
	val id: URI,
	val name: String,
	val title: List<Title>,
	val workspace: Workspace,
	val revision: Int,
	val components: List<Component>,
	val labels: List<String>,
	val createdBy: CreatedBy,
	val creationDate: String,
	val lastUpdatedBy: LastUpdatedBy,
	val lastUpdateDate: String
) {
	/**
	 * Each write uses the RESPONSE_FIELDS entry at the same index, so reordering the array or
	 * these writes breaks the pairing.
	 */
	fun marshaller(): ResponseFieldMarshaller {
		return ResponseFieldMarshaller {
			it.writeString(RESPONSE_FIELDS[0], __typename)
			// These casts at indices 1, 9 and 11 only work while those entries are built with
			// forCustomType; otherwise they throw ClassCastException.
			it.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
			it.writeString(RESPONSE_FIELDS[2], name)
			// If a list is null, its writer lambda writes no items.
			it.writeList(RESPONSE_FIELDS[3], title) { value, listItemWriter -> value?.forEach { value -> listItemWriter.writeObject(value.marshaller()) } }
			it.writeObject(RESPONSE_FIELDS[4], workspace.marshaller())
			it.writeInt(RESPONSE_FIELDS[5], revision)
			it.writeList(RESPONSE_FIELDS[6], components) { value, listItemWriter -> value?.forEach { value -> listItemWriter.writeObject(value.marshaller()) } }
			it.writeList(RESPONSE_FIELDS[7], labels) { value, listItemWriter -> value?.forEach { value -> listItemWriter.writeString(value) } }
			it.writeObject(RESPONSE_FIELDS[8], createdBy.marshaller())
			it.writeCustom(RESPONSE_FIELDS[9] as ResponseField.CustomTypeField, creationDate)
			it.writeObject(RESPONSE_FIELDS[10], lastUpdatedBy.marshaller())
			it.writeCustom(RESPONSE_FIELDS[11] as ResponseField.CustomTypeField, lastUpdateDate)
		}
	}

	data class Workspace(
		val __typename: String,
		val nodeId: URI
	) {
		fun marshaller(): ResponseFieldMarshaller {
			return ResponseFieldMarshaller {
				it.writeString(RESPONSE_FIELDS[0], __typename)
				it.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, nodeId)
			}
		}

		companion object {
			private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
				ResponseField.forString("__typename", "__typename", null, false, null),
				ResponseField.forCustomType("nodeId", "nodeId", null, false, CustomType.NXRN, null)
			)

			operator fun invoke(reader: ResponseReader): Workspace {
				return Workspace(
					__typename = reader.readString(RESPONSE_FIELDS[0])!!,
					nodeId = reader.readCustomType<URI>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
				)
			}
		}
	}

	data class Title(
		val __typename: String,
		val fragments: Fragments
	) {
		fun marshaller(): ResponseFieldMarshaller {
			return ResponseFieldMarshaller {
				it.writeString(RESPONSE_FIELDS[0], __typename)
				// The fragment fields go into the same writer as __typename, so they come out flat
				// beside it, mirroring how they are read.
				fragments.marshaller().marshal(it)
			}
		}

		data class Fragments(
			val i18NStringFragment: I18NStringFragment
		) {
			fun marshaller(): ResponseFieldMarshaller {
				return ResponseFieldMarshaller { writer -> this@Fragments.i18NStringFragment.let { writer.writeFragment(it.marshaller()) } }
			}

			companion object {
				private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
					ResponseField.forFragment("__typename", "__typename", null)
				)

				operator fun invoke(reader: ResponseReader): Fragments {
					return Fragments(
						i18NStringFragment = reader.readFragment<I18NStringFragment>(RESPONSE_FIELDS[0]) { reader -> I18NStringFragment(reader) }!!
					)
				}
			}
		}

		companion object {
			/**
			 * Both entries are the same __typename field; only index 0 is read here, because
			 * Fragments reads its own array from the same reader.
			 */
			private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
				ResponseField.forString("__typename", "__typename", null, false, null),
				ResponseField.forString("__typename", "__typename", null, false, null)
			)

			/**
			 * Fragments.invoke gets the same reader as this Title, so the I18NStringFragment
			 * fields are read from this object itself, not from a nested one.
			 */
			operator fun invoke(reader: ResponseReader): Title {
				return Title(
					__typename = reader.readString(RESPONSE_FIELDS[0])!!,
					fragments = Fragments.invoke(reader)
				)
			}
		}
	}

	companion object {
		/**
		 * The fourth argument is false on every field, marking it as not optional; the readers'
		 * `!!` turns a missing or null value into a NullPointerException.
		 */
		private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
			ResponseField.forString("__typename", "__typename", null, false, null),
			ResponseField.forCustomType("id", "id", null, false, CustomType.NXRN, null),
			ResponseField.forString("name", "name", null, false, null),
			ResponseField.forList("title", "title", null, false, null),
			ResponseField.forObject("workspace", "workspace", null, false, null),
			ResponseField.forInt("revision", "revision", null, false, null),
			ResponseField.forList("components", "components", null, false, null),
			ResponseField.forList("labels", "labels", null, false, null),
			ResponseField.forObject("createdBy", "createdBy", null, false, null),
			ResponseField.forCustomType("creationDate", "creationDate", null, false, CustomType.DATETIME, null),
			ResponseField.forObject("lastUpdatedBy", "lastUpdatedBy", null, false, null),
			ResponseField.forCustomType("lastUpdateDate", "lastUpdateDate", null, false, CustomType.DATETIME, null)
		)

		/**
		 * This text must select the same fields as RESPONSE_FIELDS. It spreads I18NStringFragment,
		 * so that fragment's definition must be sent in the same document.
		 */
		private const val FRAGMENT_DEFINITION: String = "fragment FormTemplateToSyncFragment on FormTemplate {\n  __typename\n  id\n  name\n  title {\n    __typename\n    ...I18NStringFragment\n  }\n  workspace {\n    __typename\n    nodeId\n  }\n  revision\n  components {\n    __typename\n    type\n    label {\n      __typename\n      ...I18NStringFragment\n    }\n    order\n    ... on Image {\n      urls\n    }\n    ... on Editable {\n      __typename\n      mandatory\n      readOnly\n      name\n      ... on InputText {\n        inputTextType\n      }\n      ... on InputNumeric {\n        min\n        max\n        step\n      }\n      ... on SelectPicker {\n        options: options {\n          __typename\n          label {\n            __typename\n            ...I18NStringFragment\n          }\n          value\n        }\n      }\n      ... on CompositePickers {\n        combinations {\n          __typename\n          value\n          combination\n        }\n        pickers {\n          __typename\n          label {\n            __typename\n            ...I18NStringFragment\n          }\n          options {\n            __typename\n            label {\n              __typename\n              ...I18NStringFragment\n            }\n            value\n          }\n        }\n        value\n      }\n      ... on DatePicker {\n        datePickerType\n      }\n      ... on ImagePicker {\n        sources\n        maxImages\n      }\n      ... on Barcode {\n        barcodeTypes\n      }\n      ... on StringArrayEditableValue {\n        values\n      }\n      ... on StringEditableValue {\n        stringValue: value\n      }\n      ... on BoolEditableValue {\n        boolValue: value\n      }\n      ... on FloatEditableValue {\n        floatValue: value\n      }\n    }\n  }\n  labels\n  createdBy {\n    __typename\n    nodeId\n  }\n  creationDate\n  lastUpdatedBy {\n    __typename\n    nodeId\n  }\n  lastUpdateDate\n}"
	}
}
