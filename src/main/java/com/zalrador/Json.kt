package com.zalrador

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableArray
import org.json.JSONArray
import org.json.JSONObject

fun ReadableMap.stringifyReadableMap(): String = JSONObject(toHashMap() as Map<*, *>).toString()

fun convertStringToArray(json: String): WritableArray {
    val strings = JSONArray(json)
    val array = Arguments.createArray()
    for (i in 0 until strings.length()) array.pushString(strings.getString(i))
    return array
}
