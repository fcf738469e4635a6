/*
 * Extension helpers compare PlugPagCommand entries with integer codes, resolve a code to its entry
 * and strip the OPERATION_ prefix, turning OPERATION_PAYMENT into PAYMENT.
 */
@file:JvmName("PlugPagCommandKt")

package br.com.obnelia.pagseguro.plugpagservice.wrapper

private const val COMMAND_PREFIX = "OPERATION_"

fun PlugPagCommand.equal(value: Int): Boolean = this.command == value

/**
 * Scans every entry on each call, and an unknown code yields OPERATION_INVALID.
 */
fun Int.getPlugPagCommand(): PlugPagCommand =
    PlugPagCommand.values().find { it.value() == this } ?: PlugPagCommand.OPERATION_INVALID

fun PlugPagCommand.notEqual(value: Int): Boolean = this.command != value

fun PlugPagCommand.removePrefix(): String = this.name.replace(COMMAND_PREFIX, "")

fun PlugPagCommand.value(): Int = this.command
