/*
 * Converts between React Native bridge collections and JSON text through org.json, and array text
 * that cannot be parsed throws JSONException.
 */
package com.zalrador

import com.facebook.react.bridge.*
import org.json.JSONArray
import org.json.JSONObject

fun ReadableMap.stringifyReadableMap(): String = JSONObject(toHashMap()).toString()

/**
 * For example, ["a","b"] gives a bridge array holding two strings.
 */
fun convertStringToArray(json: String): WritableArray = Arguments.createArray().apply {
    val strings = JSONArray(json)
    for (i in 0 until strings.length()) pushString(strings.getString(i))
}
