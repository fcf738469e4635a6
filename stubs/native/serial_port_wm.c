/* Stand-in for libserial_port_wm.so, the native half of com.lanritor.api.SerialPort: opens a tty at a baud rate
 * in raw mode and hands back a java.io.FileDescriptor (null when it can't); close() and tcflush() act on the
 * descriptor held in the object's fileDescriptor field. SERIAL_PORT_MAP may put another tty behind the path
 * (see serial_standin.h). Prints one line per call. */
#include <fcntl.h>
#include <termios.h>
#include <unistd.h>
#include "serial_standin.h"

static speed_t speed(jint baud) {
    switch (baud) {
    case 1200: return B1200;     case 2400: return B2400;     case 4800: return B4800;
    case 9600: return B9600;     case 19200: return B19200;   case 38400: return B38400;
    case 57600: return B57600;   case 115200: return B115200; case 230400: return B230400;
    case 460800: return B460800; case 921600: return B921600;
    default: return 0;
    }
}

static jint fd_of(JNIEnv *env, jobject thiz) {
    jobject fdo = (*env)->GetObjectField(env, thiz, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, thiz),
            "fileDescriptor", "Ljava/io/FileDescriptor;"));
    if (fdo == NULL) return -1;
    return (*env)->GetIntField(env, fdo, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, fdo), "fd", "I"));
}

JNIEXPORT jobject JNICALL Java_com_lanritor_api_SerialPort_open(JNIEnv *env, jclass cls, jstring dev, jint baud, jint flags) {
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
    snprintf(line, sizeof line, "serial_port_wm: open %s (%s) %d %d -> %d", p, path, baud, flags, fd);
    (*env)->ReleaseStringUTFChars(env, dev, p);
    say(env, line);
    if (fd < 0) return NULL;
    jclass fdc = (*env)->FindClass(env, "java/io/FileDescriptor");
    jobject fdo = (*env)->NewObject(env, fdc, (*env)->GetMethodID(env, fdc, "<init>", "()V"));
    (*env)->SetIntField(env, fdo, (*env)->GetFieldID(env, fdc, "fd", "I"), fd);
    return fdo;
}

JNIEXPORT void JNICALL Java_com_lanritor_api_SerialPort_close(JNIEnv *env, jobject thiz) {
    say(env, "serial_port_wm: close");
    close(fd_of(env, thiz));
}

JNIEXPORT void JNICALL Java_com_lanritor_api_SerialPort_tcflush(JNIEnv *env, jobject thiz) {
    say(env, "serial_port_wm: tcflush");
    tcflush(fd_of(env, thiz), TCIFLUSH);
}
