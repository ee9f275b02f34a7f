/* Stand-in for the Logos Delivery library: a node with no network; a message published on a topic
 * it holds comes back as an event. */
#define _GNU_SOURCE
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include "logosdelivery.h"

typedef struct { long port; int running, peers; char topics[16][128]; FFICallBack onEvent; void *eventData; } Node;
#define N ((Node *)ctx)
static int say(FFICallBack cb, void *userData, int ret, const char *msg) { cb(ret, msg, strlen(msg), userData); return ret; }
#define SAY(ret, msg) say(cb, userData, ret, msg)
#define OK SAY(RET_OK, "")

static char *slot(void *ctx, const char *topic) {
  for (int i = 0; i < 16; i++)
    if (!strcmp(N->topics[i], topic)) return N->topics[i];
  return NULL;
}

void waku_setup(void) {}

void *waku_new(const char *configJson, CB) {
  const char *key = strstr(configJson, "\"tcpPort\"");
  long port = key ? strtol(strchr(key, ':') + 1, NULL, 10) : 0;
  Node *n = port > 0 && port < 65536 ? calloc(1, sizeof(Node)) : NULL;
  if (n) n->port = port;
  SAY(n ? RET_OK : RET_ERR, n ? "" : "no tcpPort from 1 to 65535");
  return n;
}

int waku_start(void *ctx, CB) { N->running = 1; return OK; }
int waku_stop(void *ctx, CB) { N->running = 0; return OK; }
int waku_destroy(void *ctx, CB) { free(ctx); return OK; }
int waku_version(void *ctx, CB) { return SAY(RET_OK, "0.1.0-stand-in"); }

int waku_listen_addresses(void *ctx, CB) {
  char addresses[48] = "[]";
  if (N->running) sprintf(addresses, "[\"/ip4/127.0.0.1/tcp/%ld\"]", N->port);
  return SAY(RET_OK, addresses);
}

int waku_connect(void *ctx, const char *peerMultiAddr, unsigned timeoutMs, CB) {
  const char *id = strstr(peerMultiAddr, "/p2p/");
  if (!N->running || *peerMultiAddr != '/' || !id || !id[5]) return SAY(RET_ERR, "stopped or no peer address");
  N->peers++;
  return OK;
}

int waku_relay_subscribe(void *ctx, const char *topic, CB) {
  char *s = strlen(topic) < 128 ? slot(ctx, topic) ?: slot(ctx, "") : NULL;
  return s ? (strcpy(s, topic), OK) : SAY(RET_ERR, "cannot hold this topic");
}

int waku_relay_unsubscribe(void *ctx, const char *topic, CB) {
  char *s = slot(ctx, topic);
  return s ? (*s = 0, OK) : SAY(RET_ERR, "topic not subscribed");
}

int waku_relay_publish(void *ctx, const char *topic, const char *msgJson, unsigned timeoutMs, CB) {
  char *event;
  if (!N->running) return SAY(RET_ERR, "node not running");
  if (slot(ctx, topic) && N->onEvent &&
      asprintf(&event, "{\"eventType\":\"message\",\"pubsubTopic\":\"%s\",\"wakuMessage\":%s}", topic, msgJson) > 0) {
    say(N->onEvent, N->eventData, RET_OK, event);
    free(event);
  }
  return OK;
}

int waku_send(void *ctx, const char *messageJson, CB) { return N->running && N->peers ? OK : SAY(RET_ERR, "no connected peer"); }

void waku_set_event_callback(void *ctx, CB) { N->onEvent = cb; N->eventData = userData; }
