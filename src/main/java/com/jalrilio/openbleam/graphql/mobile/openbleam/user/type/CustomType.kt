/*
 * Lists custom GraphQL scalars as ScalarType constants, each pairing the scalar's schema name from
 * typeName with the fully qualified class name its values are given by className. Every constant
 * overrides both methods and holds no other state.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.user.type

import com.apollographql.apollo.api.ScalarType

/**
 * An enum containing all the custom scalar types that can be used by graphql
 */
public enum class CustomType : ScalarType {
  CURIE {
    override fun typeName(): String = "CURIE"

    override fun className(): String = "kotlin.String"
  },
  COUNTRY {
    // typeName keeps the schema's spelling, which can differ in case from the constant, as Country
    // here against COUNTRY.
    override fun typeName(): String = "Country"

    override fun className(): String = "kotlin.String"
  },
  CURRENCY {
    override fun typeName(): String = "Currency"

    // Unlike most constants here, CURRENCY names kotlin.Any rather than a concrete class; JSONPATH
    // does the same.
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

    // JSON is the one constant naming a Gson class, com.google.gson.JsonElement.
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

    // LONG is the only constant mapped to kotlin.Long.
    override fun className(): String = "kotlin.Long"
  },
  MIME {
    override fun typeName(): String = "Mime"

    override fun className(): String = "kotlin.String"
  },
  NXRN {
    override fun typeName(): String = "NXRN"

    // NXRN and URI both map to java.net.URI, so their values share one class.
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

    // UUID maps to kotlin.String, not java.util.UUID.
    override fun className(): String = "kotlin.String"
  },
  UBCODE {
    override fun typeName(): String = "Ubcode"

    override fun className(): String = "kotlin.String"
  };
}
