/*
 * Declares the custom GraphQL scalars Apollo must map. Each constant pairs the schema scalar name
 * returned by typeName with the fully qualified class name returned by className, which is the
 * type that values of that scalar map to. typeName has to match the schema spelling exactly,
 * including case such as DateTime or JSONPath.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.type

import com.apollographql.apollo.api.ScalarType

enum class CustomType : ScalarType {
  CURIE {
    override fun typeName(): String = "CURIE"

    override fun className(): String = "kotlin.String"
  },
  CURRENCY {
    override fun typeName(): String = "Currency"

    // Currency has no narrower mapped class, so its values are typed as kotlin.Any.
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

    // JSON values map to a Gson JsonElement, so code reading this scalar works with Gson trees
    // rather than strings.
    override fun className(): String = "com.google.gson.JsonElement"
  },
  JSONPATH {
    override fun typeName(): String = "JSONPath"

    // JSONPath is typed as kotlin.Any, while Label, Language and most of the other scalars here
    // are kotlin.String.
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
  LONG {
    override fun typeName(): String = "Long"

    override fun className(): String = "kotlin.Long"
  },
  MIME {
    override fun typeName(): String = "Mime"

    override fun className(): String = "kotlin.String"
  },
  NXRN {
    override fun typeName(): String = "NXRN"

    // NXRN and URI both map to java.net.URI, while CURIE and UUID stay plain strings.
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
