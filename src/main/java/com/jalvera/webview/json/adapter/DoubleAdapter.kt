/*
 * Converts Double values to and from JSON for Gson, where serialize wraps the value in a JSON
 * number and deserialize reads an empty or "null" string as 0.0. GsonHelper only calls toJson, so
 * within this code serialize is the side reached.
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

class DoubleAdapter : JsonSerializer<Double>, JsonDeserializer<Double> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Double {
        // An empty or "null" string is read as zero
        try {
            // Objects, arrays and JSON null make asString throw; the catch swallows that and falls
            // through to asDouble.
            if (json.asString == "" || json.asString == "null") {
                return 0.toDouble()
            }
        } catch (ignore: Exception) {
        }

        try {
            // A string such as "2.5" parses to 2.5; "abc" throws NumberFormatException, rethrown
            // as JsonSyntaxException.
            return json.asDouble
        } catch (e: NumberFormatException) {
            throw JsonSyntaxException(e);
        }
    }

    override fun serialize(double: Double?, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        return JsonPrimitive(double!!)
    }
}
