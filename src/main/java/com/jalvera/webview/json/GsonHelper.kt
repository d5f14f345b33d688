/*
 * Serializes any non-null value to a JSON string with Gson, using the project's Int, Double and
 * Long adapters for those types. A new builder and Gson instance are made on every call, so
 * nothing is kept between calls.
 */
package com.jalvera.webview.json

import com.jalvera.webview.json.adapter.DoubleAdapter
import com.jalvera.webview.json.adapter.IntegerAdapter
import com.jalvera.webview.json.adapter.LongAdapter
import com.google.gson.GsonBuilder

class GsonHelper {
    companion object {
        fun toJson(obj: Any): String {
            val gsonBuilder = GsonBuilder();
            gsonBuilder.registerTypeAdapter(Int::class.java, IntegerAdapter())
            gsonBuilder.registerTypeAdapter(Int::class.java, IntegerAdapter())
            gsonBuilder.registerTypeAdapter(Double::class.java, DoubleAdapter())
            gsonBuilder.registerTypeAdapter(Double::class.java, DoubleAdapter())
            gsonBuilder.registerTypeAdapter(Long::class.java, LongAdapter())
            gsonBuilder.registerTypeAdapter(Long::class.java, LongAdapter())
            return gsonBuilder.create().toJson(obj)
        }
    }
}
