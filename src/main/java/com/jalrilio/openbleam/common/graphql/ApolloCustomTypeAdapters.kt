/*
 * Provides Apollo custom scalar adapters. NXRN maps scalar values to java.net.URI and back as
 * GraphQL strings. JSON turns decoded scalar values into Gson trees and encodes a tree back as a
 * string-keyed map.
 */
package com.jalrilio.openbleam.common.graphql

import com.apollographql.apollo.api.CustomTypeAdapter
import com.apollographql.apollo.api.CustomTypeValue
import com.apollographql.apollo.exception.ApolloParseException
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.net.URI

object ApolloCustomTypeAdapters {

    private val sJsonParser = JsonParser()

    private val gson = Gson()

    /**
     * A TypeToken keeps the generic Map type that erasure would otherwise lose at runtime.
     */
    private val jsonMapType: Type = object : TypeToken<Map<String, Any>>() {}.type

    fun NXRN(): CustomTypeAdapter<URI> {
        return object : CustomTypeAdapter<URI> {
            override fun decode(value: CustomTypeValue<*>): URI {
                // Concatenation stringifies any value, so a null becomes "null". URI.create throws
                // IllegalArgumentException on invalid syntax.
                return URI.create("" + value.value)
            }

            override fun encode(value: URI): CustomTypeValue<*> {
                return CustomTypeValue.GraphQLString(value.toString())
            }
        }
    }

    fun JSON(): CustomTypeAdapter<JsonElement> {
        return object : CustomTypeAdapter<JsonElement> {
            override fun decode(value: CustomTypeValue<*>): JsonElement {
                try {
                    // toJsonTree serializes the already-parsed value, such as a map, list or
                    // primitive, into a Gson tree.
                    return gson.toJsonTree(value.value)
                } catch (e: JsonSyntaxException) {
                    throw ApolloParseException(e.message, e)
                }

            }

            override fun encode(value: JsonElement): CustomTypeValue<*> {
                // The tree must be a JSON object to fit the map type. Gson reads untyped numbers
                // as Double, so {"n":1} encodes as n→1.0.
                val map = gson.fromJson<Map<String, Any>>(value, jsonMapType)
                return CustomTypeValue.GraphQLJsonObject(map)
            }
        }
    }
}
