/* Test helper for BalancaSimulada: opens a pseudo-terminal pair, puts its slave behind a device path through
 * the stand-ins' SERIAL_PORT_MAP and returns the master, where the test plays the device. The slave is kept
 * open until fecharPty, so the master reads on while the program closes and reopens the port. */
#define _XOPEN_SOURCE 600
#include <jni.h>
#include <fcntl.h>
#include <stdio.h>
#include <stdlib.h>
#include <unistd.h>

static int escravo = -1;

JNIEXPORT jobject JNICALL Java_com_altania_e1_Balanca_BalancaSimulada_abrirPty(JNIEnv *env, jclass cls, jstring caminho) {
    char mapa[600];
    int mestre = posix_openpt(O_RDWR | O_NOCTTY);
    if (mestre < 0 || grantpt(mestre) != 0 || unlockpt(mestre) != 0) return NULL;
    escravo = open(ptsname(mestre), O_RDWR | O_NOCTTY);
    const char *c = (*env)->GetStringUTFChars(env, caminho, NULL);
    snprintf(mapa, sizeof mapa, "%s=%s", c, ptsname(mestre));
    (*env)->ReleaseStringUTFChars(env, caminho, c);
    setenv("SERIAL_PORT_MAP", mapa, 1);
    jclass fdc = (*env)->FindClass(env, "java/io/FileDescriptor");
    jobject fdo = (*env)->NewObject(env, fdc, (*env)->GetMethodID(env, fdc, "<init>", "()V"));
    (*env)->SetIntField(env, fdo, (*env)->GetFieldID(env, fdc, "fd", "I"), mestre);
    return fdo;
}

JNIEXPORT void JNICALL Java_com_altania_e1_Balanca_BalancaSimulada_fecharPty(JNIEnv *env, jclass cls) {
    close(escravo);
    escravo = -1;
}
