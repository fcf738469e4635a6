/* Stand-in for libserialPort.so, the native half of com.SyreRix.serialPort.SerialPort: opens a tty at a baud
 * rate in raw mode and hands back a java.io.FileDescriptor for it (null when it can't). SERIAL_PORT_MAP may
 * put another tty behind the path (see serial_standin.h). Prints one line per call. */
#include "serial_standin.h"

JNIEXPORT jobject JNICALL Java_com_SyreRix_serialPort_SerialPort_open(JNIEnv *env, jclass cls, jstring dev,
        jint baud, jint flags) {
    return open_raw(env, "serialPort", dev, baud, flags);
}
