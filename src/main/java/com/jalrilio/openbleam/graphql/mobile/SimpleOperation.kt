/*
 * Default members for Apollo operations whose data type is also the parsed result. Every parse
 * overload funnels into the one that takes a BufferedSource and adapters, and that overload hands
 * the operation itself to SimpleOperationResponseParser. The forms without adapters use
 * ScalarTypeAdapters.DEFAULT.
 */
package com.jalrilio.openbleam.graphql.mobile

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * The parse and composeRequestBody members that Apollo generates into every operation whose data
 * is its own result, shared here by the operation classes.
 */
interface SimpleOperation<D : Operation.Data> : Operation<D, D, Operation.Variables> {
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<D> =
        SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    /**
     * Copies the bytes into an okio Buffer so the source-based overload can parse them.
     */
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<D> =
        parse(Buffer().write(byteString), scalarTypeAdapters)

    override fun parse(source: BufferedSource): Response<D> = parse(source, ScalarTypeAdapters.DEFAULT)

    override fun parse(byteString: ByteString): Response<D> = parse(byteString, ScalarTypeAdapters.DEFAULT)

    /**
     * The two flags are Apollo's autoPersistQueries and withQueryDocument: no persisted-query
     * mode, and the full query document goes in the body.
     */
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
        composeRequestBody(false, true, scalarTypeAdapters)

    override fun composeRequestBody(): ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)
}
