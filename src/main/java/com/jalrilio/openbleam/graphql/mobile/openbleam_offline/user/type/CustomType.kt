/*
 * Tells the Apollo GraphQL client how each custom scalar in the user schema maps to a Kotlin or
 * Java type. Every constant implements both ScalarType methods: typeName gives the scalar's name
 * as spelled in the schema, and className gives the fully qualified class that generated models
 * use for its values. Most scalars become plain kotlin.String. JSON becomes a Gson JsonElement,
 * NXRN and URI become java.net.URI, LONG becomes kotlin.Long, and CURRENCY and JSONPATH fall back
 * to kotlin.Any. Any scalar whose class is not String needs a matching adapter on the client to
 * convert it.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.user.type

import com.apollographql.apollo.api.ScalarType

enum class CustomType : ScalarType {
        CURIE {
            // The typeName must match the schema spelling exactly, so the constant COUNTRY pairs
            // with "Country" and not "COUNTRY".
            override fun typeName(): String = "CURIE"

            override fun className(): String = "kotlin.String"
        },
        COUNTRY {
            override fun typeName(): String = "Country"

            override fun className(): String = "kotlin.String"
        },
        CURRENCY {
            override fun typeName(): String = "Currency"

            // kotlin.Any gives generated code no specific type for Currency values, so callers
            // must cast or inspect whatever the client supplies.
            override fun className(): String = "kotlin.Any"
        },
        DATETIME {
            override fun typeName(): String = "DateTime"

            override fun className(): String = "kotlin.String"
        },
        DURATION {
            override fun typeName(): String = "Duration"

            override fun className(): String = "kotlin.String"
        },
        EMAIL {
            override fun typeName(): String = "Email"

            override fun className(): String = "kotlin.String"
        },
        ID {
            override fun typeName(): String = "ID"

            override fun className(): String = "kotlin.String"
        },
        JSON {
            override fun typeName(): String = "JSON"

            // JSON values stay as a parsed Gson tree rather than a raw string.
            override fun className(): String = "com.google.gson.JsonElement"
        },
        JSONPATH {
            override fun typeName(): String = "JSONPath"

            override fun className(): String = "kotlin.Any"
        },
        JWT {
            override fun typeName(): String = "JWT"

            override fun className(): String = "kotlin.String"
        },
        LABEL {
            override fun typeName(): String = "Label"

            override fun className(): String = "kotlin.String"
        },
        LANGUAGE {
            override fun typeName(): String = "Language"

            override fun className(): String = "kotlin.String"
        },
        LONG {
            override fun typeName(): String = "Long"

            // Long is a custom scalar here, mapped to the Kotlin 64-bit type rather than to a
            // string.
            override fun className(): String = "kotlin.Long"
        },
        MIME {
            override fun typeName(): String = "Mime"

            override fun className(): String = "kotlin.String"
        },
        NXRN {
            override fun typeName(): String = "NXRN"

            // NXRN values are typed as java.net.URI, just like the URI scalar below.
            override fun className(): String = "java.net.URI"
        },
        OPAQUE {
            override fun typeName(): String = "Opaque"

            override fun className(): String = "kotlin.String"
        },
        TOKEN {
            override fun typeName(): String = "Token"

            override fun className(): String = "kotlin.String"
        },
        URI {
            override fun typeName(): String = "URI"

            override fun className(): String = "java.net.URI"
        },
        UUID {
            override fun typeName(): String = "UUID"

            override fun className(): String = "kotlin.String"
        },
        UBCODE {
            override fun typeName(): String = "Ubcode"

            override fun className(): String = "kotlin.String"
        },
}
