/*
 * Reads one element of a response list as a Label17 object by handing the nested object reader to
 * AsEditableLabelReader, whose result becomes the element.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object AsEditableLabelListItemReader :
        Function1<ResponseReader.ListItemReader, FormTemplateFragment.Label17> {
    public override
            operator fun invoke(reader: ResponseReader.ListItemReader): FormTemplateFragment.Label17 =
            reader.readObject<FormTemplateFragment.Label17>(AsEditableLabelReader::invoke)
}
