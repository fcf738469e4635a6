/* Stand-in for libserial_port_wm.so, the native half of com.lanritor.api.SerialPort: opens a tty at a baud rate
 * in raw mode and hands back a java.io.FileDescriptor (null when it can't); close() and tcflush() act on the
 * descriptor held in the object's fileDescriptor field. SERIAL_PORT_MAP may put another tty behind the path
 * (see serial_standin.h). Prints one line per call. */
#include "serial_standin.h"

static jint fd_of(JNIEnv *env, jobject thiz) {
    jobject fdo = (*env)->GetObjectField(env, thiz, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, thiz),
            "fileDescriptor", "Ljava/io/FileDescriptor;"));
    if (fdo == NULL) return -1;
    return (*env)->GetIntField(env, fdo, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, fdo), "fd", "I"));
}

JNIEXPORT jobject JNICALL Java_com_lanritor_api_SerialPort_open(JNIEnv *env, jclass cls, jstring dev, jint baud, jint flags) {
    return open_raw(env, "serial_port_wm", dev, baud, flags);
}

JNIEXPORT void JNICALL Java_com_lanritor_api_SerialPort_close(JNIEnv *env, jobject thiz) {
    say(env, "serial_port_wm: close");
    close(fd_of(env, thiz));
}

JNIEXPORT void JNICALL Java_com_lanritor_api_SerialPort_tcflush(JNIEnv *env, jobject thiz) {
    say(env, "serial_port_wm: tcflush");
    tcflush(fd_of(env, thiz), TCIFLUSH);
}
