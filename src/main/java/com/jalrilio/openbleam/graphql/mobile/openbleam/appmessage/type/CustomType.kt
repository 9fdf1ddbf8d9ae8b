/*
 * Declares the custom GraphQL scalars used by the app message input types, each as an Apollo
 * ScalarType that pairs a schema type name with the class carrying its values. The constants store
 * both strings through the constructor and return them unchanged from className() and typeName().
 * AppMessageContext passes NXRN, DATETIME, UBCODE and JSON to writeCustom, and SystemInfoData
 * passes LANGUAGE, so renaming or removing those constants breaks their marshallers.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.appmessage.type

import com.apollographql.apollo.api.ScalarType

/**
 * className is the fully qualified class a value must have, and typeName is the scalar's exact
 * schema name; both are protected and read only inside the constant bodies.
 */
enum class CustomType constructor(protected val className: String, protected val typeName:
String) : ScalarType {

  CURIE("kotlin.String", "CURIE") {
    override fun className(): String {
        return this.className
    }

    override fun typeName(): String {
        return this.typeName
    }
  },

  CURRENCY("kotlin.Any", "Currency") {
    override fun className(): String {
        return this.className
    }

    override fun typeName(): String {
        return this.typeName
    }
  },

  /**
   * DATETIME is a plain string here, so a datetime is passed in whatever text form the caller
   * builds; nothing in this enum parses or checks it.
   */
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

  /**
   * JSON is the one scalar carried as a Gson JsonElement; AppMessageContext writes its context
   * field under it, so that value stays a JSON tree rather than becoming text.
   */
  JSON("com.google.gson.JsonElement", "JSON") {
    override fun className(): String {
        return this.className
    }

    override fun typeName(): String {
        return this.typeName
    }
  },

  /**
   * JSONPATH, like CURRENCY, declares kotlin.Any, so its values have no fixed Kotlin type and
   * callers must check or cast them.
   */
  JSONPATH("kotlin.Any", "JSONPath") {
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
   * NXRN shares java.net.URI with URI; AppMessageContext writes applicationId and userId under
   * NXRN, so those fields are typed as URI objects, not strings.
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

  /**
   * UBCODE is a plain string; AppMessageContext writes its ubcode field under it.
   */
  UBCODE("kotlin.String", "Ubcode") {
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
