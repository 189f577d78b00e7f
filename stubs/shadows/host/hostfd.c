// Host part for Robolectric (Android's own part): the descriptor calls of host.HostFd that the JDK
// lacks, descriptors passed over AF_UNIX sockets (SCM_RIGHTS) among them.
#include <errno.h>
#include <jni.h>
#include <poll.h>
#include <stdio.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>

#define MAX_FDS 8

static int fail(JNIEnv *env, const char *what) {
    char message[128];
    snprintf(message, sizeof message, "%s: %s", what, strerror(errno));
    (*env)->ThrowNew(env, (*env)->FindClass(env, "java/io/IOException"), message);
    return -1;
}

/* Waits while a descriptor a channel made non-blocking has nothing for the call. */
static int retry(int fd, short events) {
    struct pollfd p = {fd, events, 0};
    return (errno == EAGAIN || errno == EWOULDBLOCK) && poll(&p, 1, -1) >= 0;
}

JNIEXPORT jint JNICALL Java_host_HostFd_channelFd(JNIEnv *env, jclass cls, jobject channel) {
    jfieldID field = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, channel), "fdVal", "I");
    return (*env)->GetIntField(env, channel, field);
}

JNIEXPORT jint JNICALL Java_host_HostFd_number(JNIEnv *env, jclass cls, jobject fd) {
    jclass type = (*env)->FindClass(env, "java/io/FileDescriptor");
    return (*env)->GetIntField(env, fd, (*env)->GetFieldID(env, type, "fd", "I"));
}

JNIEXPORT jobject JNICALL Java_host_HostFd_descriptor(JNIEnv *env, jclass cls, jint number) {
    jclass type = (*env)->FindClass(env, "java/io/FileDescriptor");
    jobject fd = (*env)->NewObject(env, type, (*env)->GetMethodID(env, type, "<init>", "()V"));
    (*env)->SetIntField(env, fd, (*env)->GetFieldID(env, type, "fd", "I"), number);
    return fd;
}

/* Reads up to len bytes; the descriptors that came with them go to received, their count first. */
JNIEXPORT jint JNICALL Java_host_HostFd_read(JNIEnv *env, jclass cls, jint sock, jbyteArray b, jint off, jint len,
                                             jintArray received) {
    char data[8192], control[CMSG_SPACE(MAX_FDS * sizeof(int))];
    struct iovec iov = {data, len < (jint) sizeof data ? (size_t) len : sizeof data};
    struct msghdr msg = {.msg_iov = &iov, .msg_iovlen = 1, .msg_control = control, .msg_controllen = sizeof control};
    ssize_t n;
    while ((n = recvmsg(sock, &msg, 0)) < 0) {
        if (errno != EINTR && !retry(sock, POLLIN)) return fail(env, "recvmsg");
    }
    jint fds[MAX_FDS + 1] = {0};
    for (struct cmsghdr *c = CMSG_FIRSTHDR(&msg); c != NULL; c = CMSG_NXTHDR(&msg, c)) {
        if (c->cmsg_level == SOL_SOCKET && c->cmsg_type == SCM_RIGHTS) {
            int count = (c->cmsg_len - CMSG_LEN(0)) / sizeof(int);
            for (int i = 0; i < count && fds[0] < MAX_FDS; i++) memcpy(&fds[++fds[0]], CMSG_DATA(c) + i * sizeof(int), sizeof(int));
        }
    }
    (*env)->SetIntArrayRegion(env, received, 0, fds[0] + 1, fds);
    (*env)->SetByteArrayRegion(env, b, off, n, (jbyte *) data);
    return n;
}

/* Writes len bytes; the descriptors in fds go with the first of them. */
JNIEXPORT void JNICALL Java_host_HostFd_write(JNIEnv *env, jclass cls, jint sock, jbyteArray b, jint off, jint len,
                                              jintArray fds) {
    jbyte *bytes = (*env)->GetByteArrayElements(env, b, NULL);
    char control[CMSG_SPACE(MAX_FDS * sizeof(int))];
    int count = fds == NULL ? 0 : (*env)->GetArrayLength(env, fds);
    jint done = 0;
    while (done < len) {
        struct iovec iov = {bytes + off + done, len - done};
        struct msghdr msg = {.msg_iov = &iov, .msg_iovlen = 1};
        if (count > 0 && done == 0) {
            msg.msg_control = control;
            msg.msg_controllen = CMSG_SPACE(count * sizeof(int));
            struct cmsghdr *c = CMSG_FIRSTHDR(&msg);
            c->cmsg_level = SOL_SOCKET;
            c->cmsg_type = SCM_RIGHTS;
            c->cmsg_len = CMSG_LEN(count * sizeof(int));
            (*env)->GetIntArrayRegion(env, fds, 0, count, (jint *) CMSG_DATA(c));
        }
        ssize_t n = sendmsg(sock, &msg, MSG_NOSIGNAL);
        if (n >= 0) {
            done += n;
        } else if (errno != EINTR && !retry(sock, POLLOUT)) {
            fail(env, "sendmsg");
            break;
        }
    }
    (*env)->ReleaseByteArrayElements(env, b, bytes, JNI_ABORT);
}

JNIEXPORT jint JNICALL Java_host_HostFd_dup(JNIEnv *env, jclass cls, jint fd) {
    int copy = dup(fd);
    return copy < 0 ? fail(env, "dup") : copy;
}

JNIEXPORT void JNICALL Java_host_HostFd_close(JNIEnv *env, jclass cls, jint fd) {
    if (close(fd) < 0) fail(env, "close");
}

/* Ends the reads and writes under way on a socket, as closing it does on a device. */
JNIEXPORT void JNICALL Java_host_HostFd_shutdown(JNIEnv *env, jclass cls, jint fd) {
    shutdown(fd, SHUT_RDWR);
}

JNIEXPORT jintArray JNICALL Java_host_HostFd_socketpair(JNIEnv *env, jclass cls) {
    int pair[2];
    if (socketpair(AF_UNIX, SOCK_SEQPACKET, 0, pair) < 0) return fail(env, "socketpair"), NULL;
    jintArray result = (*env)->NewIntArray(env, 2);
    (*env)->SetIntArrayRegion(env, result, 0, 2, pair);
    return result;
}

/* Whether every copy of the other end of a socket pair is closed. */
JNIEXPORT jboolean JNICALL Java_host_HostFd_peerClosed(JNIEnv *env, jclass cls, jint fd) {
    struct pollfd p = {fd, 0, 0};
    return poll(&p, 1, 0) > 0 && (p.revents & POLLHUP) != 0;
}
