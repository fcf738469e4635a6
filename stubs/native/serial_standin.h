/* Shared by the native serial stand-ins: the one-line report per call, the path setting, the baud rates and
 * the raw open that hands back a java.io.FileDescriptor.
 * SERIAL_PORT_MAP="from=to[,from=to...]" sends a device path the program asks for (e.g. /dev/ttyUSB1)
 * to another tty (e.g. the pseudo-terminal where a test or a run plays the scale or display). */
#include <jni.h>
#include <fcntl.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <termios.h>
#include <unistd.h>

static void say(JNIEnv *env, const char *line) {
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, sys,
            (*env)->GetStaticFieldID(env, sys, "out", "Ljava/io/PrintStream;"));
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

/* Copies into buf the tty that stands behind path: its mapping in SERIAL_PORT_MAP, or path itself. */
static const char *mapped_path(const char *path, char *buf, size_t len) {
    const char *map = getenv("SERIAL_PORT_MAP");
    size_t n = strlen(path);
    for (const char *p = map; p && *p; p = strchr(p, ',') ? strchr(p, ',') + 1 : NULL) {
        if (strncmp(p, path, n) == 0 && p[n] == '=') {
            size_t m = strcspn(p + n + 1, ",");
            if (m >= len) m = len - 1;
            memcpy(buf, p + n + 1, m);
            buf[m] = 0;
            return buf;
        }
    }
    snprintf(buf, len, "%s", path);
    return buf;
}

static speed_t speed(jint baud) {
    switch (baud) {
    case 1200: return B1200;     case 2400: return B2400;     case 4800: return B4800;
    case 9600: return B9600;     case 19200: return B19200;   case 38400: return B38400;
    case 57600: return B57600;   case 115200: return B115200; case 230400: return B230400;
    case 460800: return B460800; case 921600: return B921600;
    default: return 0;
    }
}

/* Opens the tty behind dev raw at baud and hands back a java.io.FileDescriptor for it (null when it can't);
 * lib names the library in the line it prints. */
static jobject open_raw(JNIEnv *env, const char *lib, jstring dev, jint baud, jint flags) {
    char line[640], path[512];
    struct termios t;
    const char *p = (*env)->GetStringUTFChars(env, dev, NULL);
    mapped_path(p, path, sizeof path);
    int fd = speed(baud) ? open(path, O_RDWR | O_NOCTTY | flags) : -1;
    if (fd >= 0 && (tcgetattr(fd, &t) != 0 || (cfmakeraw(&t), cfsetispeed(&t, speed(baud)),
            cfsetospeed(&t, speed(baud)), tcsetattr(fd, TCSANOW, &t)) != 0)) {
        close(fd);
        fd = -1;
    }
    snprintf(line, sizeof line, "%s: open %s (%s) %d %d -> %d", lib, p, path, baud, flags, fd);
    (*env)->ReleaseStringUTFChars(env, dev, p);
    say(env, line);
    if (fd < 0) return NULL;
    jclass fdc = (*env)->FindClass(env, "java/io/FileDescriptor");
    jobject fdo = (*env)->NewObject(env, fdc, (*env)->GetMethodID(env, fdc, "<init>", "()V"));
    (*env)->SetIntField(env, fdo, (*env)->GetFieldID(env, fdc, "fd", "I"), fd);
    return fdo;
}
