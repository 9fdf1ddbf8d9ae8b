/*
 * Maps each custom GraphQL scalar used by the offline Thing queries to the class that holds its
 * values, through Apollo's ScalarType interface. Each constant returns the scalar's schema name
 * from typeName() and a fully qualified class name from className(). Apollo keys its custom type
 * adapters by these constants when it writes variables or reads responses. Input types such as
 * MetadataFilter and MetadataSort pass LANGUAGE to writeCustom for their language field.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.thing.type

import com.apollographql.apollo.api.ScalarType

/**
 * This defines the custom scalars and their mappings between GraphQL and Kotlin.
 */
enum class CustomType : ScalarType {
    /**
     * The typeName string must match the schema's scalar name exactly, including case, such as
     * "DateTime" for DATETIME; the constant name is only the Kotlin identifier.
     */
    CURIE {
        override fun typeName(): String = "CURIE"
        override fun className(): String = "kotlin.String"
    },

    /**
     * CURRENCY and JSONPATH declare kotlin.Any, so their values reach callers untyped and must be
     * cast before use.
     */
    CURRENCY {
        override fun typeName(): String = "Currency"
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

    /**
     * JSON values are held as Gson JsonElement trees rather than strings, so the adapter for this
     * scalar must produce Gson objects.
     */
    JSON {
        override fun typeName(): String = "JSON"
        override fun className(): String = "com.google.gson.JsonElement"
    },

    JSONPATH {
        override fun typeName(): String = "JSONPath"
        override fun className(): String = "kotlin.Any"
    },

    LABEL {
        override fun typeName(): String = "Label"
        override fun className(): String = "kotlin.String"
    },

    LANGUAGE {
        override fun typeName(): String = "Language"
        override fun className(): String = "kotlin.String"
    },

    /**
     * LONG maps to kotlin.Long, while most other scalars here map to kotlin.String.
     */
    LONG {
        override fun typeName(): String = "Long"
        override fun className(): String = "kotlin.Long"
    },

    MIME {
        override fun typeName(): String = "Mime"
        override fun className(): String = "kotlin.String"
    },

    /**
     * NXRN and URI both map to java.net.URI, so their values must parse as URIs.
     */
    NXRN {
        override fun typeName(): String = "NXRN"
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
    }
}
