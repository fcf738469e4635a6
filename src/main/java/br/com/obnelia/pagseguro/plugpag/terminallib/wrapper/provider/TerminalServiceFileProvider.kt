package br.com.obnelia.pagseguro.plugpag.terminallib.wrapper.provider

import g0.c_2

/**
 * Declares no members of its own; all behaviour is inherited from c_2.
 */
class TerminalServiceFileProvider : c_2()
