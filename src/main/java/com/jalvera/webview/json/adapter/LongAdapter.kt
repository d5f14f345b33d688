/*
 * Converts Long values to and from JSON for Gson, where serialize writes the value as a JSON
 * number and deserialize treats an empty or "null" string as 0 before parsing the rest.
 */
package com.jalvera.webview.json.adapter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.JsonSyntaxException
import java.lang.reflect.Type

class LongAdapter : JsonSerializer<Long>, JsonDeserializer<Long> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Long {
        // An empty or "null" string is read as zero
        try {
            // Objects, arrays and JSON null make asString throw; the catch swallows that and
            // parsing goes on with asLong.
            if (json.asString == "" || json.asString == "null") {
                return 0
            }
        } catch (ignore: Exception) {
        }

        try {
            // A string such as "9000000000" gives 9000000000, beyond Int range; "9x" becomes a
            // JsonSyntaxException.
            return json.asLong;
        } catch (e: NumberFormatException) {
            throw JsonSyntaxException(e);
        }
    }

    override fun serialize(l: Long?, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        return JsonPrimitive(l!!)
    }
}
