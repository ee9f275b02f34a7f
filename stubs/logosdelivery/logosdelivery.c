/* Stand-in for the Logos Delivery library: a node with no network that keeps its port, whether it
 * runs, its peers and relay topics, and hands a message published on a topic it holds back to its
 * event callback. Every call answers at once. */
#define _GNU_SOURCE
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include "logosdelivery.h"

typedef struct {
  long port;
  int running, peers;
  char topics[16][128];
  FFICallBack onEvent;
  void *eventData;
} Node;

static int answer(FFICallBack cb, void *userData, int ret, const char *msg) {
  cb(ret, msg, strlen(msg), userData);
  return ret;
}
#define OK answer(cb, userData, RET_OK, "")
#define ERR(msg) answer(cb, userData, RET_ERR, msg)

static char *topic_slot(Node *n, const char *topic) {
  for (int i = 0; i < 16; i++)
    if (!strcmp(n->topics[i], topic)) return n->topics[i];
  return NULL;
}

void waku_setup(void) {}

void *waku_new(const char *configJson, CB) {
  const char *key = strstr(configJson, "\"tcpPort\"");
  long port = key ? strtol(strchr(key, ':') + 1, NULL, 10) : 0;
  if (port < 1 || port > 65535) return ERR("config needs a tcpPort from 1 to 65535"), NULL;
  Node *n = calloc(1, sizeof(Node));
  n->port = port;
  OK;
  return n;
}

int waku_start(void *ctx, CB) { ((Node *)ctx)->running = 1; return OK; }

int waku_stop(void *ctx, CB) { ((Node *)ctx)->running = 0; return OK; }

int waku_destroy(void *ctx, CB) { free(ctx); return OK; }

int waku_version(void *ctx, CB) { return answer(cb, userData, RET_OK, "0.1.0-stand-in"); }

int waku_listen_addresses(void *ctx, CB) {
  Node *n = ctx;
  char addresses[48] = "[]";
  if (n->running) snprintf(addresses, sizeof addresses, "[\"/ip4/127.0.0.1/tcp/%ld\"]", n->port);
  return answer(cb, userData, RET_OK, addresses);
}

int waku_connect(void *ctx, const char *peerMultiAddr, unsigned timeoutMs, CB) {
  Node *n = ctx;
  const char *p2p = strstr(peerMultiAddr, "/p2p/");
  if (!n->running) return ERR("node is not running");
  if (*peerMultiAddr != '/' || !p2p || !p2p[5]) return ERR("not a peer multiaddress");
  n->peers++;
  return OK;
}

int waku_relay_subscribe(void *ctx, const char *topic, CB) {
  char *slot = topic_slot(ctx, topic) ? NULL : topic_slot(ctx, "");
  if (slot) snprintf(slot, 128, "%s", topic);
  return topic_slot(ctx, topic) ? OK : ERR("cannot hold this topic");
}

int waku_relay_unsubscribe(void *ctx, const char *topic, CB) {
  char *slot = topic_slot(ctx, topic);
  if (!slot) return ERR("not subscribed to this topic");
  *slot = 0;
  return OK;
}

int waku_relay_publish(void *ctx, const char *topic, const char *msgJson, unsigned timeoutMs, CB) {
  Node *n = ctx;
  if (!n->running) return ERR("node is not running");
  if (topic_slot(n, topic) && n->onEvent) {
    char *event;
    if (asprintf(&event, "{\"eventType\":\"message\",\"pubsubTopic\":\"%s\",\"wakuMessage\":%s}", topic, msgJson) < 0) return ERR("out of memory");
    answer(n->onEvent, n->eventData, RET_OK, event);
    free(event);
  }
  return OK;
}

int waku_send(void *ctx, const char *messageJson, CB) {
  Node *n = ctx;
  return n->running && n->peers ? OK : ERR("no connected peer");
}

void waku_set_event_callback(void *ctx, CB) {
  ((Node *)ctx)->onEvent = cb;
  ((Node *)ctx)->eventData = userData;
}
