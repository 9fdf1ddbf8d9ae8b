/*
 * Input object that filters by a metadata key and value, optionally in one language.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.thing.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

data class MetadataFilter(
	val key: String,
	val language: Input<String>,
	val value: String
) : InputType {
	override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
		writer.writeString("key", key)
		// An absent language is left out of the output entirely, while a defined language that
		// holds null is still written, as null.
		if (language.defined) {
			writer.writeCustom("language", CustomType.LANGUAGE, language.value)
		}   
		writer.writeString("value", value)
	}
}
