/*
 * Runs the same checks on the integer, long and double Gson adapters. A JSON string "" or "null"
 * reads as zero, a plain number 7 reads as 7, and a non-numeric string such as "seven" fails with
 * JsonSyntaxException.
 */
package com.jalvera.webview.json.adapter

import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class NumberAdaptersTest {
    @Test
    fun emptyAndNullReadAsZeroAndNonNumbersFail() {
        // Int::class.java and the others are Java's primitive classes, so each adapter is
        // registered for, and read as, the primitive type.
        val adapters = listOf(Int::class.java to IntegerAdapter(), Long::class.java to LongAdapter(), Double::class.java to DoubleAdapter())
        for ((type, adapter) in adapters) {
            val gson = GsonBuilder().registerTypeAdapter(type, adapter).create()
            assertEquals(0.0, (gson.fromJson("\"\"", type) as Number).toDouble(), 0.0)
            // This is the quoted string "null", not JSON null.
            assertEquals(0.0, (gson.fromJson("\"null\"", type) as Number).toDouble(), 0.0)
            assertEquals(7.0, (gson.fromJson("7", type) as Number).toDouble(), 0.0)
            assertThrows(JsonSyntaxException::class.java) { gson.fromJson("\"seven\"", type) }
        }
    }
}
