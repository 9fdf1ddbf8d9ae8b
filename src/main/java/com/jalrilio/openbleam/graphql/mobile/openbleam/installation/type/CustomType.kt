/*
 * Lists the custom scalars of the installation schema for Apollo's ScalarType contract. Each
 * constant pairs the schema name returned by typeName with the fully qualified class, returned by
 * className, that values of that scalar map to. Most map to kotlin.String. NXRN and URI map to
 * java.net.URI, LONG maps to kotlin.Long and CURRENCY maps to kotlin.Any.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.installation.type

import com.apollographql.apollo.api.ScalarType

enum class CustomType : ScalarType {
  CURIE {
    override fun typeName(): String = "CURIE"

    override fun className(): String = "kotlin.String"
  },

  CURRENCY {
    override fun typeName(): String = "Currency"

    // With kotlin.Any as its class, a Currency value gets no concrete Kotlin type.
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

    override fun className(): String = "kotlin.Long"
  },

  MIME {
    override fun typeName(): String = "Mime"

    override fun className(): String = "kotlin.String"
  },

  /**
   * InstallationFragment reads and writes its id field through this constant, which is why that id
   * is typed as java.net.URI.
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

  /**
   * The schema name URI and the class java.net.URI are separate strings, so renaming the constant
   * changes neither.
   */
  URI {
    override fun typeName(): String = "URI"

    override fun className(): String = "java.net.URI"
  },

  UUID {
    override fun typeName(): String = "UUID"

    override fun className(): String = "kotlin.String"
  },

  VERSION {
    override fun typeName(): String = "Version"

    override fun className(): String = "kotlin.String"
  }
}
