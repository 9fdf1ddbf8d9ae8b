/*
 * Converts UUIDs and BSON ObjectIds to compact URL-safe Base64 strings without padding or line
 * breaks, and back again. A UUID is written as its two 64-bit halves, big-endian, into 16 bytes,
 * which gives 22 characters. A 12-byte ObjectId gives 16 characters. Encoding and decoding share
 * the same flags and byte order, so the values round-trip.
 */
package com.jalrilio.openbleam.services.offline.util

import android.util.Base64
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID
import org.bson.types.ObjectId

private const val BASE64_FLAGS = Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING
private val BYTE_ORDER = ByteOrder.BIG_ENDIAN

fun String.toUUID(): UUID {
    val buffer = ByteBuffer.wrap(toBytes()).order(BYTE_ORDER)
    // Reads two longs in order, most significant half first. Input that decodes to fewer than 16
    // bytes throws BufferUnderflowException.
    return UUID(buffer.long, buffer.long)
}

fun String.toObjectID() = ObjectId(toBytes())

fun String.toBytes(): ByteArray = Base64.decode(this, BASE64_FLAGS)

fun ObjectId.toResourceID(): String = Base64.encodeToString(toByteArray(), BASE64_FLAGS)

fun UUID.toResourceID(): String = Base64.encodeToString(ByteBuffer.wrap(ByteArray(16)).order(BYTE_ORDER)
        .putLong(mostSignificantBits)
        .putLong(leastSignificantBits).array(),
        BASE64_FLAGS)

fun main() {
    println("Hello")
    val str = UUID.fromString("00000000-0000-0000-0000-000000000000").toResourceID()
    println(str)
}
