/*
 * Maps each custom GraphQL scalar to a client-side class through Apollo's ScalarType. typeName
 * gives the scalar's name in the schema, and className gives the Kotlin or Java class its values
 * are read and written as.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.bleam.type

import com.apollographql.apollo.api.ScalarType

enum class CustomType : ScalarType {
  CURIE {
    override fun typeName(): String = "CURIE"

    override fun className(): String = "kotlin.String"
  },
  CURRENCY {
    override fun typeName(): String = "Currency"

    // Currency maps to kotlin.Any, so values of this scalar carry no specific compile-time type.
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

    // Long is one of the few scalars here that does not map to String.
    override fun className(): String = "kotlin.Long"
  },
  MIME {
    override fun typeName(): String = "Mime"

    override fun className(): String = "kotlin.String"
  },
  NXRN {
    override fun typeName(): String = "NXRN"

    // NXRN and URI both map to java.net.URI, so their values are URI objects, not raw strings.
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
    // UbcodeRangeData writes its first and last fields through this constant.
    override fun typeName(): String = "Ubcode"

    override fun className(): String = "kotlin.String"
  }
}
