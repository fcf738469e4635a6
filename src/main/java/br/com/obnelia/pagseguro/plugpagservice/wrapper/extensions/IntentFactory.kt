/*
 * Plain-function forms of the createIntent and buildMessage extensions, each forwarding its
 * arguments unchanged.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions

import android.content.ComponentName
import android.content.Intent
import android.os.Message

fun createIntent(componentName: ComponentName): Intent = componentName.createIntent()

fun buildMessage(intent: Intent, what: Int): Message = intent.buildMessage(what)
