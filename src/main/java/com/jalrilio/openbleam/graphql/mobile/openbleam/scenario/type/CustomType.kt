/*
 * Lists the GraphQL custom scalars this client uses. Each enum constant gives Apollo the scalar's
 * schema name through typeName and the Kotlin or Java class its values take through className.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.scenario.type

import com.apollographql.apollo.api.ScalarType

/**
 * Marshallers pass a constant to writeCustom. For example, applicationId goes with NXRN, whose
 * className is java.net.URI, so the value written there is declared as a URI rather than a string.
 */
enum class CustomType : ScalarType {
  CURIE {
    override fun typeName(): String = "CURIE"

    override fun className(): String = "kotlin.String"
  },

  COUNTRY {
    override fun typeName(): String = "Country"

    override fun className(): String = "kotlin.String"
  },

  /**
   * Currency and JSONPath declare kotlin.Any, so no specific class is named for their values.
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
   * JSON values are declared as Gson JsonElement, which is the type the context argument is
   * written with.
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

  LONG {
    override fun typeName(): String = "Long"

    override fun className(): String = "kotlin.Long"
  },

  MIME {
    override fun typeName(): String = "Mime"

    override fun className(): String = "kotlin.String"
  },

  /**
   * NXRN and URI share java.net.URI as their class, though their schema names differ.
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
