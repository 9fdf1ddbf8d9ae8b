/*
 * Reads one list element as a plain string with no conversion, mirroring ImageUrlListWriter, which
 * writes the strings unchanged.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object ImageUrlListItemReader : Function1<ResponseReader.ListItemReader, String> {
    public override operator fun invoke(reader: ResponseReader.ListItemReader): String =
            reader.readString()
}
