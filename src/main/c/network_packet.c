/* JNI side of com.sollerio.controler.network.NetworkPacket: one UDP socket, one TCP client,
 * one TCP server (listener + accepted connection). Timeouts are in milliseconds. */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <errno.h>
#include <fcntl.h>
#include <poll.h>
#include <pthread.h>
#include <time.h>
#include <unistd.h>
#include <arpa/inet.h>
#include <netinet/in.h>
#include <sys/socket.h>

#define FN(name) Java_com_sollerio_controler_network_NetworkPacket_##name

/* state: 0 idle, 1 connected, 2 connecting, -1 failed or closed by peer.
 * A socket is closed only when its last user drops it, so Close can run while Recv polls it. */
typedef struct { int fd; int refs; int state; } sock_t;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static sock_t *udp_sock, *cli_sock, *srv_listen, *srv_conn;

static sock_t *sock_new(int fd, int state)
{
    sock_t *s = malloc(sizeof(*s));
    if (!s) { close(fd); return NULL; }
    s->fd = fd; s->refs = 1; s->state = state;
    return s;
}

static void unref_locked(sock_t *s)
{
    if (--s->refs == 0) { close(s->fd); free(s); }
}

static sock_t *sock_get(sock_t **slot)
{
    sock_t *s;
    pthread_mutex_lock(&lock);
    if ((s = *slot)) s->refs++;
    pthread_mutex_unlock(&lock);
    return s;
}

static void sock_put(sock_t *s)
{
    pthread_mutex_lock(&lock);
    unref_locked(s);
    pthread_mutex_unlock(&lock);
}

/* puts s into slot; the previous socket is shut down (waking any poller) and dropped */
static void sock_set(sock_t **slot, sock_t *s)
{
    sock_t *old;
    pthread_mutex_lock(&lock);
    old = *slot;
    *slot = s;
    if (old) { shutdown(old->fd, SHUT_RDWR); old->state = 0; unref_locked(old); }
    pthread_mutex_unlock(&lock);
}

static int get_state(sock_t *s)
{
    int st;
    pthread_mutex_lock(&lock);
    st = s->state;
    pthread_mutex_unlock(&lock);
    return st;
}

static void set_state(sock_t *s, int st)
{
    pthread_mutex_lock(&lock);
    s->state = st;
    pthread_mutex_unlock(&lock);
}

static jint check_connect(sock_t **slot)
{
    jint r;
    pthread_mutex_lock(&lock);
    r = *slot && (*slot)->state == 1;
    pthread_mutex_unlock(&lock);
    return r;
}

static int wait_fd(int fd, short events, int timeout)
{
    struct pollfd p;
    p.fd = fd; p.events = events; p.revents = 0;
    return poll(&p, 1, timeout < 0 ? 0 : timeout);
}

static long long now_ms(void)
{
    struct timespec t;
    clock_gettime(CLOCK_MONOTONIC, &t);
    return (long long)t.tv_sec * 1000 + t.tv_nsec / 1000000;
}

static void set_nonblock(int fd)
{
    fcntl(fd, F_SETFL, fcntl(fd, F_GETFL) | O_NONBLOCK);
}

static struct sockaddr_in make_addr(uint32_t ip, uint16_t port)
{
    struct sockaddr_in a;
    memset(&a, 0, sizeof(a));
    a.sin_family = AF_INET;
    a.sin_addr.s_addr = htonl(ip);
    a.sin_port = htons(port);
    return a;
}

/* [ip int32 LE][port int16 LE][data], values in host order */
static jbyteArray addr_packet(JNIEnv *env, struct sockaddr_in *a, const char *data, int n)
{
    uint32_t ip = ntohl(a->sin_addr.s_addr);
    uint16_t port = ntohs(a->sin_port);
    jbyte h[6] = { (jbyte)ip, (jbyte)(ip >> 8), (jbyte)(ip >> 16), (jbyte)(ip >> 24),
                   (jbyte)port, (jbyte)(port >> 8) };
    jbyteArray out = (*env)->NewByteArray(env, 6 + n);
    if (!out) return NULL;
    (*env)->SetByteArrayRegion(env, out, 0, 6, h);
    if (n > 0) (*env)->SetByteArrayRegion(env, out, 6, n, (const jbyte *)data);
    return out;
}

/* copies send_buf[0, len) into a new malloc'd buffer */
static char *copy_buf(JNIEnv *env, jbyteArray arr, jint *len)
{
    char *buf;
    if (!arr || *len <= 0) return NULL;
    if (*len > (*env)->GetArrayLength(env, arr)) *len = (*env)->GetArrayLength(env, arr);
    if (!(buf = malloc(*len))) return NULL;
    (*env)->GetByteArrayRegion(env, arr, 0, *len, (jbyte *)buf);
    return buf;
}

