/*
 * Maps each custom GraphQL scalar in the schema to the Kotlin or Java class that represents it on
 * the client, as ScalarType requires. typeName returns the scalar's name exactly as the schema
 * spells it, and className returns the fully qualified target class as a string. Most constants
 * map to kotlin.String. The exceptions are CURRENCY to kotlin.Any, LONG to kotlin.Long, and NXRN
 * and URI to java.net.URI. MetadataFilter and MetadataSort pass LANGUAGE when they write their
 * language field.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.store.type

import com.apollographql.apollo.api.ScalarType

/**
 * Custom scalar type mapper class
 */
enum class CustomType : ScalarType {
  /**
   * The enum constant name and typeName can differ in case; for example, DATETIME reports
   * "DateTime", and typeName must match the schema spelling exactly.
   */
  CURIE {
    override fun typeName(): String {
      return "CURIE"
    }

    override fun className(): String {
      return "kotlin.String"
    }
  },
  /**
   * This is the only scalar mapped to kotlin.Any, so no specific type is fixed for currency
   * values.
   */
  CURRENCY {
    override fun typeName(): String {
      return "Currency"
    }

    override fun className(): String {
      return "kotlin.Any"
    }
  },
  DATETIME {
    override fun typeName(): String {
      return "DateTime"
    }

    override fun className(): String {
      return "kotlin.String"
    }
  },
  DURATION {
    override fun typeName(): String {
      return "Duration"
    }

    override fun className(): String {
      return "kotlin.String"
    }
  },
  EMAIL {
    override fun typeName(): String {
      return "Email"
    }

    override fun className(): String {
      return "kotlin.String"
    }
  },
  ID {
    override fun typeName(): String {
      return "ID"
    }

    override fun className(): String {
      return "kotlin.String"
    }
  },
  LABEL {
    override fun typeName(): String {
      return "Label"
    }

    override fun className(): String {
      return "kotlin.String"
    }
  },
  LANGUAGE {
    override fun typeName(): String {
      return "Language"
    }

    override fun className(): String {
      return "kotlin.String"
    }
  },
  /**
   * This scalar maps to kotlin.Long rather than a string, giving numeric values on the client.
   */
  LONG {
    override fun typeName(): String {
      return "Long"
    }

    override fun className(): String {
      return "kotlin.Long"
    }
  },
  MIME {
    override fun typeName(): String {
      return "Mime"
    }

    override fun className(): String {
      return "kotlin.String"
    }
  },
  /**
   * NXRN and URI are the two scalars mapped to java.net.URI rather than kotlin.String.
   */
  NXRN {
    override fun typeName(): String {
      return "NXRN"
    }

    override fun className(): String {
      return "java.net.URI"
    }
  },
  OPAQUE {
    override fun typeName(): String {
      return "Opaque"
    }

    override fun className(): String {
      return "kotlin.String"
    }
  },
  TOKEN {
    override fun typeName(): String {
      return "Token"
    }

    override fun className(): String {
      return "kotlin.String"
    }
  },
  URI {
    override fun typeName(): String {
      return "URI"
    }

    override fun className(): String {
      return "java.net.URI"
    }
  },
  UUID {
    override fun typeName(): String {
      return "UUID"
    }

    override fun className(): String {
      return "kotlin.String"
    }
  }
}
