/* Stand-in for libcomport_jni.so, the native half of com.xc.comportdemo.ComportNative: opens a tty and sets
 * it up with termios (baud, data bits, parity, stop bits, raw), writes a String's characters as bytes, reads
 * what the device sends as a String, closes. SERIAL_PORT_MAP may put another tty behind the path (see
 * serial_standin.h). Prints one line per call. */
#include <stdio.h>
#include <fcntl.h>
#include <poll.h>
#include <termios.h>
#include <unistd.h>
#include "serial_standin.h"

/* Fills t with the line settings; 0 when every parameter is one a UART takes. */
static int settings(struct termios *t, jint baud, jint databit, jchar parity, jint stopbit) {
    static const tcflag_t sizes[] = {CS5, CS6, CS7, CS8};
    if (!speed(baud) || databit < 5 || databit > 8 || (stopbit != 1 && stopbit != 2)) return -1;
    cfmakeraw(t);
    t->c_cflag &= ~(CSIZE | PARENB | PARODD | CSTOPB | CRTSCTS);
    t->c_cflag |= CLOCAL | CREAD | sizes[databit - 5] | (stopbit == 2 ? CSTOPB : 0);
    switch (parity) {
    case 'n': case 'N': break;
    case 'e': case 'E': t->c_cflag |= PARENB; break;
    case 'o': case 'O': t->c_cflag |= PARENB | PARODD; break;
    default: return -1;
    }
    t->c_cc[VMIN] = 0;
    t->c_cc[VTIME] = 0;
    cfsetispeed(t, speed(baud));
    cfsetospeed(t, speed(baud));
    return 0;
}

static jint set_uart(int fd, jint baud, jint databit, jchar parity, jint stopbit) {
    struct termios t;
    if (tcgetattr(fd, &t) != 0 || settings(&t, baud, databit, parity, stopbit) != 0) return -1;
    return tcsetattr(fd, TCSANOW, &t) == 0 ? 0 : -1;
}

JNIEXPORT jboolean JNICALL Java_com_xc_comportdemo_ComportNative_comPortTest(JNIEnv *env, jclass cls,
        jint baud, jint databit, jchar parity, jint stopbit) {
    char line[128];
    struct termios t;
    memset(&t, 0, sizeof t);
    int ok = settings(&t, baud, databit, parity, stopbit) == 0;
    snprintf(line, sizeof line, "comport_jni: test %d %d %c %d -> %s", baud, databit, parity, stopbit, ok ? "ok" : "refused");
    say(env, line);
    return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_xc_comportdemo_ComportNative_setUartParm(JNIEnv *env, jclass cls,
        jint fd, jint baud, jint databit, jchar parity, jint stopbit) {
    char line[128];
    jint r = set_uart(fd, baud, databit, parity, stopbit);
    snprintf(line, sizeof line, "comport_jni: set fd %d %d %d %c %d -> %d", fd, baud, databit, parity, stopbit, r);
    say(env, line);
    return r;
}

JNIEXPORT jint JNICALL Java_com_xc_comportdemo_ComportNative_comPortOpen(JNIEnv *env, jclass cls, jstring dev,
        jint baud, jint databit, jchar parity, jint stopbit) {
    char line[640], path[512];
    const char *p = (*env)->GetStringUTFChars(env, dev, NULL);
    mapped_path(p, path, sizeof path);
    int fd = open(path, O_RDWR | O_NOCTTY);
    if (fd >= 0 && set_uart(fd, baud, databit, parity, stopbit) != 0) {
        close(fd);
        fd = -1;
    }
    snprintf(line, sizeof line, "comport_jni: open %s (%s) %d %d %c %d -> %d", p, path, baud, databit, parity, stopbit, fd);
    (*env)->ReleaseStringUTFChars(env, dev, p);
    say(env, line);
    return fd;
}

JNIEXPORT jint JNICALL Java_com_xc_comportdemo_ComportNative_comPortClose(JNIEnv *env, jclass cls, jint fd) {
    char line[64];
    jint r = close(fd);
    snprintf(line, sizeof line, "comport_jni: close fd %d -> %d", fd, r);
    say(env, line);
    return r;
}

JNIEXPORT jboolean JNICALL Java_com_xc_comportdemo_ComportNative_comPortWrite(JNIEnv *env, jclass cls,
        jstring content, jint fd) {
    char line[64];
    jsize n = (*env)->GetStringLength(env, content);
    const jchar *c = (*env)->GetStringChars(env, content, NULL);
    unsigned char *bytes = malloc(n + 1);
    for (jsize i = 0; i < n; i++) bytes[i] = (unsigned char) c[i];
    (*env)->ReleaseStringChars(env, content, c);
    ssize_t done = 0, w = 0;
    while (done < n && (w = write(fd, bytes + done, n - done)) > 0) done += w;
    free(bytes);
    snprintf(line, sizeof line, "comport_jni: write fd %d %d bytes -> %zd", fd, (int) n, done);
    say(env, line);
    return done == n ? JNI_TRUE : JNI_FALSE;
}

/* Waits up to a second for the device to answer, then takes bytes until it is quiet for 100 ms. */
JNIEXPORT jstring JNICALL Java_com_xc_comportdemo_ComportNative_comPortRead(JNIEnv *env, jclass cls, jint fd) {
    char line[64];
    unsigned char buf[4096];
    jchar chars[4096];
    int n = 0, r = 0;
    struct pollfd pfd = {fd, POLLIN, 0};
    while (n < (int) sizeof buf && poll(&pfd, 1, n ? 100 : 1000) > 0 && (pfd.revents & POLLIN)
            && (r = read(fd, buf + n, sizeof buf - n)) > 0)
        n += r;
    snprintf(line, sizeof line, "comport_jni: read fd %d -> %d bytes", fd, n);
    say(env, line);
    if (n == 0 && (r < 0 || (pfd.revents & POLLNVAL))) return NULL;
    for (int i = 0; i < n; i++) chars[i] = buf[i];
    return (*env)->NewString(env, chars, n);
}
