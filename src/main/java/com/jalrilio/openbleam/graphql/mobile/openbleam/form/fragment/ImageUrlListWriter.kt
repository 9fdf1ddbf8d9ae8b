/*
 * Writes each string of the list unchanged as one item, in list order; a null list writes nothing,
 * mirroring ImageUrlListItemReader.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseWriter

internal object ImageUrlListWriter : Function2<List<String>?, ResponseWriter.ListItemWriter,
        Unit> {
    public override
            operator fun invoke(list: List<String>?, listItemWriter: ResponseWriter.ListItemWriter) {
        list?.forEach { listItemWriter.writeString(it) }
    }
}
