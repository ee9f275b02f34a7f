package com.zalrador

// The JNI bridge's answers: the library's error flag and message, or the new node's handle.
class WakuResult(val error: Boolean, val message: String)

class WakuPtr(val error: Boolean, val ptr: Long, val errorMessage: String)
