package br.com.obnelia.pagseguro.plugpagservice.wrapper.command

/**
 * Marks a command the service no longer carries out.
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class ThrowsDeprecationException
