package br.com.obnelia.pagseguro.plugpag.terminallib.wrapper.provider

import androidx.core.content.FileProvider

/**
 * Declares no members of its own; all behaviour is inherited from FileProvider.
 */
class TerminalServiceFileProvider : FileProvider()
