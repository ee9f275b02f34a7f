/* JNI bridge of LogosMessagingModule: each external fun calls the Logos Delivery library and returns its answer. */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include "logosdelivery.h"

#define FN(type, name, ...) \
  JNIEXPORT type JNICALL Java_com_zalrador_LogosMessagingModule_##name(JNIEnv *env, jobject self, ##__VA_ARGS__)
#define WITH_STR(js, s, call) { \
  const char *s = (*env)->GetStringUTFChars(env, js, NULL); call; (*env)->ReleaseStringUTFChars(env, js, s); }
#define NODE (void *)(size_t)ctx

typedef struct { int ret; char *msg; } Answer;
static JavaVM *vm;
static jclass events; /* EventCallbackManager */

static void on_answer(int ret, const char *msg, size_t len, void *answer) {
  *(Answer *)answer = (Answer){ret, strndup(msg, len)};
}

/* Events may come on a thread of the library's own. */
static void on_event(int ret, const char *msg, size_t len, void *userData) {
  JNIEnv *env;
  int attach = (*vm)->GetEnv(vm, (void **)&env, JNI_VERSION_1_6) == JNI_EDETACHED;
  if (attach && (*vm)->AttachCurrentThread(vm, (void **)&env, NULL)) return;
  char *text = strndup(msg, len);
  jstring json = (*env)->NewStringUTF(env, text);
  (*env)->CallStaticVoidMethod(env, events, (*env)->GetStaticMethodID(env, events, "onEvent", "(Ljava/lang/String;)V"), json);
  (*env)->DeleteLocalRef(env, json);
  free(text);
  if (attach) (*vm)->DetachCurrentThread(vm);
}

static jobject result(JNIEnv *env, Answer a, void **node) {
  jclass c = (*env)->FindClass(env, node ? "com/zalrador/WakuPtr" : "com/zalrador/WakuResult");
  jmethodID init = (*env)->GetMethodID(env, c, "<init>", node ? "(ZJLjava/lang/String;)V" : "(ZLjava/lang/String;)V");
  jstring msg = (*env)->NewStringUTF(env, a.msg ? a.msg : "");
  free(a.msg);
  return node ? (*env)->NewObject(env, c, init, a.ret != RET_OK, (jlong)(size_t)*node, msg)
              : (*env)->NewObject(env, c, init, a.ret != RET_OK, msg);
}

FN(void, wakuSetup) { waku_setup(); }

FN(void, wakuSetEventCallback, jlong ctx) {
  (*env)->GetJavaVM(env, &vm);
  if (!events) events = (*env)->NewGlobalRef(env, (*env)->FindClass(env, "com/zalrador/EventCallbackManager"));
  waku_set_event_callback(NODE, on_event, NULL);
}

FN(jobject, wakuNew, jstring configJson) {
  Answer a = {RET_ERR};
  void *node;
  WITH_STR(configJson, config, node = waku_new(config, on_answer, &a))
  return result(env, a, &node);
}

#define ASK(fn, ...) fn(NODE, ##__VA_ARGS__, on_answer, &a)
#define CALL(name, call, ...) \
  FN(jobject, name, jlong ctx, ##__VA_ARGS__) { Answer a = {RET_ERR}; call; return result(env, a, NULL); }

CALL(wakuStart, ASK(waku_start))
CALL(wakuVersion, ASK(waku_version))
CALL(wakuStop, ASK(waku_stop))
CALL(wakuDestroy, ASK(waku_destroy))
CALL(wakuListenAddresses, ASK(waku_listen_addresses))
CALL(wakuConnect, WITH_STR(peer, p, ASK(waku_connect, p, timeoutMs)), jstring peer, jint timeoutMs)
#define TEXT_CALL(name, fn) CALL(name, WITH_STR(text, t, ASK(fn, t)), jstring text)
TEXT_CALL(wakuRelaySubscribe, waku_relay_subscribe)
TEXT_CALL(wakuRelayUnsubscribe, waku_relay_unsubscribe)
TEXT_CALL(wakuSend, waku_send)
CALL(wakuRelayPublish, WITH_STR(topic, t, WITH_STR(msg, m, ASK(waku_relay_publish, t, m, timeoutMs))),
     jstring topic, jstring msg, jint timeoutMs)
