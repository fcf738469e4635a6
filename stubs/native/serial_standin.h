/* Shared by the native serial stand-ins: the one-line report per call and the path setting.
 * SERIAL_PORT_MAP="from=to[,from=to...]" sends a device path the program asks for (e.g. /dev/ttyUSB1)
 * to another tty (e.g. the pseudo-terminal where a test or a run plays the scale or display). */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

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