static jbyteArray tcp_recv(JNIEnv *env, sock_t **slot, jint need, jint timeout)
{
    jbyteArray out = NULL;
    sock_t *s;
    char *buf;
    ssize_t n;
    if (need <= 0 || !(s = sock_get(slot))) return NULL;
    if (need > 65536) need = 65536;
    if (wait_fd(s->fd, POLLIN, timeout) > 0 && (buf = malloc(need))) {
        n = recv(s->fd, buf, need, MSG_DONTWAIT);
        if (n > 0) {
            out = (*env)->NewByteArray(env, n);
            if (out) (*env)->SetByteArrayRegion(env, out, 0, n, (const jbyte *)buf);
        } else if (n == 0 || (errno != EAGAIN && errno != EWOULDBLOCK && errno != EINTR)) {
            set_state(s, -1);
        }
        free(buf);
    }
    sock_put(s);
    return out;
}

static jint tcp_send(JNIEnv *env, sock_t **slot, jbyteArray arr, jint len, jint timeout)
{
    jint sent = 0;
    long long end = now_ms() + timeout;
    ssize_t n;
    sock_t *s;
    char *buf = copy_buf(env, arr, &len);
    if (!buf) return 0;
    if (!(s = sock_get(slot))) { free(buf); return -1; }
    while (sent < len) {
        n = send(s->fd, buf + sent, len - sent, MSG_NOSIGNAL | MSG_DONTWAIT);
        if (n > 0) { sent += n; continue; }
        if (n < 0 && errno != EAGAIN && errno != EWOULDBLOCK && errno != EINTR) { set_state(s, -1); break; }
        if (end - now_ms() <= 0) break;
        wait_fd(s->fd, POLLOUT, (int)(end - now_ms()));
    }
    sock_put(s);
    free(buf);
    return sent;
}

/* ---- UDP ---- */

JNIEXPORT void JNICALL FN(UdpInit)(JNIEnv *env, jclass cls, jbyteArray wlan_name, jshort recv_port)
{
    int on = 1, fd;
    struct sockaddr_in a = make_addr(INADDR_ANY, (uint16_t)recv_port);
    sock_set(&udp_sock, NULL);
    if ((fd = socket(AF_INET, SOCK_DGRAM, 0)) < 0) return;
    setsockopt(fd, SOL_SOCKET, SO_REUSEADDR, &on, sizeof(on));
    setsockopt(fd, SOL_SOCKET, SO_BROADCAST, &on, sizeof(on));
    if (bind(fd, (struct sockaddr *)&a, sizeof(a)) < 0) { close(fd); return; }
    sock_set(&udp_sock, sock_new(fd, 1));
}

JNIEXPORT void JNICALL FN(UdpClose)(JNIEnv *env, jclass cls)
{
    sock_set(&udp_sock, NULL);
}

JNIEXPORT jbyteArray JNICALL FN(UdpRecvPacket)(JNIEnv *env, jclass cls, jint timeout)
{
    char buf[1472];
    struct sockaddr_in a;
    socklen_t alen = sizeof(a);
    jbyteArray out = NULL;
    ssize_t n;
    sock_t *s = sock_get(&udp_sock);
    if (!s) return NULL;
    memset(&a, 0, sizeof(a));
    if (wait_fd(s->fd, POLLIN, timeout) > 0) {
        n = recvfrom(s->fd, buf, sizeof(buf), MSG_DONTWAIT, (struct sockaddr *)&a, &alen);
        if (n > 0) out = addr_packet(env, &a, buf, n);
    }
    sock_put(s);
    return out;
}

JNIEXPORT jint JNICALL FN(UdpSendPacket)(JNIEnv *env, jclass cls, jbyteArray send_buf, jint send_len,
                                         jint server_ip, jshort server_port, jint timeout)
{
    struct sockaddr_in a = make_addr((uint32_t)server_ip, (uint16_t)server_port);
    const char *bc = getenv("NETWORK_PACKET_BROADCAST_ADDR");
    jint ok = 0;
    sock_t *s;
    char *buf;
    if ((uint32_t)server_ip == 0xFFFFFFFFu && bc && *bc && inet_pton(AF_INET, bc, &a.sin_addr) != 1)
        return 0;
    if (!(buf = copy_buf(env, send_buf, &send_len))) return 0;
    if ((s = sock_get(&udp_sock))) {
        if (wait_fd(s->fd, POLLOUT, timeout) > 0)
            ok = sendto(s->fd, buf, send_len, MSG_DONTWAIT, (struct sockaddr *)&a, sizeof(a)) == send_len;
        sock_put(s);
    }
    free(buf);
    return ok;
}

/* ---- TCP client ---- */

JNIEXPORT jint JNICALL FN(TcpClientInit)(JNIEnv *env, jclass cls, jbyteArray host, jshort server_port)
{
    sock_t *s;
    int fd = socket(AF_INET, SOCK_STREAM, 0);
    if (fd < 0) return -1;
    set_nonblock(fd);
    if (!(s = sock_new(fd, 0))) return -1;
    sock_set(&cli_sock, s);
    return 0;
}

