/* Stand-in for libserialPort.so, the native half of com.SyreRix.serialPort.SerialPort: opens a tty at a baud
 * rate in raw mode and hands back a java.io.FileDescriptor for it (null when it can't). SERIAL_PORT_MAP may
 * put another tty behind the path (see serial_standin.h). Prints one line per call. */
#include <stdio.h>
#include <fcntl.h>
#include <termios.h>
#include <unistd.h>
#include "serial_standin.h"

static speed_t speed(jint baud) {
    switch (baud) {
    case 1200: return B1200;     case 2400: return B2400;     case 4800: return B4800;
    case 9600: return B9600;     case 19200: return B19200;   case 38400: return B38400;
    case 57600: return B57600;   case 115200: return B115200;
    default: return 0;
    }
}

JNIEXPORT jobject JNICALL Java_com_SyreRix_serialPort_SerialPort_open(JNIEnv *env, jclass cls, jstring dev,
        jint baud, jint flags) {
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
    snprintf(line, sizeof line, "serialPort: open %s (%s) %d %d -> %d", p, path, baud, flags, fd);
    (*env)->ReleaseStringUTFChars(env, dev, p);
    say(env, line);
    if (fd < 0) return NULL;
    jclass fdc = (*env)->FindClass(env, "java/io/FileDescriptor");
    jobject fdo = (*env)->NewObject(env, fdc, (*env)->GetMethodID(env, fdc, "<init>", "()V"));
    (*env)->SetIntField(env, fdo, (*env)->GetFieldID(env, fdc, "fd", "I"), fd);
    return fdo;
}
