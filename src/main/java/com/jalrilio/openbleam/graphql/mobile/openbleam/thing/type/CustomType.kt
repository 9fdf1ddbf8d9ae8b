/*
 * Declares the custom GraphQL scalars the schema uses. Each constant pairs the scalar's schema
 * name from typeName with the class name from className, which Apollo uses as the Kotlin type for
 * values of that scalar. Input types in this package pass these constants to writeCustom, such as
 * LANGUAGE for language fields, so each value goes through the adapter registered for its scalar.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.thing.type

import com.apollographql.apollo.api.ScalarType

enum class CustomType : ScalarType {
	CURIE {
		override fun typeName() = "CURIE"

		override fun className() = "kotlin.String"
	},
	CURRENCY {
		override fun typeName() = "Currency"

		// Mapped to kotlin.Any, so values of this scalar carry no more specific type.
		override fun className() = "kotlin.Any"
	},
	DATETIME {
		override fun typeName() = "DateTime"

		override fun className() = "kotlin.String"
	},
	DURATION {
		override fun typeName() = "Duration"

		override fun className() = "kotlin.String"
	},
	EMAIL {
		override fun typeName() = "Email"

		override fun className() = "kotlin.String"
	},
	ID {
		override fun typeName() = "ID"

		override fun className() = "kotlin.String"
	},
	JSON {
		override fun typeName() = "JSON"

		// JSON values are typed as a Gson JsonElement, not as a string.
		override fun className() = "com.google.gson.JsonElement"
	},
	JSONPATH {
		override fun typeName() = "JSONPath"

		override fun className() = "kotlin.Any"
	},
	LABEL {
		override fun typeName() = "Label"

		override fun className() = "kotlin.String"
	},
	LANGUAGE {
		override fun typeName() = "Language"

		override fun className() = "kotlin.String"
	},
	LONG {
		override fun typeName() = "Long"

		override fun className() = "kotlin.Long"
	},
	MIME {
		override fun typeName() = "Mime"

		override fun className() = "kotlin.String"
	},
	NXRN {
		override fun typeName() = "NXRN"

		override fun className() = "java.net.URI"
	},
	OPAQUE {
		override fun typeName() = "Opaque"

		override fun className() = "kotlin.String"
	},
	TOKEN {
		override fun typeName() = "Token"

		override fun className() = "kotlin.String"
	},
	URI {
		override fun typeName() = "URI"

		override fun className() = "java.net.URI"
	},
	UUID {
		override fun typeName() = "UUID"

		override fun className() = "kotlin.String"
	},
	UBCODE {
		override fun typeName() = "Ubcode"

		override fun className() = "kotlin.String"
	};
}
