/*
 * Bridge call results: an error flag plus either text or a native pointer.
 */
package com.zalrador

// What the JNI bridge answers.
class WakuResult(val error: Boolean, val message: String)

class WakuPtr(val error: Boolean, val ptr: Long, val errorMessage: String)
