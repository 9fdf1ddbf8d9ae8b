/*
 * Input object that orders results by a metadata key, optionally in one language, in the given
 * direction.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.thing.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

data class MetadataSort(
	val key: String,
	val language: Input<String>,
	val direction: SortDirection
) : InputType {
	override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
		writer.writeString("key", key)
		if (language.defined) {
			writer.writeCustom("language", CustomType.LANGUAGE, language.value)
		}   
		// The direction is sent as its raw string, so ASC becomes "ASC" and the UNKNOWN__ fallback
		// would be sent as "UNKNOWN__".
		writer.writeString("direction", direction.rawValue)
	}
}
