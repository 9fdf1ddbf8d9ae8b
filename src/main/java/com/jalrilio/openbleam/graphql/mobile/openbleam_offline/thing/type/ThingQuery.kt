package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.thing.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter

/**
 * A query to filter, sort and paginate Things.
 *
 * @param page - OPTIONAL
 * How the Things returned should be paginated.
 * @param filter - OPTIONAL
 * Which Things to return based on characteristics.
 * @param sort - OPTIONAL
 * In which order to sort the Things returned.
 */
class ThingQuery(
    val page: Input<Pagination?> = Input.absent(),
    val filter: Input<ThingFilter?> = Input.absent(),
    val sort: Input<List<ThingSort>?> = Input.absent()
) : InputType {
    override fun marshaller(): InputFieldMarshaller =
            InputFieldMarshaller { writer ->
                if (page.defined) {
                    // Nested inputs write themselves through their own marshallers. A page defined
                    // as null writes a null object instead of omitting the field.
                    writer.writeObject("page", page.value?.marshaller())
                }
                if (filter.defined) {
                    writer.writeObject("filter", filter.value?.marshaller())
                }
                if (sort.defined) {
                    // A sort defined as null writes null, and an empty list writes an empty array.
                    // Items are written in list order.
                    writer.writeList("sort", sort.value?.let { value ->
                        InputFieldWriter.ListWriter { listItemWriter ->
                            value.forEach { listItemWriter.writeObject(it.marshaller()) }
                        }
                    })
                }
            }

    /**
     * Lists compare element by element, so the same sorts in a different order make a different
     * query.
     */
    override fun equals(other: Any?): Boolean = if (this === other) {
        true
    } else {
        other is ThingQuery &&
                this.page == other.page &&
                this.filter == other.filter &&
                this.sort == other.sort
    }

    override fun hashCode(): Int {
        var result = page.hashCode()
        result = 31 * result + filter.hashCode()
        result = 31 * result + sort.hashCode()
        return result
    }

    override fun toString(): String =
            "ThingQuery(page=$page, filter=$filter, sort=$sort)"
}
