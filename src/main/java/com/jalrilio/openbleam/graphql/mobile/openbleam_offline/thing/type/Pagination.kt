/*
 * Carries an optional offset and result limit and writes them as a GraphQL input object through
 * marshaller(). Both fields default to absent, so Pagination() with no arguments is valid. equals
 * and hashCode compare the Input wrappers, which also tells an absent field apart from one defined
 * as null.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.thing.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

/**
 * Pagination of the GraphQL query.
 *
 * @param start - OPTIONAL
 * Pagination offset for results.
 * @param count - OPTIONAL
 * Limit for number of results.
 */
class Pagination(
    val start: Input<Int?> = Input.absent(),
    val count: Input<Int?> = Input.absent()
) : InputType {
    override fun marshaller(): InputFieldMarshaller =
            InputFieldMarshaller { writer ->
                if (start.defined) {
                    // Each field is written only when defined, so Pagination() with both fields
                    // absent serializes as an empty object.
                    writer.writeInt("start", start.value)
                }
                if (count.defined) {
                    writer.writeInt("count", count.value)
                }
            }

    override fun equals(other: Any?): Boolean = if (this === other) {
        true
    } else {
        other is Pagination &&
                this.start == other.start &&
                this.count == other.count
    }

    override fun hashCode(): Int {
        // The 31 multiplier makes order matter, so start 0 with count 20 and start 20 with count 0
        // generally hash differently.
        var result = start.hashCode()
        result = 31 * result + count.hashCode()
        return result
    }

    override fun toString(): String =
            "Pagination(start=$start, count=$count)"
}