JNIEXPORT jint JNICALL FN(TcpClientConnect)(JNIEnv *env, jclass cls, jint server_ip, jshort server_port)
{
    struct sockaddr_in a = make_addr((uint32_t)server_ip, (uint16_t)server_port);
    int st;
    sock_t *s = sock_get(&cli_sock);
    if (!s) return -1;
    if (connect(s->fd, (struct sockaddr *)&a, sizeof(a)) == 0) st = 1;
    else st = errno == EINPROGRESS ? 2 : -1;
    set_state(s, st);
    sock_put(s);
    return st > 0 ? 0 : -1;
}

JNIEXPORT jint JNICALL FN(TcpClientWaitConnect)(JNIEnv *env, jclass cls, jint timeout)
{
    int st, err = 0;
    socklen_t len = sizeof(err);
    sock_t *s = sock_get(&cli_sock);
    if (!s) return -1;
    st = get_state(s);
    if (st == 2 && wait_fd(s->fd, POLLOUT, timeout) > 0) {
        if (getsockopt(s->fd, SOL_SOCKET, SO_ERROR, &err, &len) < 0) err = errno;
        st = err ? -1 : 1;
        set_state(s, st);
    }
    sock_put(s);
    return st == 1 ? 1 : st == 2 ? 0 : -1;
}

JNIEXPORT void JNICALL FN(TcpClientClose)(JNIEnv *env, jclass cls)
{
    sock_set(&cli_sock, NULL);
}

JNIEXPORT jbyteArray JNICALL FN(TcpClientRecv)(JNIEnv *env, jclass cls, jint need_size, jint timeout)
{
    return tcp_recv(env, &cli_sock, need_size, timeout);
}

JNIEXPORT jint JNICALL FN(TcpClientSend)(JNIEnv *env, jclass cls, jbyteArray send_buf, jint send_len, jint timeout)
{
    return tcp_send(env, &cli_sock, send_buf, send_len, timeout);
}

JNIEXPORT jint JNICALL FN(TcpClientCheckConnect)(JNIEnv *env, jclass cls)
{
    return check_connect(&cli_sock);
}

/* ---- TCP server ---- */

/* max_connect carries the last port of the range */
JNIEXPORT jint JNICALL FN(TcpServerInit)(JNIEnv *env, jclass cls, jbyteArray host, jshort server_port, jshort max_connect)
{
    int port, fd, on = 1;
    struct sockaddr_in a;
    sock_set(&srv_conn, NULL);
    sock_set(&srv_listen, NULL);
    for (port = (uint16_t)server_port; port <= (uint16_t)max_connect; port++) {
        if ((fd = socket(AF_INET, SOCK_STREAM, 0)) < 0) return -1;
        setsockopt(fd, SOL_SOCKET, SO_REUSEADDR, &on, sizeof(on));
        a = make_addr(INADDR_ANY, (uint16_t)port);
        if (bind(fd, (struct sockaddr *)&a, sizeof(a)) == 0 && listen(fd, 1) == 0) {
            set_nonblock(fd);
            sock_set(&srv_listen, sock_new(fd, 0));
            return port;
        }
        close(fd);
    }
    return -1;
}

JNIEXPORT jbyteArray JNICALL FN(TcpServerAccept)(JNIEnv *env, jclass cls, jint timeout)
{
    struct sockaddr_in a;
    socklen_t alen = sizeof(a);
    jbyteArray out = NULL;
    sock_t *c, *old = NULL;
    int fd;
    sock_t *s = sock_get(&srv_listen);
    if (!s) return NULL;
    memset(&a, 0, sizeof(a));
    if (wait_fd(s->fd, POLLIN, timeout) > 0 && (fd = accept(s->fd, (struct sockaddr *)&a, &alen)) >= 0) {
        set_nonblock(fd);
        if ((c = sock_new(fd, 1))) {
            pthread_mutex_lock(&lock);
            if (srv_listen == s) { old = srv_conn; srv_conn = c; }
            else old = c;   /* closed meanwhile: drop the new connection */
            pthread_mutex_unlock(&lock);
            if (old != c) out = addr_packet(env, &a, NULL, 0);
            if (old) { shutdown(old->fd, SHUT_RDWR); sock_put(old); }
        }
    }
    sock_put(s);
    return out;
}

JNIEXPORT void JNICALL FN(TcpServerClose)(JNIEnv *env, jclass cls)
{
    sock_set(&srv_conn, NULL);
    sock_set(&srv_listen, NULL);
}

JNIEXPORT jbyteArray JNICALL FN(TcpServerRecv)(JNIEnv *env, jclass cls, jint need_size, jint timeout)
{
    return tcp_recv(env, &srv_conn, need_size, timeout);
}

JNIEXPORT jint JNICALL FN(TcpServerSend)(JNIEnv *env, jclass cls, jbyteArray send_buf, jint send_len, jint timeout)
{
    return tcp_send(env, &srv_conn, send_buf, send_len, timeout);
}

JNIEXPORT jint JNICALL FN(TcpServerCheckConnect)(JNIEnv *env, jclass cls)
{
    return check_connect(&srv_conn);
}
