package br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions

import br.com.obnelia.pagseguro.plugpagservice.wrapper.Logger

/**
 * At most max characters; null becomes "".
 */
fun String?.truncate(max: Int): String = this?.take(max) ?: ""

/**
 * "[Class.method:line] " of the first frame outside the thread and the logger, or "".
 */
fun Array<StackTraceElement>.filterElements(): String =
    firstOrNull {
        it.className != Thread::class.java.name && it.className != Logger::class.java.name &&
            !it.className.startsWith("dalvik.") && !it.className.endsWith("ExtensionsKt")
    }?.let { "[${it.className.substringAfterLast('.')}.${it.methodName}:${it.lineNumber}] " } ?: ""
