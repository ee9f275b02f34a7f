/* Stand-in header of the Logos Delivery library: the calls that the JNI bridge makes. */
#include <stddef.h>
#define RET_OK 0
#define RET_ERR 1
typedef void (*FFICallBack)(int ret, const char *msg, size_t len, void *userData);
#define CB FFICallBack cb, void *userData
void waku_setup(void);
void *waku_new(const char *configJson, CB);
int waku_start(void *ctx, CB);
int waku_stop(void *ctx, CB);
int waku_destroy(void *ctx, CB);
int waku_version(void *ctx, CB);
int waku_listen_addresses(void *ctx, CB);
int waku_connect(void *ctx, const char *peerMultiAddr, unsigned timeoutMs, CB);
int waku_relay_subscribe(void *ctx, const char *topic, CB);
int waku_relay_unsubscribe(void *ctx, const char *topic, CB);
int waku_relay_publish(void *ctx, const char *topic, const char *msgJson, unsigned timeoutMs, CB);
int waku_send(void *ctx, const char *messageJson, CB);
void waku_set_event_callback(void *ctx, CB);
