/*
 * Maps each custom GraphQL scalar in the schema to the class that carries its values, by
 * implementing Apollo's ScalarType. Each constant passes two strings to the shared constructor:
 * the Kotlin-side class name and the schema-side type name. Its body overrides className() and
 * typeName() to return those stored strings unchanged, so a constant's whole meaning lies in its
 * two constructor arguments.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.application.type

import com.apollographql.apollo.api.ScalarType

/**
 * className is the fully qualified class a value of this scalar must have, and typeName is the
 * scalar's name exactly as spelled in the schema, case included (for example "DateTime" for
 * DATETIME); both are protected, so only the constant bodies below read them.
 */
enum class CustomType constructor(protected val className: String, protected val typeName:
String) : ScalarType {

  /**
   * Every constant except CURRENCY, LONG, NXRN and URI declares kotlin.String, so values of those
   * scalars are passed as plain text and nothing in this enum parses or checks them.
   */
  CURIE("kotlin.String", "CURIE") {
    override fun className(): String {
        return this.className
    }

    override fun typeName(): String {
        return this.typeName
    }
  },

  /**
   * CURRENCY declares kotlin.Any, so its values carry no fixed Kotlin type and callers must check
   * or cast them before use.
   */
  CURRENCY("kotlin.Any", "Currency") {
    override fun className(): String {
        return this.className
    }

    override fun typeName(): String {
        return this.typeName
    }
  },

  DATETIME("kotlin.String", "DateTime") {
    override fun className(): String {
        return this.className
    }

    override fun typeName(): String {
        return this.typeName
    }
  },

  DURATION("kotlin.String", "Duration") {
    override fun className(): String {
        return this.className
    }

    override fun typeName(): String {
        return this.typeName
    }
  },

  EMAIL("kotlin.String", "Email") {
    override fun className(): String {
        return this.className
    }

    override fun typeName(): String {
        return this.typeName
    }
  },

  ID("kotlin.String", "ID") {
    override fun className(): String {
        return this.className
    }

    override fun typeName(): String {
        return this.typeName
    }
  },

  LABEL("kotlin.String", "Label") {
    override fun className(): String {
        return this.className
    }

    override fun typeName(): String {
        return this.typeName
    }
  },

  LANGUAGE("kotlin.String", "Language") {
    override fun className(): String {
        return this.className
    }

    override fun typeName(): String {
        return this.typeName
    }
  },

  /**
   * LONG is the only numeric mapping here, so the schema's Long scalar is carried as a 64-bit
   * integer rather than as a string.
   */
  LONG("kotlin.Long", "Long") {
    override fun className(): String {
        return this.className
    }

    override fun typeName(): String {
        return this.typeName
    }
  },

  MIME("kotlin.String", "Mime") {
    override fun className(): String {
        return this.className
    }

    override fun typeName(): String {
        return this.typeName
    }
  },

  /**
   * NXRN and URI both map to java.net.URI, so two distinct schema scalars share one Kotlin class;
   * only typeName tells them apart.
   */
  NXRN("java.net.URI", "NXRN") {
    override fun className(): String {
        return this.className
    }

    override fun typeName(): String {
        return this.typeName
    }
  },

  OPAQUE("kotlin.String", "Opaque") {
    override fun className(): String {
        return this.className
    }

    override fun typeName(): String {
        return this.typeName
    }
  },

  TOKEN("kotlin.String", "Token") {
    override fun className(): String {
        return this.className
    }

    override fun typeName(): String {
        return this.typeName
    }
  },

  URI("java.net.URI", "URI") {
    override fun className(): String {
        return this.className
    }

    override fun typeName(): String {
        return this.typeName
    }
  },

  UUID("kotlin.String", "UUID") {
    override fun className(): String {
        return this.className
    }

    override fun typeName(): String {
        return this.typeName
    }
  },

  UBCODE("kotlin.String", "Ubcode") {
    override fun className(): String {
        return this.className
    }

    override fun typeName(): String {
        return this.typeName
    }
  },

  VERSION("kotlin.String", "Version") {
    override fun className(): String {
        return this.className
    }

    override fun typeName(): String {
        return this.typeName
    }
  },
  /**
   * The semicolon closes the constant list; the enum declares no further members.
   */
  ;
}
