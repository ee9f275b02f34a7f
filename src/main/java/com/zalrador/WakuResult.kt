package com.zalrador

// What the JNI bridge answers: the library's error flag and message, or the node handle.
class WakuResult(val error: Boolean, val message: String)

class WakuPtr(val error: Boolean, val ptr: Long, val errorMessage: String)
